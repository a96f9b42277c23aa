package com.synodor.sdk.app.pay;

import org.json.JSONObject;

/**
 * 描述：充值接口
 */
public abstract class GameCatPayInterf {
    /**
     * Tag identifying this payment callback, fixed at construction.
     */
    private String tag;

    public GameCatPayInterf(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
    /**
     * 支付成功
     * data
     * {
     *   "orderSn": 订单号
     *   "amount": 金额
     *   "time": 支付成功时间
     *   "serverName": 服务器
     *   "roleName": 角色名称
     *   "gameName": 游戏名
     * }
     */
    public abstract void onSuccess(JSONObject data);

    /**
     * 支付失败
     * msg 错误信息
     */
    public abstract void onFail(String msg);
}

package com.synodor.sdk.app.pay;

/**
 * 描述：充值状态的接口
 */
public interface PayNoticeInterf {
    /**
     * @param statue 充值状态
     * @param result 充值结果
     * @param isCard 是否使用卡充值
     */
    void topay(int statue, String result,int isCard);
}

package com.synodor.sdk.lib.captcha;

/**
 * 内嵌H5监听，用于，js与app交互
 */

public interface CaptchaListener {

    /**
     * 网络错误回调
     */
    public void onError(String error);

    /**
     * 验证回调
     * @param fcode:取消弹框
     * @param ticket:客户端验证成功票据
     * @param randstr:客户端验证成功票据
     */
    public void onValidate(String ticket, String randstr, String fcode);

    /**
     * 是否完成，用于加载loadingUtil小时
     * @param ready
     */
    public void onReady(boolean ready);


    /**
     * 取消时候回调，取消时需要释放资源，释放回执资源
     */
    public void onCancel();

    /**
     * 禁用加载loading界面，关闭loading界面
     */
    public void closeWindow();

}

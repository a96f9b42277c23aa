/*
 * Keeps the SDK's page URLs, the floating-window flag and a login-started flag in one lazily
 * created shared instance. setConfig fills the URLs and the window flag from an SdkInitInfo.
 * hasStartLogin changes only through its own setter.
 */
package com.synodor.sdk.lib.common.config;

public class SystemConfig {

    // 登录界面
    private String loginUrl;
    // 用户中心
    private String personUrl;
    // 支付界面
    private String payUrl;
    // 是否打开悬浮窗
    private boolean hasOpenWindow;
    //前端页面
    private String frontUrl;
    //退出界面
    private String exitUrl;
    //用户是否调用了登录接口
    private boolean hasStartLogin;

    /**
     * Stays false until setHasStartLogin is called, because setConfig never writes it.
     */
    public boolean hasStartLogin() {
        return hasStartLogin;
    }

    public void setHasStartLogin(boolean hasStartLogin) {
        this.hasStartLogin = hasStartLogin;
    }

    private static SystemConfig instance;

    /**
     * Creates the instance on the first call without locking and returns that same object on later
     * calls.
     */
    public static SystemConfig getInstance() {
        if (instance == null) {
            instance = new SystemConfig();
        }
        return instance;
    }

    /**
     * A null argument leaves every field unchanged. Fields are written in order, so if pageData is
     * present but switchData is null, the login, person and pay URLs are already replaced when the
     * NullPointerException is thrown.
     */
    public void setConfig(SdkInitInfo sdkInitInfo) {
        if (sdkInitInfo != null) {
            setLoginUrl(sdkInitInfo.getPageData().getLoginPageUrl());
            setPersonUrl(sdkInitInfo.getPageData().getProtalPageUrl());
            setPayUrl(sdkInitInfo.getPageData().getTransactionPageUrl());
            setHasOpenWindow(sdkInitInfo.getSwitchData().isBallSwitch());
            setFrontUrl(sdkInitInfo.getPageData().getFrontPageUrl());
            setExitUrl(sdkInitInfo.getPageData().getExitPageUrl());
        }
    }

    public String getExitUrl() {
        return exitUrl;
    }

    public void setExitUrl(String exitUrl) {
        this.exitUrl = exitUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPersonUrl() {
        return personUrl;
    }

    public void setPersonUrl(String personUrl) {
        this.personUrl = personUrl;
    }

    public boolean isHasOpenWindow() {
        return hasOpenWindow;
    }

    public void setHasOpenWindow(boolean hasOpenWindow) {
        this.hasOpenWindow = hasOpenWindow;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }
}

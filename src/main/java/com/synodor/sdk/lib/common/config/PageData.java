/*
 * Holds the page addresses delivered in the SDK init data as plain mutable fields with no checks.
 * SystemConfig.setConfig reads the login, protalPageUrl, transaction, front and exit values and
 * copies them into the shared SystemConfig instance.
 */
package com.synodor.sdk.lib.common.config;

public class PageData {
    //front-end
    private String frontPageUrl;
    private String loginPageUrl;
    /**
     * setConfig copies this into SystemConfig's personUrl, so the two names do not match.
     */
    private String protalPageUrl;
    private String exitPageUrl;
    /**
     * setConfig copies this into SystemConfig's payUrl.
     */
    private String transactionPageUrl;

    public String getFrontPageUrl() {
        return frontPageUrl;
    }

    public void setFrontPageUrl(String frontPageUrl) {
        this.frontPageUrl = frontPageUrl;
    }

    public String getLoginPageUrl() {
        return loginPageUrl;
    }

    public void setLoginPageUrl(String loginPageUrl) {
        this.loginPageUrl = loginPageUrl;
    }

    public String getProtalPageUrl() {
        return protalPageUrl;
    }

    public void setProtalPageUrl(String protalPageUrl) {
        this.protalPageUrl = protalPageUrl;
    }

    public String getExitPageUrl() {
        return exitPageUrl;
    }

    public void setExitPageUrl(String exitPageUrl) {
        this.exitPageUrl = exitPageUrl;
    }

    public String getTransactionPageUrl() {
        return transactionPageUrl;
    }

    public void setTransactionPageUrl(String transactionPageUrl) {
        this.transactionPageUrl = transactionPageUrl;
    }
}

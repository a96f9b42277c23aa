/*
 * Holds two in-memory SDK flags in one lazily created instance: whether WeChat or Ali is
 * installed, and whether the user login page is open. Nothing is persisted, so both start as false
 * in a new process.
 */
package com.synodor.sdk.lib.common.config;

/**
 * 应保存的一些SDK数据类
 */

public class AppInfoManager {

    private boolean isInstallWeChatOrAli;
    private static AppInfoManager instance;
    private boolean isOpenUserLoginPage = false;

    public boolean isInstallWeChatOrAli() {
        return isInstallWeChatOrAli;
    }

    public void setInstallWeChatOrAli(boolean installWeChatOrAli) {
        isInstallWeChatOrAli = installWeChatOrAli;
    }



    public static AppInfoManager getInstance() {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    public boolean isOpenUserLoginPage() {
        return isOpenUserLoginPage;
    }

    public void setOpenUserLoginPage(boolean openUserLoginPage) {
        isOpenUserLoginPage = openUserLoginPage;
    }

}

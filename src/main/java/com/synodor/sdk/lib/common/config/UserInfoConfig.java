/*
 * Keeps login state, the registration switches, a floating display message and role parameters in
 * a lazily created singleton. It also saves a logged-in user's accounts, token and ids to the app
 * cache. saveLocalUserInformation is static and writes only to the cache, never to the instance
 * fields.
 */
package com.synodor.sdk.lib.common.config;

import android.text.TextUtils;

import com.synodor.sdk.lib.common.model.FloatShowMsg;
import com.synodor.sdk.lib.common.model.User;
import com.ryg.sdk.RoleParams;
import com.ryg.utils.AppCacheSharedPreferences;

public class UserInfoConfig {
    private static UserInfoConfig instance;

    private boolean hasLoginSuccess;
    private boolean accountRegisterSwitch;
    private boolean quickRegisterWitch;
    private FloatShowMsg floatShowMsg;

    public boolean isHasLoginSuccess() {
        return hasLoginSuccess;
    }

    public void setHasLoginSuccess(boolean hasLoginSuccess) {
        this.hasLoginSuccess = hasLoginSuccess;
    }

    public boolean isAccountRegisterSwitch() {
        return accountRegisterSwitch;
    }

    public void setAccountRegisterSwitch(boolean accountRegisterSwitch) {
        this.accountRegisterSwitch = accountRegisterSwitch;
    }

    public boolean isQuickRegisterWitch() {
        return quickRegisterWitch;
    }

    public void setQuickRegisterWitch(boolean quickRegisterWitch) {
        this.quickRegisterWitch = quickRegisterWitch;
    }

    public RoleParams getRoleParams() {
        return roleParams;
    }

    public void setRoleParams(RoleParams roleParams) {
        this.roleParams = roleParams;
    }

    private RoleParams roleParams;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UserInfoConfig() {

    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a thread
     * that waited on the lock from creating a second one.
     */
    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class){
                if (instance == null) {
                    instance = new UserInfoConfig();
                }
            }
        }
        return instance;
    }



    public FloatShowMsg getFloatShowMsg() {
        return floatShowMsg;
    }

    public void setFloatShowMsg(FloatShowMsg floatShowMsg) {
        this.floatShowMsg = floatShowMsg;
    }

    /**
     * 保存用户信息
     */
    public static void saveLocalUserInformation(User mUser) {
        // Picks the current account by fallback: mobile if non-empty, else customAccount, else
        // platAccount. For example, an empty mobile and a customAccount of "abc" store "abc".
        // mUser and its base info must be non-null.
        String currentAccount = mUser.getUserBaseInfo().getMobile();
        if (TextUtils.isEmpty(currentAccount)){
            currentAccount = mUser.getUserBaseInfo().getCustomAccount();
        }
        if (TextUtils.isEmpty(currentAccount)) {
            currentAccount = mUser.getUserBaseInfo().getPlatAccount();
        }
        //设置当前使用的账号
        AppCacheSharedPreferences.putCacheString("GameCatCurrentAccount", currentAccount);
        // Both accounts are stored under their own keys whichever one became current.
        AppCacheSharedPreferences.putCacheString("GameCatAccount", mUser.getUserBaseInfo().getPlatAccount());
        AppCacheSharedPreferences.putCacheString("GameCustomAccount", mUser.getUserBaseInfo().getCustomAccount());
        //保存token
        Config.saveToken(mUser.getToken());

        AppCacheSharedPreferences.putCacheString("openId", mUser.getOpenId());
        AppCacheSharedPreferences.putCacheString("userId", mUser.getUid());
        // Saved as it is, even when empty, apart from the current-account choice.
        AppCacheSharedPreferences.putCacheString("GameCatPhoneNumber", mUser.getUserBaseInfo().getMobile());

    }

}

/*
 * Serializable data holder built and read only through getters and setters with no checks: User
 * carries the identity strings and two nested objects, UserBaseInfo for the account names and
 * FloatShowMsg for the message shown after login. Every field starts as null.
 */
package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

/**
 * The logged-in user as the login page reports it.
 */
public class User implements Serializable {
    private String uid;
    private String openId;
    private String token;
    /**
     * Null until setUserBaseInfo is called, so readers of the accounts must check it first;
     * UserBaseInfo is a static nested class that is itself Serializable, so it serializes without
     * any outer User reference.
     */
    private UserBaseInfo userBaseInfo;
    /**
     * FloatShowMsg also implements Serializable, which Java serialization of a User needs whenever
     * this field is set.
     */
    private FloatShowMsg floatShowMsg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

    public FloatShowMsg getFloatShowMsg() {
        return floatShowMsg;
    }

    public void setFloatShowMsg(FloatShowMsg floatShowMsg) {
        this.floatShowMsg = floatShowMsg;
    }

    /**
     * The user's accounts; any of them may be null or empty.
     */
    public static class UserBaseInfo implements Serializable {
        /**
         * Kept as plain strings with no format check, so a mobile number is stored exactly as the
         * login page supplies it.
         */
        private String mobile;
        private String customAccount;
        private String platAccount;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCustomAccount() {
            return customAccount;
        }

        public void setCustomAccount(String customAccount) {
            this.customAccount = customAccount;
        }

        public String getPlatAccount() {
            return platAccount;
        }

        public void setPlatAccount(String platAccount) {
            this.platAccount = platAccount;
        }
    }
}

package com.synodor.sdk.lib.common.database;

import com.synodor.sdk.lib.database.annotation._DB_TABLE;

/**
 * Tables of the user centre database, declared to DatabaseCache.
 */
public class UserCenterDatabaseConstant {

    /**
     * A logged-in user's details; each constant is a column name.
     */
    @_DB_TABLE(name = "user_information")
    public static final class UserInformationColumns {
        /**
         * These strings match the field names of User and User.UserBaseInfo, except userId, which
         * is uid there.
         */
        public static final String USER_ID = "userId";
        public static final String OPEN_ID = "openId";
        public static final String TOKEN = "token";
        public static final String PLAT_ACCOUNT = "platAccount";
        public static final String CUSTOM_ACCOUNT = "customAccount";
        public static final String MOBILE = "mobile";
    }
}

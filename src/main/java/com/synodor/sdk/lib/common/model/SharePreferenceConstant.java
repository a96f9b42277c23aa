/*
 * Interface used only as a namespace of string keys; its fields are implicitly public static
 * final. Brand resource version, icon, hide icon and both splash orientations each have a current
 * key and an OLD_ counterpart with a distinct value. A constant's name and its value often differ,
 * as with SYNODOR_TOKEN, so search stored data by the value. Changing a value changes the key
 * itself, while renaming a constant does not.
 */
package com.synodor.sdk.lib.common.model;

public interface SharePreferenceConstant {
    String SYNODOR_AES_KEY = "AESKey";
    String SYNODOR_BRAND_RESOURCE_VERSION = "BRAND_RESOURCE_VERSION";
    String SYNODOR_OLD_BRAND_RESOURCE_VERSION = "BRAND_OLD_RESOURCE_VERSION";

    String SYNODOR_BRAND_ICON = "SYNODOR_BRAND_ICON";
    String SYNODOR_OLD_BRAND_ICON = "SYNODOR_OLD_BRAND_ICON";

    String SYNODOR_BRAND_HIDE_ICON = "SYNODOR_BRAND_HIDE_ICON";
    String SYNODOR_OLD_BRAND_HIDE_ICON = "SYNODOR_OLD_BRAND_HIDE_ICON";

    String SYNODOR_BRAND_SPLASH_VERTICAL = "SYNODOR_BRAND_SPLASH_VERTICAL";
    String SYNODOR_OLD_BRAND_SPLASH_VERTICAL = "SYNODOR_OLD_BRAND_SPLASH_VERTICAL";

    String SYNODOR_BRAND_SPLASH_LAND = "SYNODOR_BRAND_SPLASH_LAND";
    String SYNODOR_OLD_BRAND_SPLASH_LAND = "SYNODOR_OLD_BRAND_SPLASH_LAND";

    String SYNODOR_PLAATFORMID = "SYNODOR_PLAATFORMID";
    String SYNODOR_APP_SECRET = "SYNODOR_APP_SECRET";
    String SYNODOR_APPID = "SYNODOR_APPID";

    String SYNODOR_CUSTOM_ACCOUNT = "GameCustomAccount";

    String SYNODOR_TOKEN = "GameCatToken";
    String SYNODOR_USER_ID = "userId";
    String SYNODOR_OPEN_ID = "openId";

    String SYNODOR_THEME_COLOR = "btboxthemecolor";
    String SYNODOR_FLOAT_IS_HINT = "ishint";
    String SYNODOR_PHONE_NUMBER = "GameCatPhoneNumber";
    String SYNODOR_ACCOUNT = "GameCatAccount";
    String SYNODOR_CURRENT_ACCOUNT = "GameCatCurrentAccount";
    String SYNODOR_RESOURCE_UPDATE_STATE = "SYNODOR_RESOURCE_UPDATE_STATE";
    String SYNODOR_ENVIRONMENT = "Environment";
    String SYNODOR_SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
}

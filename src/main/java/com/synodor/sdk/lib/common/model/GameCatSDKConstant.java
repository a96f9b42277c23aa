/*
 * Groups SDK-wide string keys, Android permission names and small integer codes as static final
 * constants. Because these are compile-time constants, javac inlines their values into every class
 * that reads them, so changing one needs all users recompiled.
 */
package com.synodor.sdk.lib.common.model;

public class GameCatSDKConstant {



    //activity入口action
    public static final String SDK_ACTION_LOGIN = "sdk_action_login";
    public static final String SDK_ACTION_PAY = "sdk_action_pay";

    public static final String SDK_LOGIN_FAILURE = "sdk_login_failure";
    public static final String SDK_EXIT = "sdk_exit";
    public static final String SDK_SPLASH_FINISHED = "sdk_splash_finished";
    /**
     * Matches the literal key that SynoDorAgentManager uses when it attaches SDKParams to a plugin
     * intent.
     */
    public static final String SDK_EXTRA_DATA = "sdk_extra_data";

    public static final String SDK_APPLY_PERMISSION_TIPS = "sdk_apply_permissiontips";
    public static final String SDK_APPLY_PERMISSION_TIME = "sdk_apply_permission_time";

    public static final int SPLASH_WHITE = 0;
    public static final int SPLASH_BLACK = 1;

    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * These two strings equal the standard Android permission names, so they can be passed
     * wherever a permission string is expected.
     */
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final int PAY_STATE_START = 1;//开始支付
    public static final int PAY_STATE_FAILE = 2;//支付失败
    public static final int PAY_STATE_CLOSE = 3;//支付界面关闭

}

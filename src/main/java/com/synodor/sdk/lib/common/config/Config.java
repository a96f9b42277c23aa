/*
 * Stores and reads SDK settings as key-value entries in AppCacheSharedPreferences, using static
 * methods only. setEnvironment copies the app id, environment, app key and platform id from a
 * SynoDorConfig. Other methods save and load the token, brand resource versions, icons and splash
 * images, each kept as a current and an old entry, plus the screen orientation and theme color.
 * The integer and boolean readers fall back to fixed defaults when nothing was saved: -1 for
 * resource versions, false for the update flag, 0 for orientation and 1 for environment. The game
 * id, open id, user id and AES key are read from keys this class never writes.
 */
package com.synodor.sdk.lib.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ryg.sdk.SynoDorConfig;
import com.ryg.utils.AppCacheSharedPreferences;

import java.util.Map;

/**
 * 配置类，进行数据配置
 */

public class Config {

    /**
     * Preference key names, not values: each constant is the key under which the matching getter
     * reads, or setter stores, its data.
     */
    public static final String AESKey = "AESKey";
    public static final String GameCatTokenKey = "GameCatToken";
    public static final String SYNODOR_APPSECRET = "SYNODOR_APP_SECRET";
    public static final String SYNODOR_APPID = "SYNODOR_APPID";
    /**
     * Private keys can be reached only through this class's save and get methods.
     */
    private static final String SYNODOR_RESOURCE_UPDATE_STATE = "SYNODOR_RESOURCE_UPDATE_STATE";//Brand资源是否更新
    private static final String BRAND_RESOURCE_VERSION = "BRAND_RESOURCE_VERSION";//当前资源版本
    private static final String BRAND_OLD_RESOURCE_VERSION = "BRAND_OLD_RESOURCE_VERSION";//旧资源版本
    /**
     * Public keys for brand artwork; each current key has an OLD counterpart that is written by
     * the matching saveOld method.
     */
    public static final String SYNODOR_BRAND_ICON = "SYNODOR_BRAND_ICON";//Brand
    public static final String SYNODOR_OLD_BRAND_ICON = "SYNODOR_OLD_BRAND_ICON";//Old Brand
    public static final String SYNODOR_BRAND_HIDE_ICON = "SYNODOR_BRAND_HIDE_ICON";//Brand 页内悬浮标志LOGO
    public static final String SYNODOR_OLD_BRAND_HIDE_ICON = "SYNODOR_OLD_BRAND_HIDE_ICON";//Old Brand 页内悬浮标志LOGO
    public static final String SYNODOR_BRAND_SPLASH_VERTICAL = "SYNODOR_BRAND_SPLASH_VERTICAL";//竖向启动页
    public static final String SYNODOR_OLD_BRAND_SPLASH_VERTICAL = "SYNODOR_OLD_BRAND_SPLASH_VERTICAL";//老的竖向启动页
    public static final String SYNODOR_BRAND_SPLASH_LAND = "SYNODOR_BRAND_SPLASH_LAND";//横向启动页
    public static final String SYNODOR_OLD_BRAND_SPLASH_LAND = "SYNODOR_OLD_BRAND_SPLASH_LAND";//老的横向启动页

    /**
     * The key is spelled PLAATFORMID; renaming it would orphan platform ids already stored under
     * this key.
     */
    public static final String SYNODOR_PLAATFORMID = "SYNODOR_PLAATFORMID";//平台ID
    public static final String Environment = "Environment";//环境，默认 1

    private static final String SCREEN_ORIENTATION = "SCREEN_ORIENTATION";//屏幕方向



    /**
     * 设置初始化数据的东西
     */
    public static void setEnvironment(SynoDorConfig synoDorConfig) {

        // A null config leaves every stored value as it was.
        if (synoDorConfig == null) {
            return;
        }

        // Each value goes to its own key, and a null field in the config is passed on to the cache
        // as it is.
        Config.initAppId(synoDorConfig.getAppId());
        Config.initEnvironment(synoDorConfig.getEnvironment());
        Config.initAppSecret(synoDorConfig.getAppKey());
        Config.initPlatformId(synoDorConfig.getPlatformId());

    }

    /**
     * 游戏ID
     *
     * @return
     */
    public static String getGameId() {
        // Reads the whole preference map and looks up gid. If the map exists but has no gid,
        // String.valueOf(null) returns the text "null", not an empty string, so callers get
        // "null".
        Map<String, ?> params = AppCacheSharedPreferences.getAllData();
        if (params != null) {
            return String.valueOf(params.get("gid"));
        }
        return "";

    }

    /**
     * 保存平台ID
     *
     * @param platformId
     */
    public static void initPlatformId(String platformId) {

        AppCacheSharedPreferences.putCacheString(SYNODOR_PLAATFORMID, platformId);
    }

    /**
     * 获取平台Id
     *
     * @return
     */
    public static String getPlatformId() {
        // Returns whatever the cache gives for a key that was never saved; no default is applied
        // here, unlike the integer getters.
        return AppCacheSharedPreferences.getCacheString(SYNODOR_PLAATFORMID);
    }


    /**
     * @param isUpdate 是否更新
     */
    public static void saveResourceUpdateState(boolean isUpdate) {
        // Only flags whether brand resources need updating; getResourceUpdateState returns false
        // until this is first called.
        AppCacheSharedPreferences.putCacheBoolean(SYNODOR_RESOURCE_UPDATE_STATE, isUpdate);
    }

    /**
     * 是否更新Brand
     *
     * @return
     */
    public static boolean getResourceUpdateState() {
        return AppCacheSharedPreferences.getCacheBoolean(SYNODOR_RESOURCE_UPDATE_STATE, false);
    }

    /**
     * 保存资源版本
     *
     * @param brandVersion
     */
    public static void saveResourceVersion(int brandVersion) {
        // Current and old versions use separate keys, and both read back as -1 until saved, e.g.
        // on a fresh install getResourceVersion() returns -1.
        AppCacheSharedPreferences.putCacheInteger(BRAND_RESOURCE_VERSION, brandVersion);
    }

    /**
     * 获取版本资源
     *
     * @return
     */
    public static int getResourceVersion() {
        return AppCacheSharedPreferences.getCacheInteger(BRAND_RESOURCE_VERSION, -1);
    }

    /**
     * 保存旧的资源版本
     *
     * @param brandVersion
     */
    public static void saveOldResourceVersion(int brandVersion) {
        AppCacheSharedPreferences.putCacheInteger(BRAND_OLD_RESOURCE_VERSION, brandVersion);
    }

    /**
     * 获取旧的版本资源
     *
     * @return
     */
    public static int getOldResourceVersion() {
        return AppCacheSharedPreferences.getCacheInteger(BRAND_OLD_RESOURCE_VERSION, -1);
    }

    /**
     * 当前的Brand Icon
     *
     * @param icon
     */
    public static void saveBrandIcon(String icon) {
        // Current and old icons are independent keys; no method here copies the current value into
        // the old one.
        AppCacheSharedPreferences.putCacheString(SYNODOR_BRAND_ICON, icon);
    }

    public static String getBrandIcon() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_BRAND_ICON);
    }


    /**
     * 旧的Brand Icon
     *
     * @param icon
     */
    public static void saveOldBrandIcon(String icon) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_OLD_BRAND_ICON, icon);
    }

    public static String getOldBrandIcon() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_OLD_BRAND_ICON);
    }


    /**
     * 隐藏的Brand Icon
     *
     * @param icon
     */
    public static void saveBrandHideIcon(String icon) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_BRAND_HIDE_ICON, icon);
    }

    public static String getBrandHideIcon() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_BRAND_HIDE_ICON);
    }

    /**
     * 旧的隐藏Hide Icon
     *
     * @param icon
     */
    public static void saveOldBrandHideIcon(String icon) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_OLD_BRAND_HIDE_ICON, icon);
    }

    public static String getOldBrandHideIcon() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_OLD_BRAND_HIDE_ICON);
    }


    /**
     * 竖屏启动页
     */
    public static void saveBrandSplashVertical(String image) {
        // Vertical and land splash images follow the same current/old pairing as the icons.
        AppCacheSharedPreferences.putCacheString(SYNODOR_BRAND_SPLASH_VERTICAL, image);
    }

    public static String getBrandSplashVertical() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_BRAND_SPLASH_VERTICAL);
    }

    /**
     * 旧的竖向展示背景
     *
     * @param image
     */
    public static void saveOldBrandSplashVertical(String image) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_OLD_BRAND_SPLASH_VERTICAL, image);
    }

    public static String getOldBrandSplashVertical() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_OLD_BRAND_SPLASH_VERTICAL);
    }

    /**
     * 横向展示背景
     *
     * @param image
     */
    public static void saveBrandSplasLand(String image) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_BRAND_SPLASH_LAND, image);
    }

    public static String getBrandSplasLand() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_BRAND_SPLASH_LAND);
    }


    /**
     * 保存旧的的横向展示图片
     *
     * @param image
     */
    public static void saveOldBrandSplasLand(String image) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_OLD_BRAND_SPLASH_LAND, image);
    }

    public static String getOldBrandSplasLand() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_OLD_BRAND_SPLASH_LAND);
    }

    /**
     * 保存横竖屏信息，默认 0
     *
     * @param orientation
     */
    public static void setScreenOrientation(int orientation) {
        // Stored as a plain int; getScreenOrientation returns 0 when nothing was saved.
        AppCacheSharedPreferences.putCacheInteger(SCREEN_ORIENTATION, orientation);

    }


    public static int getScreenOrientation() {
        return AppCacheSharedPreferences.getCacheInteger(SCREEN_ORIENTATION, 0);
    }




    /**
     * Private, so only setEnvironment writes the environment; getEnvironment returns 1 until it
     * has.
     */
    private static void initEnvironment(int environment) {
        AppCacheSharedPreferences.putCacheInteger(Environment, environment);
    }

    public static int getEnvironment() {
        return AppCacheSharedPreferences.getCacheInteger(Environment, 1);
    }

    public static String getOpenId() {
        return AppCacheSharedPreferences.getCacheString("openId");
    }


    /**
     * Private, so the app id changes only through setEnvironment.
     */
    private static void initAppId(String appId) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_APPID, appId);
    }

    public static String getAppId() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_APPID);
    }

    public static String getUserId() {
        return AppCacheSharedPreferences.getCacheString("userId");
    }


    /**
     * Stored from SynoDorConfig.getAppKey, so the app key and the app secret are the same value
     * here.
     */
    private static void initAppSecret(String appSecret) {
        AppCacheSharedPreferences.putCacheString(SYNODOR_APPSECRET, appSecret);
    }

    public static String getAppSecret() {
        return AppCacheSharedPreferences.getCacheString(SYNODOR_APPSECRET);
    }


    /**
     * 获取数据加密AESKey
     *
     * @return
     */
    public static String getAESKey() {
        return AppCacheSharedPreferences.getCacheString(AESKey);
    }

    /**
     * 获取主题色
     *
     * @return
     */
    public static String getThemeColor() {
        // Falls back to "#F67B29" when the cached color is null or empty, then trims, so a stored
        // " #FF0000 " comes back as "#FF0000"; a value of only spaces passes the check and comes
        // back as an empty string.
        String color = AppCacheSharedPreferences.getCacheString("btboxthemecolor");
        if (TextUtils.isEmpty(color)) {
            color = "#F67B29";
        }
        return color.trim();
    }

    /**
     * 获取Token
     *
     * @return
     */
    public static String getToken() {
        return AppCacheSharedPreferences.getCacheString(GameCatTokenKey);
    }

    /**
     * 保存Token
     *
     * @param token
     */
    public static void saveToken(String token) {
        // SDKLogoutCallBackUtil clears the token by saving an empty string here, so after a forced
        // logout getToken returns an empty string.
        AppCacheSharedPreferences.putCacheString(GameCatTokenKey, token);
    }


    /**
     * Reads one manifest meta-data value as text. Any failure, including a missing metaData bundle
     * or an unknown package, is caught and yields an empty string, as does an absent key.
     */
    private static String getStringMetaData(Context context, String key) {
        Object obj = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                obj = applicationInfo.metaData.get(key);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }


}

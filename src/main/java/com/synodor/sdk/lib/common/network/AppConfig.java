/*
 * Stores one unique ID in up to three places and reads each place back on its own, with the key
 * chosen by the environment code from Config.getEnvironment(). saveEquid writes the ID to system
 * settings and to the SDK preference cache, and also to a properties file on external storage when
 * PermissionUtil reports write permission. getDeviceCode1, getDeviceCode2 and getDeviceCode3 each
 * read one of those stores with the key that saveEquid used for the same environment. Codes 2 and
 * 5 share the debug keys, and any other code writes nothing. NetworkRequestsUtil calls the three
 * readers in order to build its sid header.
 */
package com.synodor.sdk.lib.common.network;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.synodor.sdk.app.permission.PermissionUtil;
import com.synodor.sdk.lib.common.config.Config;
import com.ryg.utils.AppCacheSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
    /**
     * Created on the first call to getAppConfig and reused after that, so the three cached codes
     * below live as long as the process.
     */
    private static AppConfig appConfig;

    /**
     * Each field holds the last value its getter read. When the environment matches no case, the
     * getter returns this earlier value, or "" if nothing was read before.
     */
    private String catDeviceCode2;
    private String catDeviceCode1;
    private String catDeviceCode3;

    private AppConfig() {
    }

    public static AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /**
     * Creates missing directories but not the file itself. FileOutputStream then creates the file
     * on write, while FileInputStream throws when it is missing, and getSD turns that into an
     * empty result.
     */
    private File createFile(String dirPath, String fileName) {
        File destDir = new File(dirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return new File(dirPath, fileName);
    }

    //设置配置文件
    private void setSDProps(Properties properties) {
        // Replaces the whole file with the given properties. If opening fails, s stays null and
        // the close in finally throws a NullPointerException, which is swallowed along with the
        // original error.
        FileOutputStream s = null;
        try {
            File confFile = createFile(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + ".btCrate", "crate");
            s = new FileOutputStream(confFile);
            properties.store(s, null);
            s.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * getSD never returns null, so this returns null only when the key is absent from the file.
     */
    public String getSDByKey(String key) {
        Properties p = getSD();
        if (p != null) {
            return p.getProperty(key);
        }
        return null;
    }

    /**
     * Returns an empty Properties, not null, when the file is missing, unreadable or malformed,
     * because every exception is swallowed.
     */
    public Properties getSD() {
        FileInputStream s = null;
        Properties p = new Properties();
        try {
            File confFile = createFile(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + ".btCrate", "crate");
            s = new FileInputStream(confFile.getPath());
            p.load(s);

        } catch (Exception e) {
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
        return p;
    }

    /**
     * Loads every key, changes one and writes all of them back, so other keys survive. For
     * example, a file holding debugUniqueId=a still holds it after setSDByKey("releaseUniqueId",
     * "b").
     */
    public void setSDByKey(String key, String value) {
        Properties p = getSD();
        p.setProperty(key, value);
        setSDProps(p);
    }

    /**
     * For example, environment 3 writes PRE_SDK_DEVICE_CODE to settings, preSdkUniqueId to the
     * cache and preUniqueId to the file. Each getter reads back with these same keys.
     */
    public void saveEquid(String uniqueId, Context context) {

        switch (Config.getEnvironment()) {
            case 1: {
                setCatDeviceCode1(context, "RELEASE_SDK_DEVICE_CODE", uniqueId);
                setCatDeviceCode2("releaseSdkUniqueId", uniqueId);
                setCatDeviceCode3(context, "releaseUniqueId", uniqueId);
            }
            break;
            case 2:
            case 5: {
                setCatDeviceCode1(context, "DEBUG_SDK_DEVICE_CODE", uniqueId);
                setCatDeviceCode2("debugSdkUniqueId", uniqueId);
                setCatDeviceCode3(context, "debugUniqueId", uniqueId);
            }
            break;
            case 3: {
                setCatDeviceCode1(context, "PRE_SDK_DEVICE_CODE", uniqueId);
                setCatDeviceCode2("preSdkUniqueId", uniqueId);
                setCatDeviceCode3(context, "preUniqueId", uniqueId);
            }
            break;
            case 4: {
                setCatDeviceCode1(context, "DEV_SDK_DEVICE_CODE", uniqueId);
                setCatDeviceCode2("devSdkUniqueId", uniqueId);
                setCatDeviceCode3(context, "devUniqueId", uniqueId);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Settings.System.putString throws SecurityException when the app may not write system
     * settings. The exception is caught here, so the cache and file stores are still written.
     */
    private void setCatDeviceCode1(Context context, String name, String value) {
        try {
            Settings.System.putString(context.getContentResolver(), name,
                value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCatDeviceCode2(String name, String value) {
        AppCacheSharedPreferences.putCacheString(name, value);
    }

    /**
     * Without write permission the file store is skipped silently, and getDeviceCode3 later finds
     * no value for this key.
     */
    private void setCatDeviceCode3(Context context, String name, String value) {
        if (PermissionUtil.hasWritePermission(context)) {
            setSDByKey(name, value);
        }
    }

    /**
     * Any exception from the settings read is printed and ignored, and both null and empty turn
     * into "".
     */
    public String getDeviceCode1(Context context) {
        try {
            switch (Config.getEnvironment()) {
                case 1: {
                    catDeviceCode1 = Settings.System.getString(context.getContentResolver(),
                        "RELEASE_SDK_DEVICE_CODE");
                }
                break;
                case 2: {
                    catDeviceCode1 = Settings.System.getString(context.getContentResolver(),
                        "DEBUG_SDK_DEVICE_CODE");
                }
                break;
                case 5: {
                    catDeviceCode1 = Settings.System.getString(context.getContentResolver(),
                        "DEBUG_SDK_DEVICE_CODE");
                }
                break;
                case 3: {
                    catDeviceCode1 = Settings.System.getString(context.getContentResolver(),
                        "PRE_SDK_DEVICE_CODE");
                }
                break;
                case 4: {
                    catDeviceCode1 = Settings.System.getString(context.getContentResolver(),
                        "DEV_SDK_DEVICE_CODE");
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(catDeviceCode1)) {
            catDeviceCode1 = "";
        }
        return catDeviceCode1;
    }

    /**
     * A missing cache entry comes back as "", never null.
     */
    public String getDeviceCode2() {
        switch (Config.getEnvironment()) {
            case 1: {
                catDeviceCode2 = AppCacheSharedPreferences.getCacheString("releaseSdkUniqueId");
            }
            break;
            case 2: {
                catDeviceCode2 = AppCacheSharedPreferences.getCacheString("debugSdkUniqueId");
            }
            break;
            case 5: {
                catDeviceCode2 = AppCacheSharedPreferences.getCacheString("debugSdkUniqueId");
            }
            break;
            case 3: {
                catDeviceCode2 = AppCacheSharedPreferences.getCacheString("preSdkUniqueId");
            }
            break;
            case 4: {
                catDeviceCode2 = AppCacheSharedPreferences.getCacheString("devSdkUniqueId");
            }
            break;
            default:
                break;
        }
        if (catDeviceCode2 == null) {
            catDeviceCode2 = "";
        }
        return catDeviceCode2;
    }

    /**
     * Reads the whole file again on each call. No permission check happens here;
     * NetworkRequestsUtil checks before calling.
     */
    public String getDeviceCode3() {
        // 第三道防线 外卡
        switch (Config.getEnvironment()) {
            case 1: {
                catDeviceCode3 = getSDByKey("releaseUniqueId");
            }
            break;
            case 2: {
                catDeviceCode3 = getSDByKey("debugUniqueId");
            }
            break;
            case 5: {
                catDeviceCode3 = getSDByKey("debugUniqueId");
            }
            break;
            case 3: {
                catDeviceCode3 = getSDByKey("preUniqueId");
            }
            break;
            case 4: {
                catDeviceCode3 = getSDByKey("devUniqueId");
            }
            break;
            default:
                break;
        }
        if (catDeviceCode3 == null) {
            catDeviceCode3 = "";
        }
        return catDeviceCode3;
    }
}

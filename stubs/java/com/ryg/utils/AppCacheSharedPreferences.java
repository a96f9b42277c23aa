// Stand-in for the SDK shell's key-value cache: one SharedPreferences file shared by the shell and
// the plug-in.
package com.ryg.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static access to the cache file; init must run before any read or write. Writes are committed at
 * once, because an exit can kill the process right after them.
 */
public class AppCacheSharedPreferences {
    /**
     * Name of the preferences file that holds the cache.
     */
    public static final String sAppCachePath = "synodor_app_cache";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
    }

    /**
     * Empties the preferences file with the given name.
     */
    public static void clearCacheByName(String name) {
        sContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static Map<String, ?> getAllData() {
        return getPreferences().getAll();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getCacheString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putCacheString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static boolean getCacheBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putCacheBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static int getCacheInteger(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putCacheInteger(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }
}

/*
 * Static readers, each calling one Android system service, setting or file and turning a null
 * result or an exception into "" (0 for the version code). getDeviceId chains getIMEI and
 * getandroidID. getIMEI and getIMSI check the phone-state grant before calling TelephonyManager,
 * and the two version getters share one PackageManager lookup.
 */
package com.synodor.sdk.lib.common.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device, app and network facts sent with requests. A value that cannot be read, because a
 * permission is missing or the call fails, is "".
 */
public class DeviceNetworkUtil {

    /**
     * Read through the content resolver; getDeviceId falls back to this value when no IMEI comes
     * back.
     */
    public static String getandroidID(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // Uses the application context for the Wi-Fi service; a null manager or connection
            // info throws a NullPointerException here, which the catch turns into "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The processor name from /proc/cpuinfo ("Hardware" on ARM, "model name" elsewhere), else
     * Build.HARDWARE.
     */
    public static String getCPUName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            // Returns at the first line whose key matches either name, so if both appear the
            // earlier one wins; for example "model name : X" yields "X".
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines with no colon, such as the blank lines between processor blocks, are
                // skipped.
                if (colon < 0) {
                    continue;
                }
                // trim removes the tabs cpuinfo puts before the colon, so "Hardware\t" still
                // matches.
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware") || key.equals("model name")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // Falls through to Build.HARDWARE.
        } finally {
            // Runs on every path, including the early return, so the reader is always closed; a
            // failed close is ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached when the file cannot be read or has neither key.
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /**
     * All ABIs the device supports, preferred first, joined by commas.
     */
    public static String getCpuProduct() {
        // For example {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * The IMEI when it can be read, else the Android ID.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getIMEI(context);
        // isEmpty covers every "" that getIMEI returns: no permission, a null id or an exception.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getandroidID(context);
        }
        return deviceId;
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // Checked before touching TelephonyManager, because the call needs this permission;
        // without it the method returns "" at once.
        if (!hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is deprecated, hence the suppression; it can return null, for example on
            // a device without telephony.
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        if (!hasPhoneStatePermission(context)) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId gives null when no SIM is present, and that becomes "".
            String imsi = telephonyManager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The active connection's type name ("WIFI", "MOBILE", ...), "" when not connected.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // A network that is present but not yet connected counts as no connection.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return "";
            }
            String type = networkInfo.getTypeName();
            return type == null ? "" : type;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // toString turns the CharSequence label into a String; any exception becomes "".
            return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 0 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // versionCode is the deprecated int field, hence the suppression on this method.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A missing package and a null versionName both give "".
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic PackageInfo, which holds both version fields;
            // NameNotFoundException lands in the catch and yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasPhoneStatePermission(Context context) {
        // Compares against this app's runtime grant; getIMEI and getIMSI call it before anything
        // else.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}

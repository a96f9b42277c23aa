/*
 * Groups static helpers that act through a context's system services and intents. They copy text
 * to the clipboard with a confirmation dialog, open the dialer, launch a fixed package or fall
 * back to a browser chooser, and classify the active network. openApp relies on isPkgInstalled to
 * pick its path. The class holds no state of its own.
 */
package com.synodor.sdk.lib.common.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

import com.synodor.sdk.lib.common.base.TipsDialog;
import com.ryg.sdk.SynoDorManager;
import com.ryg.utils.walle.WalleChannelReader;

public class PhoneUtils {
    public static void copyTextToBoard(Context context, String text) {
        // Null or empty text returns before the clipboard is touched, so no dialog is shown.
        if (TextUtils.isEmpty(text))
            return;
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held before the success dialog is shown.
        clip.setText(text);
        TipsDialog.getInstance().showDialog(context, TipsDialog.TIPS_SUCCEED, "复制成功");
    }

    public static void callPhone(Context context, String number) {
        // ACTION_DIAL only fills the number into the dialer, and the user still places the call.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApp(String url,
                               Activity activity) {
        String pkg = "com.youximao.app";
        // When the package counts as installed, url goes unchanged into the "url" extra of its
        // start activity. Otherwise the channel id is appended and url is opened through a browser
        // chooser.
        if (isPkgInstalled(pkg, activity)) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(pkg,
                    "com.youximao.app.AppStart");
            intent.setComponent(componentName);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");

            // A null or empty url opens nothing on this path.
            if (!TextUtils.isEmpty(url)) {
                // The separator depends on whether a query is already present: "page" becomes
                // "page?channelId=X", and "page?a=1" becomes "page?a=1&channelId=X".
                if (url.contains("?")) {
                    url = url + "&channelId=" + WalleChannelReader.getChannel();
                } else {
                    url = url + "?channelId=" + WalleChannelReader.getChannel();
                }
                intent.setData(Uri.parse(url));
                activity.startActivity(Intent.createChooser(intent,
                        "请选择浏览器"));
            }
        }
    }

    // Only counts as installed when the app's versionCode is above 351
    public static boolean isPkgInstalled(String pkgName, Activity activity) {
        boolean installed = false;
        try {
            // A missing package throws NameNotFoundException, which is caught, so the method
            // returns false instead of failing.
            PackageInfo pi = activity.getApplication()
                    .getBaseContext().getPackageManager()
                    .getPackageInfo(pkgName, 0);
            if (pi.versionCode > 351) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * Return codes of getNetWorkType.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_WIFI = 4;

    public static int getNetWorkType() {
        int networkType = NETWORKTYPE_INVALID;

        // Relies on SynoDorManager already holding an activity; the context comes from it rather
        // than from a parameter.
        ConnectivityManager manager = (ConnectivityManager) SynoDorManager
                .getInstance().getActivity().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the result stays
        // NETWORKTYPE_INVALID.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            // Type names match case-insensitively. WIFI gives 4 and MOBILE gives 1, while any
            // other connected type keeps 0.
            if (type.equalsIgnoreCase("WIFI")) {
                networkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                Proxy.getDefaultHost();
                networkType = NETWORKTYPE_WAP;
            }
        } else {
            networkType = NETWORKTYPE_INVALID;
        }
        return networkType;
    }
}

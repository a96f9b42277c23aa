// Stand-in for the analytics settings (plain stand-in: it keeps the settings and sends nothing).
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    private static StatReportStrategy statSendStrategy;
    private static String appKey;
    private static String installChannel;

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        statSendStrategy = strategy;
    }

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}

// Stand-in for the analytics crash reporter (plain stand-in: it keeps the settings, installs no
// handler and sends nothing).
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {
    private static StatCrashReporter instance;

    private boolean enableInstantReporting;
    private boolean javaCrashHandlerStatus;

    private StatCrashReporter() {
    }

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setEnableInstantReporting(boolean enable) {
        enableInstantReporting = enable;
    }

    public void setJavaCrashHandlerStatus(boolean status) {
        javaCrashHandlerStatus = status;
    }
}

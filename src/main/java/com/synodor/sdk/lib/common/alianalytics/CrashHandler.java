package com.synodor.sdk.lib.common.alianalytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synodor.sdk.lib.common.network.SynoDorApi;
import com.synodor.sdk.lib.crash.FileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records an uncaught exception in a file under the app's files dir, then lets the previous
 * handler end the process; the next init uploads the record and clears it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_DIR = "synodor_crash";
    private static final String CRASH_FILE = "crash.properties";
    private static final String KEY_CRASH = "crash";

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private String crashPath;
    private String sdkVersion;
    private int environment;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Call on each SDK init: it stores the values describe writes and uploads any record left by
     * the last crash.
     */
    public void init(Context context, String sdkVersion, int environment) {
        this.sdkVersion = sdkVersion;
        this.environment = environment;
        crashPath = new File(context.getFilesDir(), CRASH_DIR).getAbsolutePath();
        // init runs again on setConfig; keeping this handler as its own previous one would loop.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        uploadLastCrash();
    }

    /**
     * The upload waits for the main looper because the SDK init that called this has not yet set
     * up the cache and the environment the request needs.
     */
    private void uploadLastCrash() {
        final String content = FileUtil.getDataByKey(KEY_CRASH, crashPath, CRASH_FILE);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The record is cleared before the upload is posted, so a later init never sends it twice;
        // it is not kept for a retry.
        FileUtil.saveData(KEY_CRASH, "", crashPath, CRASH_FILE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SynoDorApi.logUpload(2, content);
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written before passing on, because the previous handler may end the process.
        FileUtil.saveData(KEY_CRASH, describe(thread, ex), crashPath, CRASH_FILE);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the trace only goes to standard error.
            ex.printStackTrace();
        }
    }

    private String describe(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter writer = new PrintWriter(stackTrace);
        ex.printStackTrace(writer);
        writer.flush();
        // One header line, then the stack trace. Locale.US keeps the timestamp in ASCII digits
        // whatever the device language.
        return "time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + " sdkVersion:" + sdkVersion
                + " environment:" + environment
                + " model:" + Build.MODEL
                + " android:" + Build.VERSION.RELEASE
                + " thread:" + thread.getName()
                + "\n" + stackTrace;
    }
}

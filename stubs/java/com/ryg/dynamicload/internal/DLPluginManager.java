// Stand-in for the plug-in loader's manager. The plug-in runs in-process here, so its activities and
// services are started as components of the calling context's own package.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class DLPluginManager {
    private static DLPluginManager instance;

    private Context context;

    private DLPluginManager() {
    }

    public static synchronized DLPluginManager getInstance() {
        if (instance == null) {
            instance = new DLPluginManager();
        }
        return instance;
    }

    /**
     * A context that is no activity has no task to start into, so it gets a new one.
     */
    public void startPluginActivity(Context context, DLIntent dlIntent) {
        dlIntent.setClassName(context, dlIntent.getPluginClass());
        if (!(context instanceof Activity)) {
            dlIntent.addFlags(DLIntent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(dlIntent);
    }

    public void startPluginService(Context context, DLIntent dlIntent) {
        dlIntent.setClassName(context, dlIntent.getPluginClass());
        context.startService(dlIntent);
    }

    public void stopPluginService(Context context, DLIntent dlIntent) {
        dlIntent.setClassName(context, dlIntent.getPluginClass());
        context.stopService(dlIntent);
    }

    /**
     * The host hands its context over as it loads the plug-in. The plug-in runs in-process, so the
     * package it loads is the app's own.
     */
    public void loadPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The loaded plug-in's package, with the app's own package info; no other package is known.
     */
    public DLPluginPackage getPackage(String packageName) {
        if (context == null || !context.getPackageName().equals(packageName)) {
            return null;
        }
        DLPluginPackage pluginPackage = new DLPluginPackage();
        try {
            pluginPackage.packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return pluginPackage;
    }
}

// Stand-in for the plug-in loader's manager. The plug-in runs in-process here, so its activities and
// services are started as components of the calling context's own package.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;

public class DLPluginManager {
    private static DLPluginManager instance;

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
     * No plug-in apk is loaded in-process, so no package is known by name.
     */
    public DLPluginPackage getPackage(String packageName) {
        return null;
    }
}

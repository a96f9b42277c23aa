// Stand-in for the plug-in loader's base service. Here the plug-in runs in-process, so the service
// is an ordinary manifest component and "that" is the service itself.
package com.ryg.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLBasePluginService extends Service {
    /**
     * The service that plug-in code uses as its context.
     */
    protected Service that = this;

    /**
     * Plug-in services are only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the analytics service (plain stand-in: it keeps what it is given and sends nothing).
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {
    private static Context context;
    private static Application lifecycleApplication;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * The real service would count page views from the application's activities; here the
     * application is only kept.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        lifecycleApplication = application;
    }
}

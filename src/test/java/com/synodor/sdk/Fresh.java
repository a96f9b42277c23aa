/*
 * Gives each test a clean start. reset stops the timer, then, in each listed class, sets to null
 * every static field whose type is that class. After that it puts a new FloatWindowManager in
 * place and sets one fixed PayTask result status. host runs this reset before starting the example
 * host.
 */
package com.synodor.sdk;

import com.alipay.sdk.app.PayTask;
import com.example.game.Host;
import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.uitl.TimerUtil;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps one class loader for all tests, so the plug-in's process-wide singletons are
 * dropped before each test, as a new process would have them.
 */
public final class Fresh {
    /**
     * Fully qualified names loaded through Class.forName, so these classes need not be visible
     * from this package; a renamed class makes reset throw ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "com.ryg.sdk.SynoDorManager",
            "com.synodor.sdk.app.dlproxy.bridge.ServiceControler",
            "com.synodor.sdk.app.dlproxy.bridge.FloatLifeCycleManager",
            "com.synodor.sdk.app.personal.interf.GCActivityResult",
            "com.synodor.sdk.app.uitl.TimerUtil",
            "com.synodor.sdk.app.webview.WebViewDataManager",
            "com.synodor.sdk.lib.common.util.AppFrontBackHelper",
            "com.synodor.sdk.lib.common.util.FragmentManagerUtil",
            "com.synodor.sdk.lib.common.util.ServerResourceManager",
            "com.synodor.sdk.lib.common.config.AppInfoManager",
            "com.synodor.sdk.lib.common.config.SystemConfig",
            "com.synodor.sdk.lib.common.config.UserInfoConfig",
            "com.synodor.sdk.lib.common.network.AppConfig",
            "com.synodor.sdk.lib.common.manager.SynoDorActivityLifeManager",
            "com.synodor.sdk.lib.common.callback.NetWorkReceiver",
            "com.synodor.sdk.lib.common.callback.SDKPayCallBackUtil",
            "com.synodor.sdk.lib.common.base.AppManager",
    };

    private Fresh() {
    }

    /** Resets the singletons and starts the example's host with the back-end stand-in. */
    public static Host host() throws Exception {
        reset();
        return Host.start();
    }

    public static void reset() throws Exception {
        // Called before the fields are cleared, so it acts on the timer instance the previous test
        // left behind.
        TimerUtil.getInstance().resetTimer();
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                // Only static fields of the class's own type are cleared, and other static state
                // stays. Each listed class must hold its instance in a non-final field, since
                // Field.set throws IllegalAccessException on a static final one.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FloatWindowManager gets a new instance, built through its constructor by reflection,
        // instead of null.
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "instance",
                ReflectionHelpers.callConstructor(FloatWindowManager.class));
        // Every test starts from the same PayTask result status.
        PayTask.setResultStatusForTest("6001");
    }
}

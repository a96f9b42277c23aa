package com.synodor.sdk.lib.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front or goes to the back by counting started activities.
 */
public class AppFrontBackHelper {

    /**
     * Called when the first activity starts and when the last one stops.
     */
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    private static AppFrontBackHelper instance;

    private Application application;
    private OnAppStatusListener listener;
    /**
     * Started minus stopped activities seen since register; never below zero.
     */
    private int activityStartCount;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counting starts and stops rather than resumes keeps the count above zero while one
            // activity hands over to another, because the new one starts before the old one stops.
            activityStartCount++;
            if (activityStartCount == 1 && listener != null) {
                listener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // An activity started before register is not counted, so its stop must not take the
            // count below zero.
            if (activityStartCount == 0) {
                return;
            }
            activityStartCount--;
            // A rotation stops the old activity before the new one starts, so onBack then onFront
            // fire for it.
            if (activityStartCount == 0 && listener != null) {
                listener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private AppFrontBackHelper() {
    }

    public static synchronized AppFrontBackHelper getInstance() {
        if (instance == null) {
            instance = new AppFrontBackHelper();
        }
        return instance;
    }

    /**
     * A repeated register (init runs again on setConfig) replaces the listener instead of adding
     * a second set of callbacks.
     */
    public void register(Application application, OnAppStatusListener listener) {
        // The count is not reset here, so it carries over a repeated register.
        this.listener = listener;
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}

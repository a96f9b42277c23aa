/*
 * Keeps one shared observer that watches the host Activity's lifecycle and the system
 * close-dialogs broadcast, and forwards both to registered LifecycleListener objects so floating
 * windows can hide, reappear or react to the home key. The first getInstance call fixes the host
 * Activity and registers the observer on its Application. Resume and pause of the host class
 * trigger onShow and onHide and update isHostPaused. When the host Activity is destroyed the
 * observer unregisters itself, drops its listeners and clears the singleton, so the next
 * getInstance call builds and registers a new one.
 */
package com.synodor.sdk.app.dlproxy.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.synodor.sdk.lib.fixFloatWindow.LifecycleListener;
import com.ryg.utils.GCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: Activity生命周期管理类，用于管理悬浮窗的同步操作
 */

public class FloatLifeCycleManager extends BroadcastReceiver implements android.app.Application.ActivityLifecycleCallbacks {

    private static FloatLifeCycleManager instance;
    private static Application application;

    /**
     * Set only by the host Activity's resume and pause callbacks; it stays false until the first
     * pause is seen.
     */
    private boolean isHostPaused;

    public boolean isHostPaused() {
        return isHostPaused;
    }

    private Activity activity;

    private List<LifecycleListener> list = new ArrayList<>();

    /**
     * Private so that instances come only from getInstance, which also registers them with the
     * Application.
     */
    private FloatLifeCycleManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取FloatLifeCycleManager单例实例
     *
     * @param activity 宿主Activity
     * @return FloatLifeCycleManager实例
     */
    public static FloatLifeCycleManager getInstance(Activity activity) {
        // Only the first call, or the first call after the host is destroyed, uses its argument;
        // later calls return the existing instance and ignore the Activity passed in.
        if (instance == null) {
            instance = new FloatLifeCycleManager(activity);
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(instance);
            //注册实现Home键监听的广播接收者
            application.registerReceiver(instance, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        return instance;
    }

    /**
     * 设置Activity各个生命周期时的回调接口
     *
     * @param listener
     */
    public void addListener(LifecycleListener listener) {
        // Null and duplicate listeners are skipped, so each listener is notified at most once per
        // event.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * 清除监听器
     */
    public void clearListener() {
        list.clear();
    }

    public void removeListener(LifecycleListener listener) {
        if (listener != null && list.contains(listener)) {
            list.remove(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * 重写这些生命周期方法，主要是可以去同步悬浮窗的操作，
     * 比如悬浮窗在Activity切换到后台的时候，隐藏悬浮窗，
     * 切换到前台的时候，显示悬浮窗
     *
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("FloatLifeCycleManager", "onActivityResumed");
        //只在宿主Activity中同步悬浮窗
        if (activity.getClass() == this.activity.getClass()) {
            isHostPaused = false;
            for (int i = 0; i < list.size(); i++) {
                LifecycleListener listener = list.get(i);
                if (listener != null) {
                    listener.onShow();
                }
            }
        }
    }

    /**
     * 重写这些生命周期方法，主要是可以去同步悬浮窗的操作，
     * 比如悬浮窗在Activity切换到后台的时候，隐藏悬浮窗，
     * 切换到前台的时候，显示悬浮窗
     *
     * @param activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("FloatLifeCycleManager", "onActivityPaused");
        //只在宿主Activity中同步悬浮窗
        if (activity.getClass() == this.activity.getClass()) {
            isHostPaused = true;
            for (int i = 0; i < list.size(); i++) {
                LifecycleListener listener = list.get(i);
                if (listener != null) {
                    listener.onHide();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //只在宿主Activity销毁时注销并释放
        if (!GCUtils.isSameActivity(this.activity, activity)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LifecycleListener listener = list.get(i);
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps that from stopping the listener cleanup and the
            // singleton reset below.
            application.unregisterActivityLifecycleCallbacks(instance);
            application.unregisterReceiver(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearListener();
        // Clearing the singleton lets the next getInstance call register a new observer for a new
        // host Activity.
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The home key is recognised by the broadcast's "reason" extra equalling
                // "homekey"; any other reason, or a missing extra, is ignored.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    if (activity.getClass() == activity.getClass()) {
                        for (int i = 0; i < list.size(); i++) {
                            LifecycleListener listener = list.get(i);
                            if (listener != null) {
                                listener.onBackToDesktop();
                            }
                        }
                    }
                }
            }
        }
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
}

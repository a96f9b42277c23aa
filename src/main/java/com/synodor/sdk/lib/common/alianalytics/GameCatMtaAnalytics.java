/*
 * Sets up Tencent MTA statistics for the host application through one shared instance. init, given
 * any Activity, binds the application context, sets instant sending and the app key, tags the
 * install channel read by WalleChannelReader, registers automatic activity lifecycle tracking and
 * turns on instant Java crash reporting.
 */
package com.synodor.sdk.lib.common.alianalytics;

import android.app.Activity;

import com.ryg.utils.walle.WalleChannelReader;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

/**
 * 腾讯MTA统计处理类，单例，主要用于游戏数据统计
 */

public class GameCatMtaAnalytics {

    private static GameCatMtaAnalytics synodorAnalytics;

    public GameCatMtaAnalytics() {
    }


    /**
     * Synchronized so two threads making the first call at once cannot each create an instance;
     * the public constructor can still make separate ones.
     */
    public static synchronized GameCatMtaAnalytics getInstance() {

        if (synodorAnalytics == null) {
            synodorAnalytics = new GameCatMtaAnalytics();
        }
        return synodorAnalytics;
    }


    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity) {
        // 获得Context
        StatService.setContext(activity.getApplication());
        // 发送策略--实时发送
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        // 基础统计API
        StatConfig.setAppKey(activity.getApplication(), "YOUR_MTA_APP_KEY");
        StatConfig.setInstallChannel(WalleChannelReader.getChannel());
        StatService.registerActivityLifecycleCallbacks(activity.getApplication());
        StatCrashReporter crashReporter = StatCrashReporter.getStatCrashReporter(activity.getApplication());
        crashReporter.setEnableInstantReporting(true);
        crashReporter.setJavaCrashHandlerStatus(true);
    }

}

/*
 * Keeps one process-wide timer that calls SynoDorApi.reportOnline once a minute after the game has
 * been entered. Stopping adds the time since the last start or report to a carried total, and the
 * next start waits only the rest of the minute, so a pause does not restart the count. resetTimer
 * clears the entered flag and the carried time, so startTimer does nothing until
 * setHasEnterGame(true) is called again.
 */
package com.synodor.sdk.app.uitl;

import android.util.Log;

import com.synodor.sdk.lib.common.network.SynoDorApi;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

    private Timer mTimer;
    private TimerTask mTimerTask;

    private long currentTime;
    private long hasCountTime;
    private boolean hasEnterGame;

    private boolean hasRun;

    private TimerUtil() {
    }

    public void setHasEnterGame(boolean hasEnterGame) {
        this.hasEnterGame = hasEnterGame;
    }

    private static TimerUtil instance;

    public static TimerUtil getInstance() {
        if (instance == null) {
            instance = new TimerUtil();
        }
        return instance;
    }

    public void startTimer() {
        if (!hasEnterGame) {
            return;
        }
        // A start while already running is ignored, so the running schedule is not replaced.
        if (hasRun) {
            return;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("TimerUtil", "time:" + System.currentTimeMillis());
                SynoDorApi.reportOnline();
                // Each report restarts the minute: the tick time becomes the new base and the
                // carried total drops to zero.
                currentTime = System.currentTimeMillis();
                hasCountTime = 0;
            }
        };
        long delay;
        if (hasCountTime == 0) {
            delay = 60 * 1000;
        } else {
            // Example: stopped 40,000 ms after the last tick, a restart waits 20,000 ms; a carried
            // total past one minute gives a negative delay, which is clamped to 0 below.
            delay = 60 * 1000 - hasCountTime;
        }
        if (delay < 0) {
            delay = 0;
        }
        if (delay > 60 * 1000) {
            delay = 60 * 1000;
        }
        Log.e("TimerUtil", "delay:" + delay + ",delay:" + delay / 1000);
        mTimer.schedule(mTimerTask, delay, 60 * 1000);
        currentTime = System.currentTimeMillis();
        hasRun = true;
    }

    public void stopTimer() {
        if (hasRun && currentTime > 0) {
            // Adds the time since the last start or tick to the carried total; this runs before
            // the timer is cancelled, and only while it runs, so a second stop adds nothing.
            hasCountTime = System.currentTimeMillis() - currentTime + hasCountTime;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        hasRun = false;
    }

    public void resetTimer() {
        // currentTime is zeroed before stopTimer runs, so its currentTime > 0 check fails and
        // nothing is added back to the total.
        hasEnterGame = false;
        currentTime = 0;
        hasCountTime = 0;
        stopTimer();
    }
}

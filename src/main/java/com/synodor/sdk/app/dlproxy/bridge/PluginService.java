/*
 * Runs the plugin's background service, which builds and tears down the floating-window pieces: a
 * drag bubble, a bottom removal zone and a personal panel, each stored in FloatWindowManager under
 * its presenter class. onCreate creates the removal zone, then the bubble and the panel, registers
 * an accelerometer listener and a host lifecycle listener, and calls loginToShowFloatWindow last.
 * Dropping the dragged bubble in the bottom-centre zone dismisses it. Turning the device face down
 * toggles the bubble at most once every two seconds. The lifecycle listener stops the sensor while
 * the host is paused and restarts it on resume.
 */
package com.synodor.sdk.app.dlproxy.bridge;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;

import com.synodor.sdk.app.floatwindow.bottomview.FloatWindowBottom;
import com.synodor.sdk.app.floatwindow.bottomview.RemovePersenter;
import com.synodor.sdk.app.floatwindow.hidebox.DialogActivity;
import com.synodor.sdk.app.floatwindow.manager.FloatWindowManager;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.synodor.sdk.app.floatwindow.miaoview.MiaoView;
import com.synodor.sdk.app.floatwindow.personal.DisplayPersenter;
import com.synodor.sdk.app.floatwindow.personal.PersonalView;
import com.synodor.sdk.lib.common.callback.NetWorkReceiver;
import com.synodor.sdk.lib.common.manager.SynoDorActivityLifeManager;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.model.SharePreferenceConstant;
import com.synodor.sdk.lib.common.util.ServerResourceManager;
import com.synodor.sdk.lib.fixFloatWindow.Util;
import com.ryg.dynamicload.DLBasePluginService;
import com.ryg.sdk.SynoDorManager;
import com.ryg.sdk.lifecycle.OnCycleListener;
import com.ryg.utils.AppCacheSharedPreferences;

/**
 * 此类用于实现插件的后台Service的管理工作
 */
public class PluginService extends DLBasePluginService {
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PluginService", "PluginService-onDestroy");
        // Destroys the three presenters that onCreate stores, and unregisters the lifecycle
        // listener so that a later resume no longer re-registers the sensor.
        FloatWindowManager.getInstance().destroy(MiaoPersenter.class);
        FloatWindowManager.getInstance().destroy(DisplayPersenter.class);
        FloatWindowManager.getInstance().destroy(RemovePersenter.class);
        ServerResourceManager.getInstance().cancelAllTasks();
        NetWorkReceiver.getInstance().removeAllNetWorkListener();
        SynoDorActivityLifeManager.getInstance().unRegisterOnCycleListener(listener);
        // Exceptions from unregistering the sensor listener are swallowed so that this last step
        // cannot abort destruction.
        try {
            mSensroMgr.unregisterListener(sensorEventListener);
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("PluginService", "PluginService-onCreate");
        // The removal zone is registered before the bubble, because the bubble's drag handler
        // looks it up through FloatWindowManager on every move.
        initFloatUI();
        initUser();
        FloatWindowManager.getInstance().setHasEnterLogin(false);
        //传感器设置
        mSensroMgr = (SensorManager) that.getSystemService(Context.SENSOR_SERVICE);
        mSensroMgr.registerListener(sensorEventListener,
                mSensroMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        SynoDorActivityLifeManager.getInstance().registerOnCycleListener(listener);
        FloatWindowManager.getInstance().loginToShowFloatWindow();
    }


    /**
     * 初始化检测拖到底部
     */
    private void initFloatUI() {
        FloatWindowBottom view = new FloatWindowBottom(that);
        RemovePersenter persenter = new RemovePersenter().creat(view, SynoDorManager.getInstance().getActivity());
        FloatWindowManager.getInstance().setPersenter(RemovePersenter.class, persenter);
    }

    private void initUser() {
        MiaoPersenter miaoPersenter = new MiaoPersenter();
        MiaoView miaoView = new MiaoView(that);
        miaoPersenter.creat(miaoView, SynoDorManager.getInstance().getActivity(), new MiaoPersenter.OnEvent() {
            // Screen size is read once, when the handler is built, so the zone bounds below use
            // the size at service creation.
            int width = Util.getScreenWidth(that);
            int height = Util.getScreenHeight(that);
            // Holds the last position reported by onActionMove; onActionUp tests it against the
            // removal zone and then resets it to 0.
            int newX = 0, newY = 0;

            @Override
            public void onActionDown(MiaoView mView) {
                mView.resetMiao();
                mView.scroll(0);
            }

            @Override
            public void onActionMove(MiaoView mView, int x, int y) {
                newX = x;
                newY = y;
                //拖到屏幕底部中间区域时激活删除区域
                if (x > 100 && x < width - 100 - FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().getWidth()) {
                    FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).show();
                    // The zone is active over the middle fifth of the width and the bottom fifth
                    // of the height: on 1080x1920 that is 432 < x < 648 and y > 1536.
                    if (x > (width - (width / 5)) / 2 && x < (width + (width / 5)) / 2 && y > (height / 5) * 4) {
                        FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView().setEnable(true);
                    } else {
                        FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView().setEnable(false);
                    }
                } else {
                    FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).hide();
                    FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).dismiss();
                }
            }

            @Override
            public void onActionClick(MiaoView mView) {
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).show();
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().openAnimation();
            }

            @Override
            public void onActionUp(MiaoView mView, float moveX, float moveY) {
                FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).hide();
                FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).dismiss();
                // Uses the last move position, since onActionUp only receives how far the finger
                // moved from the press, not where it was lifted.
                if (newX > (width - (width / 5)) / 2 && newX < (width + (width / 5)) / 2 && newY > (height / 5) * 4) {
                    // On a drop inside the zone the bubble is reset and dismissed, and the hint
                    // dialog opens unless the SYNODOR_FLOAT_IS_HINT preference is false; the
                    // preference defaults to true.
                    FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().resetArea();
                    FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).dismiss();
                    boolean ishint = AppCacheSharedPreferences.getCacheBoolean(SharePreferenceConstant.SYNODOR_FLOAT_IS_HINT, true);
                    if (ishint) {
                        SynoDorAgentManager.getInstance().startPluginActivity(SynoDorManager.getInstance().getActivity(), DialogActivity.class.getName());
                    }
                }
                // Resetting to 0 means a later release with no move in between falls outside the
                // zone, since 0 is never greater than (width - width/5)/2 for a positive width.
                newX = newY = 0;
            }

            @Override
            public void AnimationEnd(MiaoView mView, int targetX) {
                // A target of 0 means the bubble settled at the left edge; any other target is
                // treated as the right edge.
                if (targetX == 0) {
                    mView.actionEyeAndShrink(MiaoView.FLOAT_LEFT);
                } else {
                    mView.actionEyeAndShrink(MiaoView.FLOAT_RIGHT);
                }
            }
        });
        FloatWindowManager.getInstance().setPersenter(MiaoPersenter.class, miaoPersenter);
        DisplayPersenter persenter = null;

        PersonalView personalView = new PersonalView(that, SynoDorManager.getInstance().getActivity());
        persenter = new DisplayPersenter().creat(personalView, SynoDorManager.getInstance().getActivity());
        FloatWindowManager.getInstance().setPersenter(DisplayPersenter.class, persenter);
    }

    /**
     * 传感器变化
     */
    private SensorManager mSensroMgr;

    /**
     * Reads accelerometer events to detect the device being turned face down; lastToggleTime
     * persists across events so that toggles are rate-limited.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        private int _DATA_X = 0;
        private int _DATA_Y = 1;
        private int _DATA_Z = 2;
        private double lastToggleTime = 0;
        private double timenow = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // The axes are negated, so a device lying face up gives Z near -9.81 and a device
            // lying face down gives Z near +9.81.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.295779513082320876798154814105f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                int orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // 设备翻转朝下时切换悬浮窗显示状态，两次间隔至少2秒
            timenow = System.currentTimeMillis();
            double time = timenow - lastToggleTime;
            // Z above 9 means the screen faces down. The 2000 ms gap means a device held face down
            // toggles at most once every 2 seconds, not on every sensor event.
            if (Z > 9 && time > 2000) {

                changeFloatWindowState();
                lastToggleTime = timenow;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Ties accelerometer reading to the host's pause and resume as reported by
     * SynoDorActivityLifeManager.
     */
    private OnCycleListener listener = new OnCycleListener() {

        @Override
        public void onPause() {
            mSensroMgr.unregisterListener(sensorEventListener);
        }

        @Override
        public void onResume() {
            mSensroMgr.registerListener(sensorEventListener,
                    mSensroMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onDestroy() {
        }

    };

    private void changeFloatWindowState() {
        // Nothing can be toggled until the bubble presenter exists.
        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) == null) {
            return;
        }
        // No toggle happens while the personal panel's view is attached to a window.
        if (ViewCompat.isAttachedToWindow(FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView())) {
            return;
        }
        MiaoView miaoView = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView();
        // A bubble that is attached and visible is reset and dismissed; a detached or hidden one
        // is shown.
        if (ViewCompat.isAttachedToWindow(miaoView) && miaoView.getVisibility() == View.VISIBLE) {
            miaoView.resetArea();
            FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).dismiss();
        } else {
            FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs; the returned start mode comes from the base class.
        Log.d("service", "PluginService-onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}

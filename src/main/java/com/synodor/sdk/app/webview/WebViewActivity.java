/*
 * Hosts a WebViewFragment for the page whose tag arrives in the Intent, taking its orientation,
 * back-key and recharge settings from the WebPageInfo stored under that tag. initOrientation reads
 * these settings and either fixes the orientation or, when rotation is free and auto-rotate is on,
 * registers an accelerometer listener whose messages the Handler turns into orientation requests.
 * On destroy the listener is removed, a recharge page reports a pay failure, and the tag's info is
 * dropped from WebViewDataManager.
 */
package com.synodor.sdk.app.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.synodor.sdk.lib.common.base.BaseActivity;
import com.synodor.sdk.lib.common.callback.SDKPayCallBackUtil;
import com.ryg.sdk.PayParams;

public class WebViewActivity extends BaseActivity {

    private WebViewFragment fragment;
    private String pagTag;
    public static final String BUNDLE_KEY_WEB_PAGE_TAG = "BUNDLE_KEY_WEB_PAGE_TAG";

    private boolean hasRechargePage;
    private String mListenerTag;
    private PayParams payParams;

    private WebPageInfo webPageInfo;


    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 888 carries a value in arg1; exactly 0, 45, 135, 225 or 315, or any negative
            // value, matches no range and keeps the current orientation. Example: 100 gives
            // reverse landscape and 200 gives reverse portrait.
            if (msg.what == 888) {
                int orientation = msg.arg1;
                if (orientation > 45 && orientation < 135) {
                    // 反向横屏
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 135 && orientation < 225) {
                    // 反向竖屏
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else if (orientation > 225 && orientation < 315) {
                    // 横屏
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    // 竖屏
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        }
    };

    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    /**
     * Stays 0 if the auto-rotate setting cannot be read; 1 means auto-rotate is on, the only case
     * in which the sensor is registered.
     */
    private int screenchange = 0;

    @Override
    public Fragment getFragment() {
        // The fragment receives whatever pagTag holds at this moment; the field is only set in
        // initOrientation.
        fragment = WebViewFragment.getInstance(pagTag);
        return fragment;
    }

    private boolean hasChangeOrientation;

    private boolean lockOrientation = true;
    private boolean hasvertica = false;

    /**
     * Stays false when no page info is found, so the back key then never closes a page whose web
     * history is empty.
     */
    private boolean canGoBack = false;

    @Override
    protected void initOrientation() {
        Intent intent = getIntent();
        if (intent != null) {
            pagTag = intent.getStringExtra(BUNDLE_KEY_WEB_PAGE_TAG);
            webPageInfo = WebViewDataManager.getInstance().getWebPageInfo(pagTag);
            if (webPageInfo != null) {
                payParams = webPageInfo.getPayParams();
                if (payParams != null) {
                    mListenerTag = payParams.getTag();
                }
                lockOrientation = webPageInfo.isLockOrientation();
                hasvertica = webPageInfo.isHasvertica();
                hasRechargePage = webPageInfo.isHasRecharge();
                canGoBack = webPageInfo.isCanGoBack();
                hasChangeOrientation = webPageInfo.isHasChangeOrientation();
            }
        }
        try {
            screenchange = Settings.System.getInt(that.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Without hasChangeOrientation the requested orientation is left as it is.
        if (hasChangeOrientation) {
            if (lockOrientation) {
                if (hasvertica) {
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                if (screenchange == 1) {
                    sm = (SensorManager) getSystemService(SENSOR_SERVICE);
                    sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    listener = new OrientationSensorListener(mHandler);
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // These are the same conditions as the registration in initOrientation, and none of the
        // fields change afterwards, so sm is set whenever this branch unregisters.
        if (hasChangeOrientation && !lockOrientation) {
            if (screenchange == 1) {
                sm.unregisterListener(listener);
            }
        }
        // Fires on every close of a recharge page, with a null tag when the page had no PayParams.
        if (hasRechargePage) {
            SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
        }
        // Drops the info only after it has been used above; the fragment keeps its own reference
        // to it.
        WebViewDataManager.getInstance().removeWebPageInfo(pagTag);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the web history; when none is left, a false canGoBack consumes
        // the key, and otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment instanceof WebViewFragment) {
                if (fragment.canGoBack()) {
                    fragment.goBack();
                    return true;
                }else{
                    if(!canGoBack){
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

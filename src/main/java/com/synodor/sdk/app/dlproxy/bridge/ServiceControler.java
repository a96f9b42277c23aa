/*
 * Runs SDK start-up for the host Activity. init resets the start-up flags, records the host's
 * declared screen orientation and calls the init API with a device id taken from the first
 * non-empty of three sources. A response with code "2000" sets initStatus, stores the parsed
 * SdkInitInfo in SystemConfig, opens the init web page, saves brand images and resource versions,
 * and preloads images; other responses and failures show a toast. The singleton listens for
 * network changes from the moment it is built and repeats the API call when the network is usable
 * and initStatus is still false.
 */
package com.synodor.sdk.app.dlproxy.bridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.synodor.sdk.app.permission.PermissionUtil;
import com.synodor.sdk.lib.common.callback.NetWorkReceiver;
import com.synodor.sdk.lib.common.config.Config;
import com.synodor.sdk.lib.common.config.SdkInitInfo;
import com.synodor.sdk.lib.common.config.SystemConfig;
import com.synodor.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.network.AppConfig;
import com.synodor.sdk.lib.common.network.SynoDorApi;
import com.synodor.sdk.lib.common.util.PhoneUtils;
import com.synodor.sdk.lib.common.util.ServerResourceManager;
import com.synodor.sdk.lib.database.ApiTableClazzDeclare;
import com.synodor.sdk.lib.database.DatabaseCache;
import com.ryg.sdk.SynoDorSDKListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceControler implements NetWorkReceiver.NetWorkListener {

    private static ServiceControler instance;
    private Activity hostActivity;
    /**
     * True only after a "2000" response. serviceInit sets it false before each attempt, and
     * onNetWorkChanged retries while it stays false.
     */
    private boolean initStatus;
    private boolean hasInitSuccess;
    private boolean hasOpenInitPage;
    private boolean hasSplashFinish;
    public boolean hasInitSuccess() {
        return hasInitSuccess;
    }

    public boolean getInitStatus() {
        return initStatus;
    }

    public void setHasInitSuccess(boolean hasInitSuccess) {
        this.hasInitSuccess = hasInitSuccess;
    }

    public boolean hasOpenInitPage() {
        return hasOpenInitPage;
    }

    public void setHasOpenInitPage(boolean hasOpenInitPage) {
        this.hasOpenInitPage = hasOpenInitPage;
    }

    public boolean hasSplashFinish() {
        return hasSplashFinish;
    }

    public void setHasSplashFinish(boolean hasSplashFinish) {
        this.hasSplashFinish = hasSplashFinish;
    }

    private ServiceControler() {
        // Registered as a network listener as soon as the singleton is built, before any init
        // call.
        NetWorkReceiver.getInstance().addNetWorkListener(this);
    }

    public static ServiceControler getInstance() {
        if (instance == null) {
            synchronized (ServiceControler.class) {
                if (instance == null) {
                    instance = new ServiceControler();
                }
            }
        }
        return instance;
    }


    public void init(Activity activity) {
        try {
            // All three flags are reset on each init, so a repeated init starts with them all
            // false again.
            hasSplashFinish = false;
            hasOpenInitPage = false;
            hasInitSuccess = false;
            hostActivity = activity;
            // Orientation is recorded before the API call, so Config holds it whatever the network
            // outcome; errors from either step are printed, not thrown.
            initIsLanscape(hostActivity);
            serviceInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化创建数据库
     *
     * @param activity 开发者的activity
     */
    private void goToCreateDatabase(Activity activity) {
        // The context is set first, then UserInformationColumns is declared as the only table
        // class; a failure while declaring it is printed and ignored.
        DatabaseCache.getInstance().initContext(activity);
        try {
            DatabaseCache.getInstance().declareColumnsClass(new ApiTableClazzDeclare() {
                @Override
                public java.util.ArrayList<java.lang.Class<?>> getTableClazzDeclare() {
                    ArrayList<Class<?>> list = new ArrayList<>();
                    list.add(UserCenterDatabaseConstant.UserInformationColumns.class);
                    return list;
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void serviceInit(){
        // Setting the flag false first lets onNetWorkChanged retry if this attempt fails.
        initStatus = false;
        sdkInit();
    }

    private void sdkInit() {
        AppConfig appConfig = AppConfig.getAppConfig();
        // Tries getDeviceCode1, then getDeviceCode2, then getDeviceCode3, keeping the first
        // non-empty id; the third is tried only when PermissionUtil reports write permission. If
        // all three are empty, the API is still called.
        String sid = appConfig.getDeviceCode1(hostActivity);
        if (TextUtils.isEmpty(sid)) {
            sid = appConfig.getDeviceCode2();
        }
        if (TextUtils.isEmpty(sid) && PermissionUtil.hasWritePermission(hostActivity)) {
            sid = appConfig.getDeviceCode3();
        }
        SynoDorApi.sdkInit(sid, new SynoDorSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                try {
                    // getString throws JSONException when "code" is missing; that exception lands
                    // in the catch below and leaves initStatus false.
                    if (jsonData.getString("code").equals("2000")) {
                        initStatus = true;
                        String data = jsonData.getString("data");
                        SdkInitInfo sdkInitInfo = JSON.parseObject(data, SdkInitInfo.class);
                        SystemConfig.getInstance().setConfig(sdkInitInfo);
                        SynoDorAgentManager.getInstance().startSystemInitWebActivity();
                        // 如果等服务端数据初始化加载完毕，在加载资源数据
                        if (sdkInitInfo != null) {
                            appConfig.saveEquid(sdkInitInfo.getSid(),hostActivity);
                            // A value of -1 means no old resource version has been stored yet;
                            // only then are the current images also saved as the old brand images.
                            if(Config.getOldResourceVersion() == -1){
                                Config.saveOldBrandIcon(sdkInitInfo.getResourceData().getLogoActive());
                                Config.saveOldBrandHideIcon(sdkInitInfo.getResourceData().getLogoLeft());
                                Config.saveOldBrandSplashVertical(sdkInitInfo.getResourceData().getOpenImageVertical());
                                Config.saveOldBrandSplasLand(sdkInitInfo.getResourceData().getOpenImageAcross());
                            }

                            //若远程资源版本大于本地资源版本
                            if (sdkInitInfo.getResourceData().getResourceVersion() > Config.getOldResourceVersion()) {
                                //资源保存到本地
                                Config.saveBrandIcon(sdkInitInfo.getResourceData().getLogoActive());
                                Config.saveBrandHideIcon(sdkInitInfo.getResourceData().getLogoLeft());
                                Config.saveBrandSplashVertical(sdkInitInfo.getResourceData().getOpenImageVertical());
                                Config.saveBrandSplasLand(sdkInitInfo.getResourceData().getOpenImageAcross());
                            }
                            // On the first run the old version becomes the remote one. With a
                            // stored old version of 3 and a remote version of 5, this step is
                            // skipped, the next step saves resourceVersion 5, and the old version
                            // stays 3.
                            if (Config.getOldResourceVersion() == -1) {
                                Config.saveOldResourceVersion(sdkInitInfo.getResourceData().getResourceVersion());
                            }
                            if (sdkInitInfo.getResourceData().getResourceVersion() > Config.getOldResourceVersion()){
                                Config.saveResourceVersion(sdkInitInfo.getResourceData().getResourceVersion());
                            }

                            ServerResourceManager.getInstance().preloadImageResource();
                        }

                    } else {
                        // Any code other than "2000" shows the server message as a toast when it
                        // is non-empty and leaves initStatus false.
                        String messege = jsonData.getString("message");
                        if (!TextUtils.isEmpty(messege)) {
                            Toast.makeText(hostActivity, messege, Toast.LENGTH_LONG).show();
                        }
                        Log.d("sdkInit", messege + "接口初始化信息失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sdkInit", "接口初始化信息失败！");
                }

            }

            @Override
            public void onFail(String errorMsg) {
                Log.d("sdkInit", errorMsg + "接口初始化信息失败！");
                // A network failure leaves initStatus false, so the next usable network change
                // calls sdkInit again.
                Toast.makeText(hostActivity, "初始化失败，请检查网络!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void initIsLanscape(Activity hostActivity) {
        try {
            PackageManager manager = hostActivity.getPackageManager();
            // GET_ACTIVITIES is needed for info.activities to be filled; without it the array is
            // null and no orientation is set.
            PackageInfo info = manager.getPackageInfo(
                    hostActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = info.activities;

            if (activities != null) {
                for (int i = 0; i < activities.length; i++) {
                    String activityname = hostActivity.getClass().getName();
                    // Only the manifest entry whose name equals the host Activity's class name
                    // sets the orientation; if none matches, Config keeps its previous value.
                    if (activityname.equals(activities[i].name)) {
                        Log.d("orientation", "ActivityInfo方向" + activities[i].screenOrientation);
                        Config.setScreenOrientation(activities[i].screenOrientation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetWorkChanged(int netType) {
        // Retry only while a previous init has not succeeded.
        if (netType != PhoneUtils.NETWORKTYPE_INVALID) {
            if (!initStatus) {
                // A retry reuses the hostActivity stored by the last init call.
                sdkInit();
            }
        }
    }
}

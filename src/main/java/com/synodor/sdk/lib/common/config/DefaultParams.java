package com.synodor.sdk.lib.common.config;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.synodor.sdk.app.permission.PermissionUtil;
import com.synodor.sdk.lib.common.manager.SynoDorAgentManager;
import com.synodor.sdk.lib.common.network.AppConfig;
import com.synodor.sdk.lib.common.network.DeviceNetworkUtil;
import com.synodor.sdk.lib.common.network.PhysicsInfo;

import java.net.URLEncoder;

/**
 * 网络数据请求时，一些数据参数的基础配置
 */

public class DefaultParams {
    /**
     * Created once and refilled on each call, so every caller holds the same object and a later
     * call overwrites its fields.
     */
    private JSONObject mDeviceStatusJSONObject;
    private JSONObject mDataJSONObject;
    private static DefaultParams mInstance;


    private DefaultParams() {
        mDeviceStatusJSONObject = new JSONObject();
        mDataJSONObject = new JSONObject();
    }


    public static DefaultParams getInstance() {

        if (mInstance == null) {
            mInstance = new DefaultParams();
        }

        return mInstance;
    }


    /**
     * 获取设备基础默认属性
     *
     * @param context
     */
    public JSONObject getDeviceStatusParams(Context context) {

        mDeviceStatusJSONObject.put("androidID", DeviceNetworkUtil.getandroidID(context));
        mDeviceStatusJSONObject.put("androidMac", DeviceNetworkUtil.getMacAddress(context));
        mDeviceStatusJSONObject.put("physicsInfo", PhysicsInfo.getPhysicsInfo(context));
        mDeviceStatusJSONObject.put("sensorInfo", PhysicsInfo.getSensorInfo(context));
        mDeviceStatusJSONObject.put("cpu", DeviceNetworkUtil.getCPUName());
        mDeviceStatusJSONObject.put("cpu_abi", Build.CPU_ABI);
        mDeviceStatusJSONObject.put("product_cpu_abi", DeviceNetworkUtil.getCpuProduct());
        mDeviceStatusJSONObject.put("devicesId", DeviceNetworkUtil.getDeviceId(context));
        mDeviceStatusJSONObject.put("dt", Build.DEVICE);
        mDeviceStatusJSONObject.put("imei", DeviceNetworkUtil.getIMEI(context));
        mDeviceStatusJSONObject.put("imsi", DeviceNetworkUtil.getIMSI(context));
        mDeviceStatusJSONObject.put("nt", DeviceNetworkUtil.getNetworkType(context));
        mDeviceStatusJSONObject.put("packageName", DeviceNetworkUtil.getPackageName(context));
        try {
            // App name and manufacturer are URL-encoded as UTF-8; if encoding throws, the key is
            // skipped and any value from an earlier call stays.
            mDeviceStatusJSONObject.put("appName", URLEncoder.encode(DeviceNetworkUtil.getAppName(context), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDeviceStatusJSONObject.put("sid", AppConfig.getAppConfig().getDeviceCode1(context));
        mDeviceStatusJSONObject.put("sid2", AppConfig.getAppConfig().getDeviceCode2());
        // sid3 is added only with write permission; because the object is reused, a sid3 from an
        // earlier call that had permission remains when permission is later missing.
        if (PermissionUtil.hasWritePermission(context)) {
            mDeviceStatusJSONObject.put("sid3", AppConfig.getAppConfig().getDeviceCode3());
        }

        mDeviceStatusJSONObject.put("sv", Build.VERSION.RELEASE);

        mDeviceStatusJSONObject.put("terminalType", "2");

        try {
            mDeviceStatusJSONObject.put("terminalName", URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDeviceStatusJSONObject.put("vc", DeviceNetworkUtil.getVersionCode(context));

        mDeviceStatusJSONObject.put("vn", DeviceNetworkUtil.getVersionName(context));
        mDeviceStatusJSONObject.put("version", SynoDorAgentManager.getInstance().getSDKVerison().substring(0, 5));

        mDeviceStatusJSONObject.put("model", Build.MODEL);
        mDeviceStatusJSONObject.put("manufacturer", Build.MANUFACTURER);


        return mDeviceStatusJSONObject;
    }






    // 字符串转换unicode
    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }

    // unicode 转字符串
    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);

            // 追加成string
            string.append((char) data);
        }

        return string.toString();
    }


}

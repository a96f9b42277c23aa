/*
 * Two static readers that put hardware facts into fastjson containers and return the JSON text:
 * getPhysicsInfo fills one object from Build constants and the display metrics, and getSensorInfo
 * fills an array with one object per sensor. The two share no state and can be called in any
 * order.
 */
package com.synodor.sdk.lib.common.network;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Hardware description of the device, as JSON text; "" when it cannot be read.
 */
public class PhysicsInfo {

    /**
     * Build's hardware fields and the screen size and density.
     */
    public static String getPhysicsInfo(Context context) {
        try {
            // new JSONObject() is backed by a HashMap, so the keys in the text need not follow the
            // order of the puts.
            JSONObject info = new JSONObject();
            info.put("board", Build.BOARD);
            info.put("brand", Build.BRAND);
            info.put("device", Build.DEVICE);
            info.put("hardware", Build.HARDWARE);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("product", Build.PRODUCT);
            info.put("fingerprint", Build.FINGERPRINT);
            // The metrics come from the context's resources, so width and height are pixels for
            // the current orientation; in landscape the width is the larger value.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("densityDpi", metrics.densityDpi);
            return info.toJSONString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One entry (name, vendor, type) per sensor the device has.
     */
    public static String getSensorInfo(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            JSONArray sensors = new JSONArray();
            // TYPE_ALL lists every sensor, including several of the same type; type is the numeric
            // Sensor constant, for example 1 for an accelerometer.
            for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                JSONObject item = new JSONObject();
                item.put("name", sensor.getName());
                item.put("vendor", sensor.getVendor());
                item.put("type", sensor.getType());
                // The array keeps the order that getSensorList returns.
                sensors.add(item);
            }
            return sensors.toJSONString();
        } catch (Exception e) {
            // A null SensorManager throws in the loop, and this catch turns that into "".
            return "";
        }
    }
}

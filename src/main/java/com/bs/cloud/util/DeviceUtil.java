/*
 * Collects manufacturer, model, OS release, operator name, IMEI and active network type into a
 * DeviceVo. When a system service is missing or a permission is denied, the matching field is left
 * null. The first call also stores a random deviceId preference, which later calls keep.
 */
package com.bs.cloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bs.cloud.model.device.DeviceVo;
import com.bsoft.baselib.base.TPreferences;

import java.util.UUID;

/**
 * 设备信息，用于上报设备
 */
public class DeviceUtil {

    public static DeviceVo getDeviceInfo(Context context) {
        DeviceVo vo = new DeviceVo();
        vo.manufacturer = Build.MANUFACTURER;
        vo.model = Build.MODEL;
        vo.version = Build.VERSION.RELEASE;
        // 本次安装的设备id：第一次取设备信息时生成，存于 deviceId（上报设备时作为 uuid）
        if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("deviceId"))) {
            // Written once per install; later calls find it already set and keep the same value.
            TPreferences.getInstance().setStringData("deviceId", UUID.randomUUID().toString());
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            vo.operator = tm.getNetworkOperatorName();
            try {
                vo.imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // 没有电话权限（或系统不再开放）时不上报 imei
                vo.imei = null;
            }
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // Type name of the active network, or null when there is no active network.
            vo.network = info != null ? info.getTypeName() : null;
        } catch (SecurityException e) {
            vo.network = null;
        }
        return vo;
    }
}

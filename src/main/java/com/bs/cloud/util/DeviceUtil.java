package com.bs.cloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bs.cloud.model.device.DeviceVo;

/**
 * 设备信息，用于上报设备
 */
public class DeviceUtil {

    public static DeviceVo getDeviceInfo(Context context) {
        DeviceVo vo = new DeviceVo();
        vo.manufacturer = Build.MANUFACTURER;
        vo.model = Build.MODEL;
        vo.version = Build.VERSION.RELEASE;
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
            vo.network = info != null ? info.getTypeName() : null;
        } catch (SecurityException e) {
            vo.network = null;
        }
        return vo;
    }
}

/*
 * Network checks based on the active NetworkInfo. Both public methods go through activeNetwork(),
 * which yields null when there is no ConnectivityManager or no active network. Null counts as not
 * connected.
 */
package com.selverio.bluetoothpic.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtils {

    /**
     * 当前是否有可用的网络连接。
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是否是 WiFi。
     */
    public static boolean isWifiNetWork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when the device has no default network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

/*
 * Wraps a private SharedPreferences file named "bluetoothpic" that stores JSON text under string
 * keys.
 */
package com.selverio.bluetoothpic.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙相关数据的本地保存，键见 NamingRule。
 */
public class Preference {
    private final SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences("bluetoothpic", Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回 ""。
     */
    public String getBluetoothInformation(String key) {
        return preferences.getString(key, "");
    }

    public void setBluetoothInformation(String key, String json) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        preferences.edit().putString(key, json).apply();
    }
}

/*
 * Wraps one private SharedPreferences file for string and boolean values. Constructing it,
 * typically once at startup, publishes the object through the static getInstance. Every write goes
 * through apply, so memory is updated at once and the disk write happens in the background.
 */
package com.bsoft.baselib.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装。构造时设置静态实例，之后通过 getInstance() 取用。
 */
public class TPreferences {

    private static final String NAME = "bsoft_preferences";

    /**
     * Set by the constructor; null until the first construction, and replaced by each later one.
     */
    private static TPreferences instance;

    private final SharedPreferences preferences;

    public TPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        instance = this;
    }

    public static TPreferences getInstance() {
        return instance;
    }

    /**
     * 没有保存过时返回 null
     */
    public String getStringData(String key) {
        return preferences.getString(key, null);
    }

    /**
     * value 为 null 时删除该项
     */
    public void setStringData(String key, String value) {
        // Removing the key makes a later getStringData fall back to its null default.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 没有保存过时返回 false
     */
    public boolean getBooleanData(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}

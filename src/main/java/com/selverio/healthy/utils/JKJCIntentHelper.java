/*
 * Opens a page class through the xlibs IntentHelper, optionally packing a single int into the
 * Bundle it passes along.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.os.Bundle;

import com.ralvomex.xlibs.core.bridge.IntentHelper;

/**
 * 打开页面；实现交给 xlibs 的 IntentHelper
 */
public class JKJCIntentHelper {

    public static void openClass(Context context, Class<?> cls, Bundle bundle) {
        IntentHelper.openClass(context, cls, bundle);
    }

    /**
     * type 放在 "key1" 中传给页面
     */
    public static void openClass(Context context, Class<?> cls, int type) {
        Bundle bundle = new Bundle();
        // Pages read the value back from the key key1.
        bundle.putInt("key1", type);
        openClass(context, cls, bundle);
    }
}

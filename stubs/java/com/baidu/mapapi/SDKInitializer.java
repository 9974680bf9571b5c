// Stand-in for the Baidu Map SDK (com.baidu.mapapi): there is no map engine to start, so
// initialize only accepts the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}

/*
 * Press-twice-to-exit helper keyed on one static timestamp shared by all activities.
 */
package com.bsoft.baselib.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 再按一次退出：2 秒内第二次调用时关闭该 Activity，否则提示。
 */
public class ExitUtil {

    private static final long INTERVAL = 2000;

    private static long lastTime;

    public static void ExitApp(Activity activity) {
        long now = System.currentTimeMillis();
        // lastTime starts at 0, so the first call always shows the toast; it is reset to 0 after
        // finishing, so the next call shows the toast again.
        if (now - lastTime > INTERVAL) {
            lastTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            lastTime = 0;
            activity.finish();
        }
    }
}

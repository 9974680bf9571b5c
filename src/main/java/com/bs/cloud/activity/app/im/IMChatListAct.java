/*
 * Holds one static helper that asks the activity cache for MainTabActivity instances and calls
 * refresh on each, so the IM screens can update the main tab after a conversation or group
 * changes.
 */
package com.bs.cloud.activity.app.im;

import android.app.Activity;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.bs.cloud.activity.home.MainTabActivity;

public class IMChatListAct {
    public static void refresh() {
        for (Activity activity :
                ActivityManager.getInstance().findActivities(MainTabActivity.class)) {
            if (activity instanceof MainTabActivity){
                ((MainTabActivity) activity).refresh();
            }
        }
    }
}

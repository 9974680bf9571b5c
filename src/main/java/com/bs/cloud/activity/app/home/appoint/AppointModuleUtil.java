/*
 * Returns the intent that begins appointment booking at AppointChangePatientActivity2; the caller
 * must start it.
 */
package com.bs.cloud.activity.app.home.appoint;

import android.content.Context;
import android.content.Intent;

/**
 * 预约挂号模块入口
 */
public class AppointModuleUtil {

    /**
     * 打开预约挂号：先选要预约的居民
     */
    public static Intent getStartAct(Context context) {
        return new Intent(context, AppointChangePatientActivity2.class);
    }
}

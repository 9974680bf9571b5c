package com.bsoft.userActionRecorder.init;

import android.app.Application;
import android.util.Log;

/**
 * 用户行为记录: keeps the current product and user and writes each event to the log when debug
 * is on. Nothing is sent anywhere; the net url is only kept.
 */
public class RecorderInit {
    private static final String TAG = "UserActionRecorder";
    private static RecorderInit instance;
    private boolean debug;
    private String netUrl;
    private RecordProductVo product;
    private RecordUserVo user;

    public static RecorderInit init(Application application, boolean debug) {
        getInstance().debug = debug;
        return instance;
    }

    public static synchronized RecorderInit getInstance() {
        if (instance == null) {
            instance = new RecorderInit();
        }
        return instance;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    /**
     * 应用启动
     */
    public void appStart(RecordProductVo product) {
        this.product = product;
        log("appStart " + product);
    }

    /**
     * 用户登录; a null user (nobody logged in) is recorded as such.
     */
    public void appLogin(RecordUserVo user) {
        this.user = user;
        log("appLogin " + user);
    }

    /**
     * 用户登出
     */
    public void appLoginOut() {
        log("appLoginOut " + user);
        this.user = null;
    }

    private void log(String event) {
        if (debug) Log.d(TAG, event + (product == null ? "" : " [" + product + "]"));
    }
}

/*
 * Singleton that keeps the current product, user, debug flag and server base address, and turns
 * appStart, appLogin and appLoginOut into events. record builds the JSON body on the caller's
 * thread and posts it with an HTTP POST on one background thread, so events go out in the order
 * they were recorded. appStart and appLogin store their value before recording; appLoginOut
 * records first and then clears the user.
 */
package com.bsoft.userActionRecorder.init;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户行为记录: keeps the current product and user, and sends each event with them to the net
 * url's recorder/event, in order on a background thread (also written to the log when debug is
 * on). A failed send is only logged.
 */
public class RecorderInit {
    private static final String TAG = "UserActionRecorder";
    private static RecorderInit instance;
    /**
     * A single thread runs the sends one at a time in submission order.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();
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
        record("appStart");
    }

    /**
     * 用户登录; a null user (nobody logged in) is recorded as such.
     */
    public void appLogin(RecordUserVo user) {
        this.user = user;
        record("appLogin");
    }

    /**
     * 用户登出
     */
    public void appLoginOut() {
        record("appLoginOut");
        this.user = null;
    }

    private void record(String event) {
        if (debug) Log.d(TAG, event + " " + user + (product == null ? "" : " [" + product + "]"));
        // Without a base address nothing is sent, though the debug log line above is still
        // written.
        if (netUrl == null) return;
        final JsonObject body = new JsonObject();
        body.addProperty("event", event);
        // A null product or user becomes JSON null in the body.
        body.add("product", gson.toJsonTree(product));
        body.add("user", gson.toJsonTree(user));
        body.addProperty("time", System.currentTimeMillis());
        // The path is appended directly, so netUrl needs its own trailing slash.
        final String url = netUrl + "recorder/event";
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        } finally {
                            out.close();
                        }
                        // Reading the response code makes the request finish before the connection
                        // is closed; the code itself is not checked.
                        connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed address, is only logged as a warning, and
                    // the event is not retried.
                    Log.w(TAG, "send " + url + " failed", e);
                }
            }
        });
    }
}

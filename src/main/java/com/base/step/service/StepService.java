/*
 * Counts the user's steps per day from the phone's step sensor and keeps them in private shared
 * preferences, one int per day key, plus the last raw counter reading. onStartCommand either stops
 * the service or registers this object as sensor listener once. It prefers the step detector and
 * falls back to the cumulative step counter. onSensorChanged turns each event into a step
 * increment, adds it to today's total and broadcasts the new total inside this app. The static
 * getSteps reads the same preferences, so callers can read counts without binding to the service.
 */
package com.base.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.selverio.android.common.utils.DateFormatUtils;

import java.util.Date;

/**
 * 计步服务：监听手机的计步传感器（优先单步检测，没有时用累计计步），按天累计步数保存在本地，
 * 每有新的步数就发出 ACTION_STEP 广播（extra "steps" 为当天步数）。
 * 启动参数 "key1" 为用户；"bushu_stop_order" 为 true 时停止计步。
 */
public class StepService extends Service implements SensorEventListener {
    public static final String ACTION_STEP = "com.base.step.ACTION_STEP";
    private static final String PREFS = "jkjc_steps";
    /**
     * Key for the last raw cumulative counter value; it shares the preference file with the
     * per-day keys.
     */
    private static final String KEY_COUNTER = "last_counter";

    private SensorManager sensorManager;
    /**
     * True only while a listener is registered. Repeated start commands therefore register once,
     * and onDestroy unregisters only when needed.
     */
    private boolean listening;

    /**
     * 某天（"yyyy-MM-dd"）的步数
     */
    public static int getSteps(Context context, String day) {
        return prefs(context).getInt(day, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("bushu_stop_order", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!listening) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // With neither sensor present nothing is registered, listening stays false and no
            // steps are counted.
            Sensor sensor = detector != null ? detector : counter;
            if (sensor != null) {
                // registerListener returns false when registration fails, so listening stays false
                // and the next start command tries again.
                listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int added;
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            added = 1;
        } else {
            // 累计计步为开机以来的总数，取与上次的差；重启后总数变小时从头算
            int total = (int) event.values[0];
            int last = prefs(this).getInt(KEY_COUNTER, -1);
            prefs(this).edit().putInt(KEY_COUNTER, total).apply();
            // Example: last 1200 and total 1250 add 50. A total of 30 after a reboot (below 1200)
            // adds 30. The first reading (last -1) adds 0 and only records the baseline.
            added = last < 0 ? 0 : (total >= last ? total - last : total);
        }
        if (added <= 0) {
            return;
        }
        // The day key must be in the same format that callers of getSteps pass in, or they read 0.
        String today = DateFormatUtils.formatDate(new Date());
        int steps = getSteps(this, today) + added;
        prefs(this).edit().putInt(today, steps).apply();
        Intent intent = new Intent(ACTION_STEP);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(getPackageName());
        intent.putExtra("steps", steps);
        sendBroadcast(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the application context so every caller, service or not, reads and writes the same
     * preference file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

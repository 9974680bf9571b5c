/*
 * Stand-in for the phone's step sensor (android.hardware.Sensor.TYPE_STEP_DETECTOR), which
 * StepService listens to. It plays the sensor through Robolectric's sensor shadows: start() adds a
 * step detector to the SensorManager (ShadowSensorManager.addSensor), walk(n) reports n steps to the
 * registered listeners, one event a step.
 *
 * This file is compiled with the app, where Robolectric (a test library) is not on the class path,
 * so it reaches the shadows by name (org.robolectric.shadow.api.Shadow.extract, ShadowSensor,
 * SensorEventBuilder).
 */
package com.base.step.standin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class StepSensorStandIn {
    private final SensorManager sensorManager;
    private Sensor sensor;
    private long timestamp;

    public StepSensorStandIn(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Puts the step detector on the phone; StepService started afterwards finds it. */
    public StepSensorStandIn start() {
        try {
            sensor = (Sensor) Class.forName("org.robolectric.shadows.ShadowSensor")
                    .getMethod("newInstance", int.class).invoke(null, Sensor.TYPE_STEP_DETECTOR);
            Object shadow = shadowOfSensorManager();
            shadow.getClass().getMethod("addSensor", Sensor.class).invoke(shadow, sensor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the step sensor stand-in needs Robolectric", e);
        }
        return this;
    }

    /** Takes steps: one detector event each. */
    public void walk(int steps) {
        try {
            Class<?> builderClass = Class.forName("org.robolectric.shadows.SensorEventBuilder");
            Object shadow = shadowOfSensorManager();
            for (int i = 0; i < steps; i++) {
                Object builder = builderClass.getMethod("newBuilder").invoke(null);
                builderClass.getMethod("setSensor", Sensor.class).invoke(builder, sensor);
                builderClass.getMethod("setValues", float[].class).invoke(builder, (Object) new float[]{1f});
                builderClass.getMethod("setTimestamp", long.class).invoke(builder, ++timestamp);
                SensorEvent event = (SensorEvent) builderClass.getMethod("build").invoke(builder);
                shadow.getClass().getMethod("sendSensorEventToListeners", SensorEvent.class).invoke(shadow, event);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the step sensor stand-in needs Robolectric", e);
        }
    }

    private Object shadowOfSensorManager() throws ReflectiveOperationException {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                .invoke(null, sensorManager);
    }
}

/*
 * Turns accelerometer readings into shake callbacks. startListening registers this object with the
 * sensor service at normal delay. onSensorChanged calls the listener for every event in which any
 * single axis exceeds 14 m/s² in magnitude. Events keep arriving until stopListening unregisters
 * the object.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtils implements SensorEventListener {
    /**
     * Compared with the absolute value of each axis separately; gravity alone, about 9.8 m/s²,
     * stays below it on any one axis.
     */
    private static final int SHAKE_THRESHOLD = 14;
    private SensorManager sensorManager;
    private ShakeListener listener;

    public ShakeUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // For example, a reading of (3, 15, -2) fires because |15| > 14, while (10, 10, 0)
            // does not, even though its combined size is larger. A single shake can fire on
            // several consecutive events.
            if ((Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD || Math.abs(values[2]) > SHAKE_THRESHOLD)) {
                System.out.println("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);
                // If no listener has been set, shakes are dropped.
                if (listener != null) {
                    listener.onShake();
                }
            }
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}

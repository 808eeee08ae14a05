package com.jalrobex.hairstylesstepbystep.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Process-wide singleton that reads the accelerometer while started and tells its listener how far
 * the device is turned.
 */
public class ScreenRotateUtils implements SensorEventListener {

    /**
     * The last reading's x value; its sign tells which way the device is turned.
     */
    public static float orientationDirection;

    private static ScreenRotateUtils instance;
    private final SensorManager sensorManager;
    private OrientationChangeListener listener;

    public interface OrientationChangeListener {
        /**
         * Degrees: 0 upright, clockwise to 359; -1 while the device lies flat.
         */
        void orientationChange(int orientation);
    }

    private ScreenRotateUtils(Context context) {
        // Holds the application context, so the singleton keeps no Activity alive.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The first call's context is the one used; contexts passed later are ignored.
     */
    public static ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtils(context);
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Updated on every reading, flat ones included.
        orientationDirection = x;
        // Stays -1 unless 4(x²+y²) ≥ z², that is, tilted at least about 26.6 degrees from flat.
        int orientation = -1;
        // Gravity mostly along z means the device lies flat and has no orientation.
        if ((x * x + y * y) * 4 >= z * z) {
            // E.g. x=9.8, y=0 gives atan2 180 and so 270; x=0, y=9.8 gives 90 and so 0. Adding 360
            // keeps the value positive before the modulo.
            orientation = (90 - Math.round((float) Math.toDegrees(Math.atan2(y, -x))) + 360) % 360;
        }
        if (listener != null) {
            listener.orientationChange(orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

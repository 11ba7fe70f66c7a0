/*
 * Wraps the system SensorManager so that one listener gets every accelerometer reading, plus a
 * shake callback carrying the reading's force. The manager, the sensor and the current
 * SensorEventListener live in static fields shared by all callers. isSupported fills the first
 * two, startListening uses them and records the third, and stopListening unregisters that third
 * one.
 */
package com.lannedor.sensorlocker.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Static helpers that feed accelerometer readings to an AccelerometerListener.
 */
public class AccelerometerManager {

    private static Sensor mAccelerometer;
    private static SensorManager mSensorManager;
    private static SensorEventListener mListener;

    public static boolean isSupported(Context context){
        mSensorManager = ( SensorManager ) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        return mAccelerometer != null;
    }

    /**
     * Needs isSupported to be called first. The force of a reading is its magnitude in m/s², so a
     * phone lying still (about 9.81) is below every threshold.
     */
    public static void startListening(final AccelerometerListener listener){
        mSensorManager.registerListener(mListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                listener.onAccelerationChanged(x, y, z);
                float force = (float) Math.sqrt(x * x + y * y + z * z);
                // A fixed floor, not the saved threshold: forces at or below SHAKE_LOW never reach
                // onShake, and any higher threshold has to be checked by the listener. For
                // example, a reading of 0, 12.6, 16.8 gives sqrt(441) = 21.
                if(force > Constants.SHAKE_THRESHOLD.SHAKE_LOW){
                    listener.onShake(force);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) { }
        }, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Unregisters the listener that startListening registered last.
     */
    public static void stopListening(){
        if(mListener != null){
            mSensorManager.unregisterListener(mListener);
        }
    }
}

/*
 * Locks or wakes the screen when a proximity reading comes more than 350 and less than 1000 ms
 * after the first reading of a timing window. onSensorChanged opens the window and acts, runnable
 * closes it, and both share counter and windowStart; onDestroy unregisters and enqueues the job
 * again.
 */
package com.lannedor.sensorlocker.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.lannedor.sensorlocker.utility.Utils;

public class ProximityService extends JobIntentService implements SensorEventListener{

    /**
     * Window flag: 0 means no window is open, 1 means the first reading has set windowStart and a
     * reset is pending.
     */
    int counter = 0;
    private Sensor mProximity;
    private SensorManager mSensorManager;
    long windowStart = 0;

    /**
     * Created with the looper of the thread that builds the service, so runnable runs on that
     * thread after its delay.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("handler start","--> yes");
            counter = 0;
            windowStart = 0;
        }
    };

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ProximityService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        mSensorManager = ( SensorManager ) getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor( Sensor.TYPE_PROXIMITY );
        mSensorManager.registerListener( this, mProximity, SensorManager.SENSOR_DELAY_NORMAL );
    }

    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        mSensorManager = ( SensorManager ) getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor( Sensor.TYPE_PROXIMITY );
        mSensorManager.registerListener( this, mProximity, SensorManager.SENSOR_DELAY_NORMAL );
        return super.onStartCommand(i, flags, startId);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void onSensorChanged(SensorEvent event) {
        // The first reading of a window stamps its start and schedules runnable to close it 1500
        // ms later, so readings that lead to no action expire.
        if(counter == 0) {
            windowStart = SystemClock.uptimeMillis();
            counter++;
            handler.postDelayed(runnable,1500);
        }

        Log.d("difference ", " --> " +(SystemClock.uptimeMillis() - windowStart));

        // Measured from the window's first reading, which itself measures near 0 and never acts;
        // e.g. readings at 0 and 600 ms act, while one at 1200 ms does not.
        if ((SystemClock.uptimeMillis() - windowStart) > 350 && (SystemClock.uptimeMillis() - windowStart) < 1000) {
            Log.d("landscape mode", "-->"+Utils.isDeviceInLandScapeMode(this));
           // Locks only with admin rights active, screen on, swipe lock saved as on, and not
           // counted as landscape; otherwise a dark screen with swipe unlock on is woken.
           if(Utils.checkAdministrationPermission(this) && Utils.isScreenAwake(this) && Utils.isSwipeLock(this) && !Utils.isDeviceInLandScapeMode(this)){
               Utils.lockDevice(this);
               // Drops the pending 1500 ms reset and clears the window now, so the next reading
               // starts a new window.
               handler.removeCallbacks(runnable);
               runnable.run();
           }
           else if(!Utils.isScreenAwake(this) && Utils.isSwipeUnLock(this)){
               Utils.wakeDevice(this);
               handler.removeCallbacks(runnable);
               runnable.run();
           }

        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) { }

    @Override
    public void onDestroy() {
        Log.d("in destroy","--> yes");
        // Stops this instance's listening and enqueues itself again, so listening starts up again.
        if(mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        enqueueWork(this, new Intent());
        super.onDestroy();
    }

    @Override
    public @Nullable
    IBinder onBind(Intent i)
    {
        return null;
    }

}

/*
 * Locks or wakes the screen when the accelerometer reports a shake stronger than the saved
 * threshold. onHandleWork starts AccelerometerManager listening and passes itself, onShake decides
 * and acts, and runnable ends a 1000 ms pause during which counter blocks further actions.
 */
package com.lannedor.sensorlocker.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.lannedor.sensorlocker.utility.AccelerometerListener;
import com.lannedor.sensorlocker.utility.AccelerometerManager;
import com.lannedor.sensorlocker.utility.Utils;

public class ShakeService extends JobIntentService implements AccelerometerListener{

    /**
     * 0 lets a shake act; 1 blocks shakes until runnable clears it 1000 ms after an action.
     */
    private int counter = 0;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            counter = 0;
        }
    };

    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService needs the same job id on every enqueue for this class, apart from
        // ProximityService's, since JobScheduler keeps one job per id.
        enqueueWork(context, ShakeService.class, 1001, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (AccelerometerManager.isSupported(this)) {

            //Start Accelerometer Listening
            AccelerometerManager.startListening(this);
        }

    }

    @Override
    public void onCreate()
    {
        Log.d("Shake service","--> Oncreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("in destroy","--> shake service");
        // Stops this instance's listening and enqueues itself again, so listening starts up again.
        AccelerometerManager.stopListening();
        enqueueWork(this, new Intent());
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void onShake(float force) {
        Log.d( "shake dected ", "-->"+force);
        // The threshold is the saved value, 20 by default; e.g. with 20, a force of 25 acts once
        // and a second 25 within the next second is ignored.
        if(force > Utils.getShakeValue(this) && counter == 0){
            // Locking needs admin rights active, screen on and shake lock on; otherwise a dark
            // screen with shake unlock on is woken. If neither holds, counter stays 0 and the next
            // strong shake is checked again.
            if(Utils.checkAdministrationPermission(this) && Utils.isScreenAwake(this) && Utils.isShakeLock(this)){
                //lock mobile
                Utils.lockDevice(this);
                counter++;
                handler.postDelayed(runnable,1000);
            }
            else if(!Utils.isScreenAwake(this) && Utils.isShakeUnLock(this)){
                Utils.wakeDevice(this);
                counter++;
                handler.postDelayed(runnable,1000);
            }

        }
    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {}

}

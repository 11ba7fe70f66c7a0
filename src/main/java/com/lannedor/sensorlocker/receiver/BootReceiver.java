/*
 * Enqueues the proximity job and the shake job when a broadcast arrives, each only if the device
 * has the matching sensor; the intent's action is not read.
 */
package com.lannedor.sensorlocker.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.lannedor.sensorlocker.service.ProximityService;
import com.lannedor.sensorlocker.service.ShakeService;
import com.lannedor.sensorlocker.utility.Utils;

public class BootReceiver extends WakefulBroadcastReceiver{

    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"Received BOOT_COMPLETE_ACTION");

        //check for proximity sensor
        if(Utils.isProximityAvailable(context)){
            // The empty intent carries nothing; onHandleWork ignores it and only starts the sensor
            // listening.
            ProximityService.enqueueWork(context,new Intent());
        }

        //check for shake sensor
        if(Utils.isShakeAvailable(context)){
            ShakeService.enqueueWork(context,new Intent());
        }
    }
}

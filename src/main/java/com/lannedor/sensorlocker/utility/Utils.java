/*
 * Static helpers for the services and the boot receiver: sensor checks, device admin checks and
 * requests, locking, waking, screen and orientation checks, and boolean and float settings kept in
 * the default shared preferences. The static fields are shared state: admin calls overwrite
 * mDevicePolicyManager and mComponentName, and unRegisterAsAdmin only reads them, so an earlier
 * admin call must have set them.
 */
package com.lannedor.sensorlocker.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.lannedor.sensorlocker.receiver.MyAdminReceiver;

public class Utils {

    /**
     * Holds whichever sensor the last availability check looked up; each check overwrites it.
     */
    private static Sensor mSensor;
    private static SensorManager mSensorManager;
    public static DevicePolicyManager mDevicePolicyManager;
    public static ComponentName mComponentName;
    /**
     * Request code passed to startActivityForResult and returned to the calling activity with the
     * user's answer.
     */
    static final private int ADMIN_INTENT = 15;
    private static final String description = "Sample Administrator description";

    /**
     * True only while the user has enabled MyAdminReceiver as a device admin; also sets the two
     * shared admin fields.
     */
    public static boolean checkAdministrationPermission(Context context){
        mDevicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(context, MyAdminReceiver.class);
        return mDevicePolicyManager.isAdminActive(mComponentName);
    }

    /**
     * context must be an Activity because of the cast below; the system shows the admin prompt
     * with description as its explanation and reports back under ADMIN_INTENT.
     */
    public static void registerAsAdmin(Context context){

        mDevicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        mComponentName = new ComponentName(context, MyAdminReceiver.class);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);

        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,description);

        ((Activity)context).startActivityForResult(intent, ADMIN_INTENT);
    }

    public static void unRegisterAsAdmin(){
        // Uses the fields set by an earlier checkAdministrationPermission or registerAsAdmin call;
        // without one both are null.
        mDevicePolicyManager.removeActiveAdmin(mComponentName);
    }

    public static boolean isProximityAvailable(Context context){
        //check for proximity sensor
        mSensorManager = ( SensorManager ) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_PROXIMITY );
        // A null default sensor means the device has none of that type.
        return mSensor != null;
    }

    public static boolean isShakeAvailable(Context context){
        //check for accelerometer sensor
        mSensorManager = ( SensorManager ) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        return mSensor != null;
    }

    public static void wakeDevice(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken and ON_AFTER_RELEASE
        // keeps it on for a while afterwards, so the lock can be released at once.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tag");
        wl.acquire();
        wl.release();
    }

    public static void lockDevice(Context context){
        mDevicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // lockNow needs this app to be an active device admin; both services check
        // checkAdministrationPermission before calling.
        mDevicePolicyManager.lockNow();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public static boolean isScreenAwake(Context context){
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        boolean isWokeUp;
        // isInteractive exists from API 20; older releases fall back to isScreenOn.
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.KITKAT_WATCH){
            isWokeUp = powerManager.isScreenOn();
        }
        else{
            isWokeUp = powerManager.isInteractive();
        }
        return isWokeUp;
    }

    public static boolean isDeviceInLandScapeMode(Context context){
        // Landscape counts only when the saved landscape setting is on; with it off, a landscape
        // screen returns false and does not block swipe locking.
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isLandScapeModeOn(context));
    }


    /**
     * Each getSharedPreferences helper returns the same default preferences file; only the key
     * differs between settings.
     */
    public static SharedPreferences getSharedPreferencesSwipeLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * commit writes synchronously; value is unboxed, so it must not be null.
     */
    public static void setSwipeLock(Context context, Boolean value) {
        SharedPreferences.Editor prefsEditor = getSharedPreferencesSwipeLock(context).edit();
        prefsEditor.putBoolean(Constants.PREFERENCE.SWIPE_LOCK, value);
        prefsEditor.commit();
    }
    public static Boolean isSwipeLock(Context context) {
        // Unset means false, so every feature switch starts off.
        return getSharedPreferencesSwipeLock(context)
                .getBoolean(Constants.PREFERENCE.SWIPE_LOCK, false);
    }


    public static SharedPreferences getSharedPreferencesShakeLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void setShakeLock(Context context, Boolean value) {
        SharedPreferences.Editor prefsEditor = getSharedPreferencesShakeLock(context).edit();
        prefsEditor.putBoolean(Constants.PREFERENCE.SHAKE_LOCK, value);
        prefsEditor.commit();
    }

    public static Boolean isShakeLock(Context context) {
        return getSharedPreferencesShakeLock(context)
                .getBoolean(Constants.PREFERENCE.SHAKE_LOCK, false);
    }

    public static SharedPreferences getSharedPreferencesSwipeUnLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void setSwipeUnLock(Context context, Boolean value) {
        SharedPreferences.Editor prefsEditor = getSharedPreferencesSwipeUnLock(context).edit();
        prefsEditor.putBoolean(Constants.PREFERENCE.SWIPE_UNLOCK, value);
        prefsEditor.commit();
    }
    public static Boolean isSwipeUnLock(Context context) {
        return getSharedPreferencesSwipeUnLock(context)
                .getBoolean(Constants.PREFERENCE.SWIPE_UNLOCK, false);
    }

    public static SharedPreferences getSharedPreferencesShakeUnLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void setShakeUnLock(Context context, Boolean value) {
        SharedPreferences.Editor prefsEditor = getSharedPreferencesShakeUnLock(context).edit();
        prefsEditor.putBoolean(Constants.PREFERENCE.SHAKE_UNLOCK, value);
        prefsEditor.commit();
    }
    public static Boolean isShakeUnLock(Context context) {
        return getSharedPreferencesShakeUnLock(context).getBoolean(Constants.PREFERENCE.SHAKE_UNLOCK, false);
    }


    public static SharedPreferences getSharedPreferencesLandScape(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void setLandScapeModeOn(Context context, Boolean value) {
        SharedPreferences.Editor prefsEditor = getSharedPreferencesLandScape(context).edit();
        prefsEditor.putBoolean(Constants.PREFERENCE.LANDSCAPE_MODE, value);
        prefsEditor.commit();
    }
    public static Boolean isLandScapeModeOn(Context context) {
        return getSharedPreferencesLandScape(context).getBoolean(Constants.PREFERENCE.LANDSCAPE_MODE, false);
    }

    public static SharedPreferences getSharedPreferencesShakeThreshHold(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * value is unboxed and must not be null; Constants defines 15, 20 and 30 as thresholds.
     */
    public static void setShakeValue(Context context, Float value) {
        SharedPreferences.Editor prefsEditor = getSharedPreferencesShakeThreshHold(context).edit();
        prefsEditor.putFloat(Constants.PREFERENCE.SHAKE_THRESHOLD, value);
        prefsEditor.commit();
    }
    /**
     * ShakeService acts only when the force is strictly greater than this value, so a force equal
     * to it does not act.
     */
    public static float getShakeValue(Context context) {
        // Defaults to SHAKE_MEDIUM when no threshold has been saved.
        return getSharedPreferencesShakeThreshHold(context).getFloat(Constants.PREFERENCE.SHAKE_THRESHOLD, Constants.SHAKE_THRESHOLD.SHAKE_MEDIUM);
    }
}

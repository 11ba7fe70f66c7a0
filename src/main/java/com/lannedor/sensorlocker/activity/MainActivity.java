/*
 * Saves the app's settings from the launcher screen's checkboxes and radio buttons through Utils,
 * and shows them again on every resume. onCreate first sends an explicit broadcast to
 * BootReceiver, so the sensor services start without waiting for a reboot. onResume reads each
 * setting back, including whether admin rights are really active, and onClick writes only the one
 * the user just changed. The two sides agree because both go through the same Utils getters and
 * setters.
 */
package com.lannedor.sensorlocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lannedor.sensorlocker.R;
import com.lannedor.sensorlocker.receiver.BootReceiver;
import com.lannedor.sensorlocker.utility.Constants;
import com.lannedor.sensorlocker.utility.Utils;

/**
 * The launcher screen: shows and saves the settings that the services read, asks for or gives up
 * admin rights, and starts the sensor services as BootReceiver does after boot.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // BootReceiver starts the services for the sensors present, so they run before the next boot.
        sendBroadcast(new Intent(this, BootReceiver.class));
    }

    /**
     * Shows the saved settings, and the real admin state on coming back from the system's dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read from the device, not from a saved flag, so a box ticked while the system's admin
        // dialog was refused shows unticked again here.
        show(R.id.admin, Utils.checkAdministrationPermission(this));
        show(R.id.swipe_lock, Utils.isSwipeLock(this));
        show(R.id.swipe_unlock, Utils.isSwipeUnLock(this));
        show(R.id.shake_lock, Utils.isShakeLock(this));
        show(R.id.shake_unlock, Utils.isShakeUnLock(this));
        show(R.id.landscape_mode, Utils.isLandScapeModeOn(this));
        // Any saved value other than exactly SHAKE_LOW or SHAKE_HIGH, including the default on a
        // fresh install, shows the medium button.
        float shakeValue = Utils.getShakeValue(this);
        ((RadioGroup) findViewById(R.id.shake_threshold)).check(
                shakeValue == Constants.SHAKE_THRESHOLD.SHAKE_LOW ? R.id.shake_low
                        : shakeValue == Constants.SHAKE_THRESHOLD.SHAKE_HIGH ? R.id.shake_high : R.id.shake_medium);
    }

    /**
     * Only for the CheckBox ids; the cast fails on any other view.
     */
    private void show(int id, boolean checked) {
        ((CheckBox) findViewById(id)).setChecked(checked);
    }

    /**
     * The layout's click listener for every control; saves what the clicked control now shows.
     */
    public void onClick(View view) {
        // Radio buttons are CompoundButtons too, so the cast holds for every control; their state
        // is ignored below, since a click always selects them.
        boolean checked = ((CompoundButton) view).isChecked();
        switch (view.getId()) {
            case R.id.admin:
                if (checked) {
                    // Only asks for the rights: the box stays ticked even if the user refuses,
                    // until onResume reads the real state.
                    Utils.registerAsAdmin(this);
                } else {
                    Utils.unRegisterAsAdmin();
                }
                break;
            case R.id.swipe_lock:
                Utils.setSwipeLock(this, checked);
                break;
            case R.id.swipe_unlock:
                Utils.setSwipeUnLock(this, checked);
                break;
            case R.id.shake_lock:
                Utils.setShakeLock(this, checked);
                break;
            case R.id.shake_unlock:
                Utils.setShakeUnLock(this, checked);
                break;
            case R.id.landscape_mode:
                Utils.setLandScapeModeOn(this, checked);
                break;
            case R.id.shake_low:
                Utils.setShakeValue(this, Constants.SHAKE_THRESHOLD.SHAKE_LOW);
                break;
            case R.id.shake_medium:
                Utils.setShakeValue(this, Constants.SHAKE_THRESHOLD.SHAKE_MEDIUM);
                break;
            case R.id.shake_high:
                Utils.setShakeValue(this, Constants.SHAKE_THRESHOLD.SHAKE_HIGH);
                break;
        }
    }
}

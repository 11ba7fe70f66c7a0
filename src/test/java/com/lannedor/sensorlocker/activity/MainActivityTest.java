/*
 * Drives MainActivity through Robolectric and checks three things: that it shows what Utils saved,
 * that it writes back what is clicked, and that it asks for and gives up admin rights. Each test
 * gets a fresh application, so settings start empty, while the job enqueuers are cleared in setUp
 * because they would carry over. The controller is built once per test instance and not started
 * until a test calls setup, so a test can save settings or add sensors first.
 */
package com.lannedor.sensorlocker.activity;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.lannedor.sensorlocker.Device;
import com.lannedor.sensorlocker.R;
import com.lannedor.sensorlocker.utility.Constants;
import com.lannedor.sensorlocker.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @Before
    public void setUp() throws Exception {
        Device.clearJobs();
    }

    private boolean checked(int id) {
        return ((CheckBox) controller.get().findViewById(id)).isChecked();
    }

    private int shakeThreshold() {
        return ((RadioGroup) controller.get().findViewById(R.id.shake_threshold)).getCheckedRadioButtonId();
    }

    private void click(int id) {
        // performClick toggles a CheckBox before the click reaches MainActivity.onClick, so
        // onClick sees the new state.
        controller.get().findViewById(id).performClick();
    }

    @Test
    public void launchShowsTheSavedSettingsAndStartsTheServices() {
        Device.addSensor(Sensor.TYPE_PROXIMITY);
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        Utils.setSwipeLock(app, true);
        Utils.setShakeUnLock(app, true);
        Utils.setShakeValue(app, Constants.SHAKE_THRESHOLD.SHAKE_HIGH);

        controller.setup();
        // Runs the broadcast posted in onCreate, so BootReceiver has enqueued its jobs before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(checked(R.id.swipe_lock) && checked(R.id.shake_unlock));
        assertFalse(checked(R.id.admin) || checked(R.id.swipe_unlock) || checked(R.id.shake_lock)
                || checked(R.id.landscape_mode));
        assertEquals(R.id.shake_high, shakeThreshold());
        // One job per added sensor; the sorted set fixes the order.
        assertEquals("[.service.ProximityService, .service.ShakeService]", Device.pendingServices().toString());
    }

    @Test
    public void clickingEachControlStoresWhatUtilsReads() {
        controller.setup();
        assertEquals(R.id.shake_medium, shakeThreshold());

        for (int id : new int[]{R.id.swipe_lock, R.id.swipe_unlock, R.id.shake_lock, R.id.shake_unlock, R.id.landscape_mode}) {
            // Nothing is saved yet, so each click ticks its box and stores true.
            click(id);
        }
        assertTrue(Utils.isSwipeLock(app) && Utils.isSwipeUnLock(app) && Utils.isShakeLock(app)
                && Utils.isShakeUnLock(app) && Utils.isLandScapeModeOn(app));
        click(R.id.swipe_lock);
        assertFalse(Utils.isSwipeLock(app));

        click(R.id.shake_low);
        assertEquals(Constants.SHAKE_THRESHOLD.SHAKE_LOW, Utils.getShakeValue(app), 0);
        click(R.id.shake_high);
        assertEquals(Constants.SHAKE_THRESHOLD.SHAKE_HIGH, Utils.getShakeValue(app), 0);
        click(R.id.shake_medium);
        assertEquals(Constants.SHAKE_THRESHOLD.SHAKE_MEDIUM, Utils.getShakeValue(app), 0);
    }

    @Test
    public void adminBoxAsksForRightsShowsThemAndGivesThemUp() {
        controller.setup();
        click(R.id.admin);
        // The box click starts the system's add-admin screen for a result; the request names
        // MyAdminReceiver and uses request code 15.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(Device.admin(), request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(15, request.requestCode);

        // Robolectric shows no dialog, so the rights are still off and resuming unticks the box;
        // after the rights are granted through the shadow, resuming ticks it.
        controller.pause().resume();
        assertFalse(checked(R.id.admin));
        Device.setAdmin(true);
        controller.pause().resume();
        assertTrue(checked(R.id.admin));

        // The box is ticked now, so this click unticks it and takes the rights away.
        click(R.id.admin);
        assertFalse(Device.isAdmin());
    }
}

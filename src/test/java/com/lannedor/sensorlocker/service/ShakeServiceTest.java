/*
 * Checks when ShakeService locks or wakes the phone on a shake, against the threshold saved in
 * Utils. setUp grants admin rights, turns the screen on, saves both shake settings and calls
 * onHandleWork directly, so the service listens from the start. With the default threshold a force
 * of 21 acts and 19 does not. After an action, shakes within the next second are ignored.
 */
package com.lannedor.sensorlocker.service;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;

import com.lannedor.sensorlocker.Device;
import com.lannedor.sensorlocker.utility.Constants;
import com.lannedor.sensorlocker.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Sensor accelerometer;
    private ServiceController<ShakeService> service;

    @Before
    public void setUp() {
        accelerometer = Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        Device.setAdmin(true);
        Device.setScreenOn(true);
        Utils.setShakeLock(app, true);
        Utils.setShakeUnLock(app, true);
        service = Robolectric.buildService(ShakeService.class).create();
        service.get().onHandleWork(new Intent());
    }

    /** A reading whose magnitude is the given force in m/s². */
    private void shake(float force) {
        // Since 0.6² + 0.8² = 1, the magnitude equals force: 21 gives 0, 12.6, 16.8, and sqrt(441)
        // = 21.
        Device.sense(accelerometer, 0, force * 0.6f, force * 0.8f);
    }

    @Test
    public void shakeAboveTheSavedThresholdLocks() {
        shake(21);
        assertTrue(Device.locked());
    }

    @Test
    public void shakeWakesWhenTheScreenIsOff() {
        Device.setScreenOn(false);
        shake(21);
        assertTrue(Device.woken());
        assertFalse(Device.locked());
    }

    @Test
    public void noLockBelowTheSavedThresholdNorWithoutAdmin() {
        shake(19);
        // 29 would lock at the default, since 21 already does, but it stays below the high
        // threshold, so nothing happens.
        Utils.setShakeValue(app, Constants.SHAKE_THRESHOLD.SHAKE_HIGH);
        shake(29);
        assertFalse(Device.locked());

        Device.setAdmin(false);
        // Even a strong shake does nothing without admin rights.
        shake(40);
        assertFalse(Device.locked());
    }

    @Test
    public void shakesInTheSecondAfterAnActionAreIgnored() {
        shake(21);
        Device.setScreenOn(false);
        shake(21);
        // This shake falls within the second after the first one locked, so it does not wake the
        // off screen.
        assertFalse(Device.woken());

        Device.idle(1000);
        shake(21);
        assertTrue(Device.woken());
    }

    @Test
    public void destroyStopsListeningAndEnqueuesItselfAgain() throws Exception {
        Device.clearJobs();
        service.destroy();
        assertEquals("[.service.ShakeService]", Device.pendingServices().toString());
        shake(21);
        assertFalse(Device.locked());
    }
}

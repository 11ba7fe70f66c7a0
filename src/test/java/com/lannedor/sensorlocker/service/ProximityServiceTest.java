/*
 * Checks when ProximityService locks or wakes the phone on a hand waved over the sensor. setUp
 * grants admin rights, turns the screen on, saves both swipe settings and calls onHandleWork
 * directly, so the service is listening without going through the job scheduler; each test then
 * changes one condition. A reading of 0 followed by 5 counts as a wave at 600 ms apart, but not at
 * 200 or 1200 ms.
 */
package com.lannedor.sensorlocker.service;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;

import com.lannedor.sensorlocker.Device;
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
public class ProximityServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Sensor proximity;
    private ServiceController<ProximityService> service;

    @Before
    public void setUp() {
        proximity = Device.addSensor(Sensor.TYPE_PROXIMITY);
        Device.setAdmin(true);
        Device.setScreenOn(true);
        Utils.setSwipeLock(app, true);
        Utils.setSwipeUnLock(app, true);
        service = Robolectric.buildService(ProximityService.class).create();
        service.get().onHandleWork(new Intent());
    }

    /** Two readings the given time apart, then a wait past the window's reset. */
    private void wave(long millisApart) {
        Device.sense(proximity, 0);
        Device.idle(millisApart);
        Device.sense(proximity, 5);
        Device.idle(2000);
    }

    @Test
    public void waveLocksWhenTheScreenIsOn() {
        wave(600);
        assertTrue(Device.locked());
    }

    @Test
    public void waveWakesWhenTheScreenIsOff() {
        Device.setScreenOn(false);
        wave(600);
        assertTrue(Device.woken());
        // With the screen off the wave only wakes the phone through a wake lock, and does not lock
        // it.
        assertFalse(Device.locked());
    }

    @Test
    public void readingsTooCloseOrTooFarApartDoNothing() {
        wave(200);
        wave(1200);
        assertFalse(Device.locked() || Device.woken());
    }

    @Test
    public void noLockWithoutAdminNorInLandscapeWithTheLandscapeSetting() {
        Device.setAdmin(false);
        wave(600);
        assertFalse(Device.locked());

        Device.setAdmin(true);
        // Switches the device to landscape for the rest of this test.
        RuntimeEnvironment.setQualifiers("+land");
        Utils.setLandScapeModeOn(app, true);
        wave(600);
        assertFalse(Device.locked());

        // Still landscape, but with the setting off the orientation no longer blocks locking.
        Utils.setLandScapeModeOn(app, false);
        wave(600);
        assertTrue(Device.locked());
    }

    @Test
    public void destroyStopsListeningAndEnqueuesItselfAgain() throws Exception {
        Device.clearJobs();
        service.destroy();
        // Destroying the service puts its own job back and removes its listener, so a later wave
        // does nothing.
        assertEquals("[.service.ProximityService]", Device.pendingServices().toString());
        wave(600);
        assertFalse(Device.locked());
    }
}

package com.lannedor.sensorlocker.service;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;

import com.lannedor.sensorlocker.PendingJobs;
import com.lannedor.sensorlocker.receiver.MyAdminReceiver;
import com.lannedor.sensorlocker.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private final ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
    private ServiceController<ProximityService> service;

    @Before
    public void setUp() {
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        Utils.setSwipeLock(app, true);
        Utils.setSwipeUnLock(app, true);
        service = Robolectric.buildService(ProximityService.class).create();
        service.get().onHandleWork(new Intent());
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private void wave(long millisApart) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        idle(millisApart);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        idle(2000);
    }

    private boolean locked() {
        return app.getSystemService(KeyguardManager.class).isDeviceLocked();
    }

    @Test
    public void waveLocksWhenTheScreenIsOn() {
        wave(600);
        assertTrue(locked());
    }

    @Test
    public void waveWakesWhenTheScreenIsOff() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        wave(600);
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(locked());
    }

    @Test
    public void readingsTooCloseOrTooFarApartDoNothing() {
        wave(200);
        wave(1200);
        assertFalse(locked());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void noLockWithoutAdminNorInLandscapeWithTheLandscapeSetting() {
        app.getSystemService(DevicePolicyManager.class).removeActiveAdmin(admin);
        wave(600);
        assertFalse(locked());

        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        RuntimeEnvironment.setQualifiers("+land");
        Utils.setLandScapeModeOn(app, true);
        wave(600);
        assertFalse(locked());

        Utils.setLandScapeModeOn(app, false);
        wave(600);
        assertTrue(locked());
    }

    @Test
    public void destroyEnqueuesItselfAgain() throws Exception {
        PendingJobs.clear();
        service.destroy();
        assertEquals(Collections.singleton(ProximityService.class.getName()), PendingJobs.services());
    }
}

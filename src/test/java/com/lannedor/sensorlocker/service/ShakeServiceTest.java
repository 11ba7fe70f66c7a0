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
import com.lannedor.sensorlocker.utility.Constants;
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
public class ShakeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
    private ServiceController<ShakeService> service;

    @Before
    public void setUp() {
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        Utils.setShakeLock(app, true);
        Utils.setShakeUnLock(app, true);
        service = Robolectric.buildService(ShakeService.class).create();
        service.get().onHandleWork(new Intent());
    }

    /** A reading of the given magnitude in m/s², as the accelerometer reports it. */
    private void shake(float force) {
        shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, force * 0.6f, force * 0.8f}).build());
    }

    private boolean locked() {
        return app.getSystemService(KeyguardManager.class).isDeviceLocked();
    }

    @Test
    public void shakeAboveTheSavedThresholdLocks() {
        shake(21);
        assertTrue(locked());
    }

    @Test
    public void shakeWakesWhenTheScreenIsOff() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        shake(21);
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(locked());
    }

    @Test
    public void noLockBelowTheSavedThresholdNorWithoutAdmin() {
        shake(9.81f);
        shake(19);
        Utils.setShakeValue(app, Constants.SHAKE_THRESHOLD.SHAKE_HIGH);
        shake(29);
        assertFalse(locked());

        app.getSystemService(DevicePolicyManager.class).removeActiveAdmin(admin);
        shake(40);
        assertFalse(locked());
    }

    @Test
    public void shakesInTheSecondAfterAnActionAreIgnored() {
        shake(21);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        shake(21);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        shake(21);
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void destroyEnqueuesItselfAgain() throws Exception {
        PendingJobs.clear();
        service.destroy();
        assertEquals(Collections.singleton(ShakeService.class.getName()), PendingJobs.services());
    }
}

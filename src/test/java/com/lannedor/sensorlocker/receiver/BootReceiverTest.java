package com.lannedor.sensorlocker.receiver;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.lannedor.sensorlocker.PendingJobs;
import com.lannedor.sensorlocker.service.ProximityService;
import com.lannedor.sensorlocker.service.ShakeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PendingJobs.clear();
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootLeavesTheServiceOfEachSensorPending() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        boot();
        assertEquals(new HashSet<>(Arrays.asList(ProximityService.class.getName(), ShakeService.class.getName())),
                PendingJobs.services());
    }

    @Test
    public void bootWithoutSensorsLeavesNoJob() {
        boot();
        assertTrue(PendingJobs.services().isEmpty());
    }
}

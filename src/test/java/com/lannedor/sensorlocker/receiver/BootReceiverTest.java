/*
 * Checks that the boot-completed broadcast leaves one pending job for each service whose sensor
 * the phone has, and no job when it has none.
 */
package com.lannedor.sensorlocker.receiver;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;

import com.lannedor.sensorlocker.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Before
    public void setUp() throws Exception {
        Device.clearJobs();
    }

    private void boot() {
        // Sent to the whole application and only delivered once the main looper idles, hence the
        // idle before any job is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootLeavesTheServiceOfEachSensorPending() {
        Device.addSensor(Sensor.TYPE_PROXIMITY);
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        boot();
        // The names are sorted, so ProximityService always comes first.
        assertEquals("[.service.ProximityService, .service.ShakeService]", Device.pendingServices().toString());
    }

    @Test
    public void bootWithoutSensorsLeavesNoJob() {
        boot();
        assertEquals("[]", Device.pendingServices().toString());
    }
}

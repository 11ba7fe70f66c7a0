/*
 * Lets tests drive the Robolectric phone from one place: every helper fetches the system service
 * it needs from the current test application, then either changes it through its Robolectric
 * shadow or reads it back. With these helpers tests add sensors and push readings, and advance the
 * main looper's clock so scheduled work runs. They also switch admin rights and the screen, check
 * whether the phone got locked or a wake lock was taken, and list the jobs the app left pending.
 */
package com.lannedor.sensorlocker;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.JobIntentService;

import com.lannedor.sensorlocker.receiver.MyAdminReceiver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the phone that Robolectric plays, with its sensors, admin rights, screen, lock and jobs.
 */
public class Device {

    private static <T> T service(Class<T> type) {
        return RuntimeEnvironment.getApplication().getSystemService(type);
    }

    public static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // Registered with the shadow, so getDefaultSensor of this type returns it to the code
        // under test.
        shadowOf(service(SensorManager.class)).addSensor(sensor);
        return sensor;
    }

    public static void sense(Sensor sensor, float... values) {
        // Delivered synchronously to the listeners the SensorManager shadow holds.
        shadowOf(service(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis, running whatever posted work falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static ComponentName admin() {
        return new ComponentName(RuntimeEnvironment.getApplication(), MyAdminReceiver.class);
    }

    public static void setAdmin(boolean active) {
        if (active) {
            // Granting goes through the shadow, which needs no dialog; revoking uses the plain
            // service call.
            shadowOf(service(DevicePolicyManager.class)).setActiveAdmin(admin());
        } else {
            service(DevicePolicyManager.class).removeActiveAdmin(admin());
        }
    }

    public static boolean isAdmin() {
        return service(DevicePolicyManager.class).isAdminActive(admin());
    }

    public static void setScreenOn(boolean on) {
        shadowOf(service(PowerManager.class)).setIsInteractive(on);
    }

    public static boolean locked() {
        return service(KeyguardManager.class).isDeviceLocked();
    }

    public static boolean woken() {
        // Counts any wake lock created, whether it is still held or not.
        return ShadowPowerManager.getLatestWakeLock() != null;
    }

    /**
     * JobIntentService keeps one enqueuer per service class in a static map that outlives each
     * test's application, so a test that reads pending jobs clears it first.
     */
    public static void clearJobs() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    public static Set<String> pendingServices() {
        // A TreeSet sorts the names, so toString is stable, for example
        // [.service.ProximityService, .service.ShakeService]; the short class name is relative to
        // the package.
        Set<String> services = new TreeSet<>();
        for (JobInfo job : service(JobScheduler.class).getAllPendingJobs()) {
            services.add(job.getService().getShortClassName());
        }
        return services;
    }
}

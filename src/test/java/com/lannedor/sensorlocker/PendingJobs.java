package com.lannedor.sensorlocker;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.support.v4.app.JobIntentService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Test helper. JobIntentService keeps one enqueuer per service class in a static map that outlives
 * each test's application, so a test that reads pending jobs clears it first.
 */
public class PendingJobs {

    public static void clear() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    public static Set<String> services() {
        Set<String> services = new HashSet<>();
        for (JobInfo job : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            services.add(job.getService().getClassName());
        }
        return services;
    }
}

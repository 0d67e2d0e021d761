package com.melrodor.android360.library;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The job scheduler as the device runs it: Robolectric's scheduler keeps no enqueued work, so this
 * shadow keeps it, and runWork() hands each item to its JobIntentService on a worker thread, as
 * the system does.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobRunner extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /**
     * Each entry is {JobInfo, JobWorkItem}. The list is static and outlives a test until
     * clearWork() empties it.
     */
    private static final List<Object[]> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        // Every access holds the list's lock, because work can be queued from threads other than
        // the test's.
        synchronized (WORK) {
            WORK.add(new Object[]{job, work});
        }
        // The parent still records the job, so Robolectric's own view of the scheduler stays as it
        // was.
        return super.enqueue(job, work);
    }

    /** Drops the work left by an earlier test. */
    public static void clearWork() {
        synchronized (WORK) {
            WORK.clear();
        }
    }

    /** Runs the work enqueued so far for the given service; returns how many items ran. */
    public static int runWork(Class<? extends Service> serviceClass) throws Exception {
        List<Intent> intents = new ArrayList<>();
        synchronized (WORK) {
            // This loops over a copy, because removing from WORK while iterating it would throw
            // ConcurrentModificationException. Work for other services stays queued.
            for (Object[] item : new ArrayList<>(WORK)) {
                if (((JobInfo) item[0]).getService().getClassName().equals(serviceClass.getName())) {
                    intents.add(((JobWorkItem) item[1]).getIntent());
                    WORK.remove(item);
                }
            }
        }
        // One service instance handles every item, and it is created even when nothing matched, in
        // which case 0 is returned.
        final JobIntentService service = (JobIntentService) Robolectric.setupService(serviceClass);
        // onHandleWork is protected, so it is reached through reflection.
        final Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        for (final Intent intent : intents) {
            Thread worker = new Thread(() -> {
                try {
                    onHandleWork.invoke(service, intent);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            worker.start();
            // Joining before the next start runs the items one at a time, in the order they were
            // enqueued.
            worker.join();
        }
        return intents.size();
    }
}

/*
 * Schedules a one-off JobScheduler job that runs the same sync work as SyncService.
 */
package com.rallano.paradise.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {

    public static void start(Context context) {
        ComponentName serviceName = new ComponentName(context, SyncServiceJbS.class);

        // The fixed job ID 8888 means each new call to start replaces any pending job with this ID
        // instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(8888, serviceName);
        // The job runs no sooner than 1 s after scheduling, and the 60 s override deadline forces
        // it to run within a minute even if no constraint is met.
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(60 * 1000);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SyncService.doTheJob(this);
        // Returning false tells the scheduler the job finished inside this call, because doTheJob
        // ran synchronously here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job if it is stopped early.
        return false;
    }
}

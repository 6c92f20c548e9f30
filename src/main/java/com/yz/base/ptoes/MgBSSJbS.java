package com.yz.base.ptoes;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.yz.common.util.Constants;

/**
 * The job-service form of MgBSS, for API 26 and up.
 */
public class MgBSSJbS extends JobService {

    public static void start(Context context) {
        // Runs 1 s to 60 s after scheduling; a new schedule replaces a pending one with this id.
        JobInfo.Builder builder = new JobInfo.Builder(Constants.JOB_ID_MgBSSJbS, new ComponentName(context, MgBSSJbS.class));
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(60 * 1000);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        MgBSS.doTheJob(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

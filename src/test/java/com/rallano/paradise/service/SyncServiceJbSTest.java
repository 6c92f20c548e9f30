/*
 * Runs the sync job service against the test backend, which answers the active path with status
 * 200 and an empty JSON object, and checks what each job start sends. One test finds the job
 * already scheduled under id 8888. It shows that a start sends the active report, the stored
 * install referrer and a reach log, then drops the stored referrer. The other test shows that
 * repeated starts send reach every time but active only once per ten minutes.
 */
package com.rallano.paradise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallano.paradise.analytics.AnalyticsRealTimeHelper;
import com.yz.base.rf.InstRfrHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


import standin.backend.BackendRun;

public class SyncServiceJbSTest extends BackendRun {
    private static final String ACTIVE = AnalyticsRealTimeHelper.CLIENT_ACTIVE;
    // The setting analytics.url points the analytics paths at the backend stand-in.
    private static final String REACH = "log/base?appid=1001&type=reach";

    @Before
    public void answerActive() throws Exception {
        answer(ACTIVE, 200, new JSONObject());
        adId("gaid-3");
    }

    @Test
    public void scheduledJobSendsActiveTheStoredReferrerAndReach() throws Exception {
        // No step in this test schedules the job, so it is found as left pending before the test
        // body runs; the checks cover its target service and its 1000 ms minimum latency.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(8888);
        assertEquals(SyncServiceJbS.class.getName(), job.getService().getClassName());
        assertEquals(1000, job.getMinLatencyMillis());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        sp.edit().putString(InstRfrHelper.PREF_KEY_INSTALL_REFERRER, "utm_source=ad&rfclk_time=5&instbg_time=6").apply();
        answer(InstRfrHelper.INSTALL_REFERRER, 200, new JSONObject());

        // onStartJob returns false while the sends run off the calling thread, so the await polls
        // until the active request, the sent-referrer flag and the reach request have all
        // appeared.
        assertFalse(Robolectric.setupService(SyncServiceJbS.class).onStartJob(null));
        assertTrue(await(() -> requests(ACTIVE).size() == 1
                && sp.getBoolean(InstRfrHelper.PREF_KEY_INSTALL_REFERRER_SEND, false)
                && requests(REACH).size() == 1));
        assertTrue(requests(ACTIVE).get(0).contains("\"v\":\"1.9.3\""));
        assertTrue(requests(InstRfrHelper.INSTALL_REFERRER).get(0).contains("\"refer\":\"utm_source=ad&rfclk_time=5&instbg_time=6\""));
        assertFalse(sp.contains(InstRfrHelper.PREF_KEY_INSTALL_REFERRER));
    }

    @Test
    public void activeIsSentAtMostOnceInTenMinutes() throws Exception {
        SyncServiceJbS service = Robolectric.setupService(SyncServiceJbS.class);
        service.onStartJob(null);
        service.onStartJob(null);
        // The two quick starts yield one active request. Waiting until no InstRfrHelper thread
        // runs lets the earlier starts' work finish before the timestamp is rewound.
        assertTrue(await(() -> requests(ACTIVE).size() == 1 && threadsIn(InstRfrHelper.class) == 0));
        // Moving the last active time back 601 s, past the 600 s of ten minutes, lets the third
        // start send active again: two active requests, while reach goes out on every start, three
        // in all.
        app.getSharedPreferences("cash", Context.MODE_PRIVATE).edit()
                .putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis() - 601 * 1000L).apply();
        service.onStartJob(null);
        assertTrue(await(() -> requests(ACTIVE).size() == 2));
        assertTrue(await(() -> requests(REACH).size() == 3));
    }

}

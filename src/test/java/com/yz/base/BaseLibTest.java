/*
 * Checks the effects of the app start that BackendRun has already run: the install version code
 * saved, the MgBSSJbS job pending, DataCacheManagement's version code set, and nothing kept for
 * the install referrer. With no refer stored, ReUtil holds its request to the refer query path
 * until its wait is ended. The answer it gets then fills the stored refer, the activation time and
 * the expiry, and posts a refresh event and the keyword.
 */
package com.yz.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.preference.PreferenceManager;

import com.rallano.paradise.util.Constants;
import com.yz.base.ptoes.MgBSSJbS;
import com.yz.base.rf.InstRfrHelper;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.strategy.eventbus.EventOnSRefresh;
import com.yz.strategy.util.ReUtil;

import org.json.JSONObject;
import org.junit.Test;

import standin.backend.BackendRun;
import ym.android.cache.DataCacheManagement;

public class BaseLibTest extends BackendRun {
    private static final String LOG_SEND = Constants.API_PATH_REFER_DEEPLINK_QUERY;

    @Override
    protected void beforeStart() {
        // Cleared so that the version code checked later can only have been set since this point.
        DataCacheManagement.versionCode = null;
    }

    @Test
    public void startSavesTheInstallVersionSchedulesAndAsksTheServerReferAfterItsWait() throws Exception {
        // Registered before the wait ends, so the one request sent gets this refer, keyword,
        // install time and expiry.
        answer(LOG_SEND, 200, new JSONObject().put(REFER, "fb_ad1").put(KEYWORD, "kw1")
                .put(INSTALL, 1700000000L).put(EXPIRE, 3600));
        int version = AndroidUtils.getVersionCode(app);
        SharedPreferencesHelper sh = SharedPreferencesHelper.getInstance(app);
        assertTrue(version > 0);
        assertEquals(version, sh.getInstallVersionCode());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(MgBSSJbS.class.getName(), scheduler.getPendingJob(
                com.yz.common.util.Constants.JOB_ID_MgBSSJbS).getService().getClassName());
        assertEquals(String.valueOf(version), DataCacheManagement.versionCode);
        // The Play install referrer service is not here: nothing is kept or sent for it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(InstRfrHelper.PREF_KEY_INSTALL_REFERRER));

        // No refer stored: ReUtil waits (10 s) before it asks; the wait is ended here.
        assertTrue(await(() -> threadsIn(ReUtil.class) == 1));
        // Zero before endWaits and one after shows the request waits; it was not simply slow.
        assertEquals(0, requests(LOG_SEND).size());
        endWaits();
        assertEquals(1, requests(LOG_SEND).size());
        // Sent as a POST with appid=1001 in the query.
        assertTrue(requests(LOG_SEND).get(0).startsWith("POST /" + LOG_SEND + "?appid=1001 "));
        assertEquals("fb_ad1", sh.getSourceReturnFromServer());
        assertEquals(1700000000L, sh.getSourceReturnFromServerActivateTime());
        assertEquals(3600, sh.getSourceReturnFromServerExpire());
        // The version code and time of the request are stored with the answer.
        assertEquals(version, sh.getInt(ReUtil.REFER_OF_SERVER_REQUEST_VC, 0));
        assertTrue(System.currentTimeMillis() - sh.getLong(ReUtil.REFER_OF_SERVER_REQUEST_TIME, 0) < 60000);
        // The refresh event comes first, then the keyword posted as a plain string.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof EventOnSRefresh);
        assertEquals("kw1", events.get(1));
        // No deferred link here, so the dpl callback stays empty.
        assertEquals("", sh.getDplCallBack());
        assertEquals(0, requests(InstRfrHelper.INSTALL_REFERRER).size());
    }
}

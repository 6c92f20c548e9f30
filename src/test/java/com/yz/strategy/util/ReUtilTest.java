package com.yz.strategy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallano.paradise.util.Constants;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.strategy.eventbus.EventOnSRefresh;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.backend.BackendRun;

public class ReUtilTest extends BackendRun {
    private static final String LOG_SEND = Constants.API_PATH_REFER_DEEPLINK_QUERY;
    private SharedPreferencesHelper sh;

    @Before
    public void prefs() {
        // Fetched after BackendRun's startApp has cleared the helper's singleton field, so it is
        // built anew for this test's app.
        sh = SharedPreferencesHelper.getInstance(app);
    }

    private JSONObject reply(String refer, long install) throws Exception {
        return new JSONObject().put(REFER, refer).put(KEYWORD, "kw").put(INSTALL, install);
    }

    @Test
    public void aReferStoredDuringTheStartsWaitMeansNoRequest() throws Exception {
        // The app's start leaves one thread inside ReUtil; a refer stored while it waits, then
        // endWaits interrupting it, must lead to no request.
        assertTrue(await(() -> threadsIn(ReUtil.class) == 1));
        sh.setSourceReturnFromServer("dp1");
        endWaits();
        assertEquals(0, requests(LOG_SEND).size());
    }

    @Test
    public void storedReferIsAskedAgainOnlyAfterExpireOrUpgradeAndForcedRepliesSkipOkAndNa() throws Exception {
        int version = AndroidUtils.getVersionCode(app);
        // A refer asked 3500 s ago with a 3600 s expire and the current version code is still
        // fresh: 3500 < 3600, so no request goes out.
        sh.setSourceReturnFromServer("old");
        sh.setSourceReturnFromServerExpire(3600);
        sh.setLong(ReUtil.REFER_OF_SERVER_REQUEST_TIME, System.currentTimeMillis() - 3500 * 1000L);
        sh.setInt(ReUtil.REFER_OF_SERVER_REQUEST_VC, version);
        ReUtil.requestServerRfIfNecessary(app);
        assertEquals(0, requests(LOG_SEND).size());

        // At 3601 s the expire has passed, so each reply below is requested, yet "ok", "NA" and ""
        // leave "old" stored.
        sh.setLong(ReUtil.REFER_OF_SERVER_REQUEST_TIME, System.currentTimeMillis() - 3601 * 1000L);
        for (String skipped : new String[]{"ok", "NA", ""}) {
            answer(LOG_SEND, 200, reply(skipped, 0));
            ReUtil.requestServerRfIfNecessary(app);
        }
        assertEquals(3, requests(LOG_SEND).size());
        assertEquals("old", sh.getSourceReturnFromServer());
        answer(LOG_SEND, 200, reply("new1", 1700000000L).put(EXPIRE, 7200));
        ReUtil.requestServerRfIfNecessary(app);
        assertEquals("new1", sh.getSourceReturnFromServer());
        assertEquals(7200, sh.getSourceReturnFromServerExpire());
        assertEquals(1700000000L, sh.getSourceReturnFromServerActivateTime());
        assertTrue(System.currentTimeMillis() - sh.getLong(ReUtil.REFER_OF_SERVER_REQUEST_TIME, 0) < 60000);

        // A stored version code one below the app's forces a new request inside new1's 7200 s
        // expire; the activate time keeps the first install value.
        sh.setInt(ReUtil.REFER_OF_SERVER_REQUEST_VC, version - 1);
        answer(LOG_SEND, 200, reply("new2", 1800000000L));
        ReUtil.requestServerRfIfNecessary(app);
        assertEquals("new2", sh.getSourceReturnFromServer());
        assertEquals(version, sh.getInt(ReUtil.REFER_OF_SERVER_REQUEST_VC, 0));
        assertEquals(1700000000L, sh.getSourceReturnFromServerActivateTime());
        // Three skipped replies plus new1 and new2.
        assertEquals(5, requests(LOG_SEND).size());
        // The keyword went out once, with the first reply that carried it.
        assertEquals(3, events.size());
        assertEquals("kw", events.get(0));
        assertTrue(events.get(1) instanceof EventOnSRefresh && events.get(2) instanceof EventOnSRefresh);
    }

    @Test
    public void serverVerifySendsTheDplTagAndAnUnforcedReplyFillsOnlyAnEmptyRefer() throws Exception {
        // The first call stores the tag; the calls with "" and null still send it as the body.
        // "ok" leaves the refer empty, "na" fills it, and "fb2" then no longer replaces it.
        String tag = new JSONObject().put("dpl", "paradise://open").toString();
        answer(LOG_SEND, 200, reply("ok", 0));
        ReUtil.startRequestServerVerify(app, tag);
        assertEquals("", sh.getSourceReturnFromServer());
        answer(LOG_SEND, 200, reply("na", 0));
        ReUtil.startRequestServerVerify(app, "");
        assertEquals("na", sh.getSourceReturnFromServer());
        answer(LOG_SEND, 200, reply("fb2", 0));
        ReUtil.startRequestServerVerify(app, null);
        assertEquals("na", sh.getSourceReturnFromServer());
        assertEquals(tag, sh.getDplCallBack());
        assertEquals(3, requests(LOG_SEND).size());
        for (String r : requests(LOG_SEND)) {
            assertTrue(r.endsWith("| body: " + tag));
        }
    }

    @Test
    public void failedAnswersStoreNothing() throws Exception {
        // A 500 status, a body not through the cipher, and a broken stored dpl tag each fail; the
        // broken tag fails before any request, so only two arrive.
        answer(LOG_SEND, 500, reply("fb3", 1));
        assertFalse(ReUtil.doRequest(app));
        backend.answer(LOG_SEND, new JSONObject().put("body", "not through the cipher"));
        assertFalse(ReUtil.doRequest(app));
        sh.saveDplCallBack("{broken");
        assertFalse(ReUtil.doRequest(app));
        assertEquals(2, requests(LOG_SEND).size());
        backend.stop();
        sh.saveDplCallBack("");
        assertFalse(ReUtil.doRequest(app));
        assertEquals("", sh.getSourceReturnFromServer());
        assertEquals(0, sh.getSourceReturnFromServerActivateTime());
        assertEquals(0, events.size());
    }

    @Test
    public void rfUpdatedWithAStoredReferOrASimulatedTestId() {
        // A fresh app has neither a stored refer nor a test id in PREF_KEY_GAID; either one alone
        // makes it true.
        assertFalse(ReUtil.isRfUpdated(app));
        sh.setString(com.yz.common.util.Constants.PREF_KEY_GAID, "test-gaid");
        assertTrue(ReUtil.isRfUpdated(app));
        sh.setString(com.yz.common.util.Constants.PREF_KEY_GAID, "");
        sh.setSourceReturnFromServer("fb4");
        assertTrue(ReUtil.isRfUpdated(app));
    }
}

/*
 * sendInstallReferrer keeps the referrer in the default shared preferences with its click and
 * install times appended. It sends nothing until an ad id exists and keeps the referrer after
 * failed answers. On a 200 answer it marks the referrer sent, drops it and posts the keyword, and
 * no later call or answer posts the keyword again.
 */
package com.yz.base.rf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallano.paradise.analytics.AnalyticsRealTimeHelper;

import org.json.JSONObject;
import org.junit.Test;

import standin.backend.BackendRun;

public class InstRfrHelperTest extends BackendRun {
    private static final String PATH = InstRfrHelper.INSTALL_REFERRER;

    /** Waits until n requests reached the path and their senders are done. */
    private void sent(String path, int n) throws Exception {
        // Waiting for the sender threads to end as well makes the later checks see what the answer
        // changed.
        assertTrue(await(() -> requests(path).size() == n && threadsIn(InstRfrHelper.class) == 0));
    }

    @Test
    public void referrerIsKeptWithoutAdIdOrOnFailureAndSentOnceWithItsKeywordOnce() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // No ad id yet, so the referrer is only stored with the given times, 5 and 6.
        InstRfrHelper.sendInstallReferrer(app, "utm_source=a", "1.9.3", 5, 6);
        assertEquals("utm_source=a&rfclk_time=5&instbg_time=6", sp.getString(InstRfrHelper.PREF_KEY_INSTALL_REFERRER, null));
        assertEquals(0, requests(PATH).size());

        adId("gaid-1");
        answer(PATH, 500, new JSONObject());
        // The overload without times stores 0 for both.
        InstRfrHelper.sendInstallReferrer(app, "utm_source=b", "1.9.3");
        sent(PATH, 1);
        String kept = "utm_source=b&rfclk_time=0&instbg_time=0";
        assertEquals(kept, sp.getString(InstRfrHelper.PREF_KEY_INSTALL_REFERRER, null));
        // The answer's body cannot be read, so the send fails and the referrer stays.
        backend.answer(PATH, new JSONObject().put("body", "not through the cipher"));
        // A null referrer sends the one already kept, as the request body shows.
        InstRfrHelper.sendInstallReferrer(app, null, "1.9.3");
        sent(PATH, 2);
        assertTrue(requests(PATH).get(1).contains("\"refer\":\"" + kept + "\""));
        assertEquals(kept, sp.getString(InstRfrHelper.PREF_KEY_INSTALL_REFERRER, null));
        assertFalse(sp.getBoolean(InstRfrHelper.PREF_KEY_INSTALL_REFERRER_SEND, false));

        answer(PATH, 200, new JSONObject().put(KEYWORD, "kw1"));
        InstRfrHelper.sendInstallReferrer(app, "", "1.9.3");
        sent(PATH, 3);
        assertTrue(sp.getBoolean(InstRfrHelper.PREF_KEY_INSTALL_REFERRER_SEND, false));
        assertFalse(sp.contains(InstRfrHelper.PREF_KEY_INSTALL_REFERRER));
        // Once the referrer is marked sent, a new one makes no request; the path still has three.
        InstRfrHelper.sendInstallReferrer(app, "utm_source=c", "1.9.3");
        answer(AnalyticsRealTimeHelper.CLIENT_ACTIVE, 200, new JSONObject().put(KEYWORD, "kw2"));
        AnalyticsRealTimeHelper.sendClientActive(app);
        sent(AnalyticsRealTimeHelper.CLIENT_ACTIVE, 1);
        assertEquals(3, requests(PATH).size());
        // The client-active answer's kw2 posts nothing, so the only event is kw1 from the referrer
        // answer.
        assertEquals(1, events.size());
        assertEquals("kw1", events.get(0));
    }
}

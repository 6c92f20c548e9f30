/*
 * Sends client active, client launch and install referrer reports through AnalyticsRealTimeHelper
 * to the backend that BackendRun provides, then checks each posted body. The test waits until all
 * three paths hold one request in total and the referrer-sent flag is saved, and only then reads
 * the bodies.
 */
package com.rallano.paradise.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.yz.base.rf.InstRfrHelper;

import org.junit.Test;

import standin.backend.BackendRun;

public class AnalyticsRealTimeHelperTest extends BackendRun {
    @Test
    public void staticsReportActiveLaunchAndTheInstallReferrer() throws Exception {
        // adId sets the advertising id that every body must carry as gd.
        adId("gaid-2");
        AnalyticsRealTimeHelper.sendClientActive(app);
        AnalyticsRealTimeHelper.sendClientLaunch(app);
        AnalyticsRealTimeHelper.sendInstallReferrer(app, "utm_source=game");
        String[] paths = {AnalyticsRealTimeHelper.CLIENT_ACTIVE, AnalyticsRealTimeHelper.CLIENT_LAUNCH, InstRfrHelper.INSTALL_REFERRER};
        assertTrue(await(() -> requests(paths[0]).size() + requests(paths[1]).size() + requests(paths[2]).size() == 3
                && PreferenceManager.getDefaultSharedPreferences(app).getBoolean(InstRfrHelper.PREF_KEY_INSTALL_REFERRER_SEND, false)));
        for (String path : paths) {
            String r = requests(path).get(0);
            assertTrue(r, r.startsWith("POST /" + path + " ") && r.contains("\"gd\":\"gaid-2\"")
                    && r.contains("\"gp\":0") && r.contains("\"fb\":0") && r.contains("\"v\":\"1.9.3\""));
            // Only the install referrer body may carry a refer field.
            assertTrue(r.contains("\"refer\":") == (path == paths[2]));
        }
        // The referrer string is sent with rfclk_time=0 and instbg_time=0 appended.
        assertTrue(requests(paths[2]).get(0).contains("\"refer\":\"utm_source=game&rfclk_time=0&instbg_time=0\""));
        // After the send, the stored referrer is removed and only the sent flag stays in
        // preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(InstRfrHelper.PREF_KEY_INSTALL_REFERRER));
    }
}

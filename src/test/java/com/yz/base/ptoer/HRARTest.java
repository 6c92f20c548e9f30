/*
 * Sends two broadcasts to HRAR, one with the host "soon" and one with the host "1". Only the
 * numeric host leads to a refer request, so exactly one request and one event follow. The main
 * looper is idled so both broadcasts are delivered before the wait.
 */
package com.yz.base.ptoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.rallano.paradise.util.Constants;
import com.yz.common.util.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendRun;

public class HRARTest extends BackendRun {
    private static final String LOG_SEND = Constants.API_PATH_REFER_DEEPLINK_QUERY;

    @Test
    public void alarmWithANumberHostAsksTheServerReferAndAnyOtherHostNothing() throws Exception {
        answer(LOG_SEND, 200, new JSONObject().put(REFER, "fb_alarm"));
        for (String data : new String[]{"hrar://soon", "hrar://1"}) {
            app.sendBroadcast(new Intent().setClassName(app, HRAR.class.getName()).setData(Uri.parse(data)));
        }
        ShadowLooper.idleMainLooper();
        // Waiting for HRAR's threads to end as well makes the request count below final.
        assertTrue(await(() -> events.size() == 1 && threadsIn(HRAR.class) == 0));
        assertEquals("fb_alarm", SharedPreferencesHelper.getInstance(app).getSourceReturnFromServer());
        assertEquals(1, requests(LOG_SEND).size());
    }
}

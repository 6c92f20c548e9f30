/*
 * A deferred App Link is set and the refer answer registered before the start. The start sends the
 * link to the refer query path as a JSON body under "dpl", stores that JSON as the dpl callback,
 * stores the refer from the answer and posts one refresh event.
 */
package com.yz.common.re;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.rallano.paradise.util.Constants;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.strategy.eventbus.EventOnSRefresh;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import standin.backend.BackendRun;

public class DpUtilTest extends BackendRun {
    private static final String LOG_SEND = Constants.API_PATH_REFER_DEEPLINK_QUERY;

    @Override
    protected void beforeStart() throws Exception {
        AppLinkData.setDeferredLink(Uri.parse("paradise://open/shop?c=spring"));
        answer(LOG_SEND, 200, new JSONObject().put(REFER, "fb_dp1"));
    }

    @After
    public void noLink() {
        // Cleared so that later tests in the same run do not find a deferred link.
        AppLinkData.setDeferredLink(null);
    }

    @Test
    public void deferredLinkAtStartIsSentAsTheDplCallbackAndGivesTheRefer() throws Exception {
        SharedPreferencesHelper sh = SharedPreferencesHelper.getInstance(app);
        assertTrue(await(() -> events.size() == 1));
        assertEquals("fb_dp1", sh.getSourceReturnFromServer());
        String dpl = new JSONObject().put("dpl", "paradise://open/shop?c=spring").toString();
        assertEquals(dpl, sh.getDplCallBack());
        assertEquals(1, requests(LOG_SEND).size());
        // The request log shows the body after "| body: ", so this checks the exact JSON sent.
        assertTrue(requests(LOG_SEND).get(0).endsWith("| body: " + dpl));
        assertTrue(events.get(0) instanceof EventOnSRefresh);
    }
}

/*
 * Checks that the app start fetches the ad config from the backend and keeps it, that
 * AdConfigUtils answers its queries from the kept copy, and how MtAdConfigService acts on fresh,
 * expired and failed fetches. One backend serves the whole class. After each test it is set back
 * to AdRun's normal answer, so a failing answer set by one test does not reach the next. requests
 * counts the mediation GETs in the backend's log. placements turns a config into its placement
 * count, with -1 for none. keep writes a config straight into the data cache and waits until the
 * service reads it back.
 */
package com.yz.ad.mt.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yz.ad.AdRun;
import com.yz.ad.service.MtAdConfigService;
import com.yz.protobuf.AdConfigProto;
import com.yz.protobuf.AdPlacementProto;
import com.yz.rest.HttpHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import standin.backend.BackendStandIn;
import ym.android.cache.DataCacheUtil;

/** The ad config: asked for by the app's start (BaseLib.loadAdConfig), kept, and read by AdConfigUtils. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigUtilsTest {
    /**
     * Static because it is started once in startBackend and stopped once in stopBackend; every
     * test shares its request log, so counts are compared before and after a step rather than
     * taken as totals.
     */
    private static BackendStandIn backend;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * getCache only reads the kept config; getData and requestData can send a request, which is
     * what the third test counts.
     */
    private final MtAdConfigService service = new MtAdConfigService(ctx);

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AdRun.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void serveConfig() throws Exception {
        // Also called directly in the third test to end its failing phase mid-test.
        backend.answer(AdRun.PATH, AdRun.answer());
    }

    private int requests() {
        int n = 0;
        for (String r : backend.requests()) {
            // The trailing space marks the end of the path in the request line, so a request whose
            // path goes on, such as with a query, is not counted.
            n += r.startsWith("GET /" + HttpHelper.getApiAdMediationPath() + " ") ? 1 : 0;
        }
        return n;
    }

    private int placements(AdConfigProto.AdConfig c) {
        // -1 for a null config keeps a wait for a count from passing before anything has been
        // kept.
        return c == null ? -1 : c.getAdPlacementCount();
    }

    @Test
    public void appStartAsksForTheConfigAndKeepsIt() throws Exception {
        // The wait covers both the request and the keeping, which may finish later; six is the
        // number of placements in AdRun's answer.
        assertTrue(AdRun.waitFor(() -> requests() >= 1 && placements(service.getCache()) == 6));
        AdConfigProto.AdConfig kept = service.getCache();
        assertEquals(1001, kept.getAdPlacement(0).getPlace());
        assertEquals("rv-am", kept.getAdPlacement(0).getAdKey(1).getKey());
    }

    @Test
    public void queriesReadTheKeptConfig() throws Exception {
        assertTrue(AdRun.waitFor(() -> placements(service.getCache()) == 6));
        assertEquals(2, AdConfigUtils.getAdPlacementConfig(ctx, 1001).getAdKeyCount());
        // 1003 still has a show count and a mode below, yet no placement config is returned for
        // it.
        assertNull(AdConfigUtils.getAdPlacementConfig(ctx, 1003));
        assertNull(AdConfigUtils.getAdPlacementConfig(ctx, 1004));

        assertTrue(AdConfigUtils.isMediationEnable(ctx, 1001));
        assertFalse(AdConfigUtils.isMediationEnable(ctx, 1003));

        // Of the three places only 105 is a test transfer place, and it is also the only one with
        // Unity Ads below.
        assertTrue(AdConfigUtils.isTestTransferFlows(ctx, 105));
        assertFalse(AdConfigUtils.isTestTransferFlows(ctx, 1003));
        assertFalse(AdConfigUtils.isTestTransferFlows(ctx, 1001));

        // The show count and the mode are read from a disabled placement too.
        assertEquals(3, AdConfigUtils.getShowCount(ctx, 105));
        assertEquals(4, AdConfigUtils.getShowCount(ctx, 1003));
        assertEquals(0, AdConfigUtils.getShowCount(ctx, 1001));
        assertEquals(2, AdConfigUtils.getPlacementMode(ctx, 1001));
        assertEquals(3, AdConfigUtils.getPlacementMode(ctx, 1003));
        // 1004, which has no placement config, reports AdConstants.MODE_WHIRL rather than a number
        // from the config.
        assertEquals(AdConstants.MODE_WHIRL, AdConfigUtils.getPlacementMode(ctx, 1004));

        assertTrue(AdConfigUtils.isUnityAdsEnable(ctx, 105));
        assertFalse(AdConfigUtils.isUnityAdsEnable(ctx, 1003));
        assertFalse(AdConfigUtils.isUnityAdsEnable(ctx, 1001));
    }

    @Test
    public void failedAnswersKeepTheConfigAndExpiryAsksAgain() throws Exception {
        assertTrue(AdRun.waitFor(() -> placements(service.getCache()) == 6));
        // Lets the request sent by this test's own app start finish, so it is not counted as one
        // of the requests below.
        AdRun.run(1000); // the request of this test's app start is over
        // A fresh kept config is used as it is.
        keep(60000, AdRun.place(7, 1, 3));
        // With a 60 s lifetime the kept one-placement config is fresh, so getData returns it and
        // the count stays the same.
        int asked = requests();
        assertEquals(1, placements(service.getData()));
        assertEquals(asked, requests());

        // An error status or a body that is no AdConfig gives null and leaves the kept one.
        backend.answer(AdRun.PATH, new JSONObject().put("status", 404));
        // A 404 status makes requestData give null.
        assertNull(service.requestData());
        backend.answer(AdRun.PATH, new JSONObject().put("encode", "base64")
                .put("body", Base64.getEncoder().encodeToString(new byte[]{8, (byte) 0x96})));
        assertNull(service.requestData());
        // Neither failure replaced the one-placement config kept earlier.
        assertEquals(1, placements(service.getCache()));

        // An expired config is asked for again; while the backend fails, the expired one serves.
        keep(1, AdRun.place(7, 1, 3), AdRun.place(8, 1, 3));
        Thread.sleep(5);
        asked = requests();
        // getData sends exactly one request; the backend still gives the unparsable body, so the
        // expired two-placement config is returned.
        assertEquals(2, placements(service.getData()));
        assertEquals(asked + 1, requests());
        serveConfig();
        assertEquals(6, placements(service.getData()));
        // The wait confirms that the good answer also replaced the kept copy, not just the value
        // returned.
        assertTrue(AdRun.waitFor(() -> placements(service.getCache()) == 6));
    }

    /**
     * Backs up the placements under key "e" with the given lifetime in milliseconds and the
     * service's cache type, then waits until getCache sees the same count.
     */
    private void keep(long lifetime, AdPlacementProto.AdPlacement... places) throws Exception {
        AdConfigProto.AdConfig c = new AdConfigProto.AdConfig();
        for (AdPlacementProto.AdPlacement p : places) {
            c.addAdPlacement(p);
        }
        DataCacheUtil.backup("e", lifetime, c, MtAdConfigService.CACHE_TYPE);
        assertTrue(AdRun.waitFor(() -> placements(service.getCache()) == places.length));
    }
}

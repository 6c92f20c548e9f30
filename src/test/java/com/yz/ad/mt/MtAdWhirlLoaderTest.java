package com.yz.ad.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yz.ad.AdRun;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mt.loader.BaseLoader;
import com.yz.protobuf.AdKeyProto;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/** MtAdWhirlLoader on AdRun's config: the whirl of mode 1, the mediation of other modes, failures. */
@RunWith(RobolectricTestRunner.class)
public class MtAdWhirlLoaderTest {
    private static BackendStandIn backend;
    private Activity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AdRun.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRun.reset(101, 102, 1002, 8, 9);
    }

    /** A loader of the place with a listener that writes down what it is told. */
    private MtAdWhirlLoader loader(int place, final List<String> heard) {
        MtAdWhirlLoader loader = new MtAdWhirlLoader(activity, place);
        loader.setAdListener(new MtVideoLoadListener() {
            public void onKeyLoading(int placeId, String network, String key) {}
            public void onAdClick(BaseLoader l) {}
            public void onPrepare(BaseLoader l) {}
            public void onLoad() {}
            public void onSuccess(BaseLoader l) {
                heard.add("success " + l.mAdKey.getKey());
            }

            public void onSingleAdLoaded(BaseLoader l) {
                heard.add("single " + l.mAdKey.getKey());
            }

            public void onMtSuccess(Ad ad) {
                heard.add("mt " + ad.mAdKey.getKey());
            }

            public void onSingleFail(BaseLoader l, int errCode, JSONObject extra) {
                heard.add("fail " + l.mAdKey.getKey() + " " + errCode);
            }

            public void onAllFail(int errCode) {
                heard.add("allfail " + errCode);
            }

            public void onRVideoRewarded() {}
            public void onRVideoClosed() {}
        });
        return loader;
    }

    /** A loader given keys as MzAdLoader gives them: mediation mode, the type set apart. */
    private MtAdWhirlLoader loader(int place, List<String> heard, int adType, AdKeyProto.AdKey... keys) {
        MtAdWhirlLoader loader = loader(place, heard);
        loader.setLoadMode(2);
        loader.setAdType(adType);
        loader.setAdKeys(Arrays.asList(keys));
        return loader;
    }

    @Test
    public void whirlTakesOneKeyAtATimeByEcpm() throws Exception {
        List<String> heard = new ArrayList<>();
        loader(101, heard).load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        assertEquals(Arrays.asList("success bn-fb"), heard);
        assertEquals("bn-fb", AdRun.cached(101));

        // The skip eCPM passes over bn-fb (3.0).
        heard.clear();
        MtAdWhirlLoader skip = loader(101, heard);
        skip.setWhirlSkipEcpm(3f);
        skip.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        assertEquals(Arrays.asList("success bn-am"), heard);

        // The end eCPM stops the whirl before its first key: all fail, and the loader can load again.
        heard.clear();
        MtAdWhirlLoader end = loader(101, heard);
        end.setWhirlEndEcpm(3f);
        end.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        assertEquals(Arrays.asList("allfail 1"), heard);
        assertFalse(end.isLoading());
    }

    @Test
    public void whirlRollsOverFailedKeysAndEnds() throws Exception {
        // 102's am key is empty: the network fails it and the whirl goes on to bn2-fb.
        List<String> heard = new ArrayList<>();
        loader(102, heard).load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 2));
        assertEquals(Arrays.asList("fail  -1", "success bn2-fb"), heard);

        // No key left above the end eCPM: all fail, 200 ms later, with no single failure.
        heard.clear();
        AdRun.reset(102);
        MtAdWhirlLoader end = loader(102, heard);
        end.setWhirlEndEcpm(1.5f);
        end.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        AdRun.run(100);
        assertEquals(Arrays.asList("allfail 1"), heard);

        // Destroyed while waiting for the next key: that key is never asked for.
        heard.clear();
        MtAdWhirlLoader destroyed = loader(102, heard);
        destroyed.setRolloverDelay(1);
        destroyed.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        destroyed.destroy();
        AdRun.run(1500);
        assertEquals(Arrays.asList("fail  -1"), heard);
        assertEquals("", AdRun.cached(102));
    }

    @Test
    public void mediationReportsOnceEveryKeyCalledBack() throws Exception {
        List<String> heard = new ArrayList<>();
        loader(1002, heard).load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 3));
        AdRun.run(100);
        assertEquals(Arrays.asList("single in-fb", "mt in-fb", "single in-am"), heard);

        // A network error is one failed key; when all fail, all-fail tells how many were asked.
        heard.clear();
        loader(9, heard, 5, AdRun.key("am", "", 2f, false), AdRun.key("fb", "", 1f, false)).load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        AdRun.run(100);
        assertEquals(Arrays.asList("allfail 2"), heard);

        // A placement that is disabled or missing fails with 0, and the loader can load again.
        heard.clear();
        MtAdWhirlLoader missing = loader(1004, heard);
        loader(1003, heard).load();
        missing.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 2));
        missing.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 3));
        assertEquals(Arrays.asList("allfail 0", "allfail 0", "allfail 0"), heard);

        // Keys given without a mode load and report as mediation all the same; the type is the one given.
        heard.clear();
        MtAdWhirlLoader given = loader(8, heard);
        given.setAdType(1);
        given.setAdKeys(Arrays.asList(AdRun.key("am", "gk-am", 2f, false)));
        assertEquals(1, given.getAdType());
        given.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 2));
        AdRun.run(100);
        assertEquals(Arrays.asList("mt gk-am", "single gk-am"), heard);
    }

    @Test
    public void mediationTimeoutReportsTheCacheOrAllFail() throws Exception {
        // to-x has no loader: the dispatch stops there, so to-fb is never asked and only the
        // timeout reports, with the ad cached by then.
        List<String> heard = new ArrayList<>();
        MtAdWhirlLoader loader = loader(9, heard, 1, AdRun.key("am", "to-am", 5f, false),
                AdRun.key("xx", "to-x", 1f, false), AdRun.key("fb", "to-fb", 0.5f, false));
        loader.setTimeOut(100);
        loader.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 2));
        assertEquals(Arrays.asList("single to-am", "mt to-am"), heard);
        assertEquals("to-am", AdRun.cached(9));

        // Nothing cached when the time is up: all fail.
        heard.clear();
        MtAdWhirlLoader none = loader(8, heard, 1, AdRun.key("xx", "to-x", 5f, false), AdRun.key("am", "to-am", 1f, false));
        none.setTimeOut(100);
        none.load();
        assertTrue(AdRun.waitFor(() -> heard.size() >= 1));
        AdRun.run(200);
        assertEquals(Arrays.asList("allfail 1"), heard);
        assertEquals("", AdRun.cached(8));
    }
}

package com.yz.ad.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.yz.ad.AdRun;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.service.MtAdConfigService;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdConfigProto;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;
import standin.backend.BackendStandIn;
import ym.android.cache.DataCacheUtil;

/** The game's ads: MzAdLoader(activity, place).load() and show(position), with AdRun's config. */
@RunWith(RobolectricTestRunner.class)
public class MzAdLoaderTest {
    private static BackendStandIn backend;
    private final AdRun run = new AdRun();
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
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseLib.getInstance(activity).setAdLog(true);
        AdRun.reset(1001, 1002, 101);
        unthrottle();
        EventBus.getDefault().register(run);
    }

    @After
    public void tearDown() {
        BaseLib.getInstance(activity).setAdLog(false);
        EventBus.getDefault().unregister(run);
    }

    private static void unthrottle() {
        ReflectionHelpers.<Map<Integer, Long>>getStaticField(MzAdLoader.class, "lastAdLoadTimeMap").clear();
    }

    private String logs() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("zf_bug")) {
            sb.append(l.msg).append('\n');
        }
        return sb.toString();
    }

    /** A listener as the game's side hands one in, through a proxy of the interface; heard holds the calls. */
    private static MtVideoLoadListener listener(List<String> heard) {
        return (MtVideoLoadListener) Proxy.newProxyInstance(MtVideoLoadListener.class.getClassLoader(),
                new Class<?>[]{MtVideoLoadListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (method.getName().equals("onAllFail") ? "(" + args[0] + ")" : ""));
                    return null;
                });
    }

    @Test
    public void rewardedVideoPlaysTheBestThenTheNext() throws Exception {
        MzAdLoader loader = new MzAdLoader(activity, 1001);
        List<String> heard = new ArrayList<>();
        loader.setAdListener(listener(heard));
        loader.load();
        assertTrue(AdRun.waitFor(() -> AdRun.cached(1001).equals("rv-am,rv-fb")));
        run.events.clear();

        assertTrue(loader.show(7));
        AdRun.run(100);
        assertEquals(Arrays.asList("EventAdRewarded(7,rv-am)", "EventAdClosed(7,rv-am)"), run.events);
        // The reward and close went through the whirl loader's listener set by MzAdLoader.
        assertTrue(logs().contains("loadMediation onRVideoRewarded"));
        assertTrue(logs().contains("loadMediation onRVideoClosed"));
        assertEquals("rv-fb", AdRun.cached(1001));

        assertTrue(new MzAdLoader(activity, 1001).show(8));
        AdRun.run(100);
        assertEquals(Arrays.asList("EventAdRewarded(7,rv-am)", "EventAdClosed(7,rv-am)",
                "EventAdRewarded(8,rv-fb)", "EventAdClosed(8,rv-fb)"), run.events);
        assertFalse(loader.show(9));
        // The game heard the reward and then the close of each video.
        heard.removeIf(call -> !call.startsWith("onRVideo"));
        assertEquals(Arrays.asList("onRVideoRewarded", "onRVideoClosed", "onRVideoRewarded", "onRVideoClosed"), heard);
    }

    @Test
    public void aPlaceWithoutConfigTellsTheGameAllFailed() throws Exception {
        // Once this run's start has kept the config, 1001 is kept without keys.
        assertTrue(AdRun.waitFor(() -> new MtAdConfigService(activity).getCache() != null));
        DataCacheUtil.backup("e", 60000, new AdConfigProto.AdConfig().addAdPlacement(AdRun.place(1001, 2, 5)),
                MtAdConfigService.CACHE_TYPE);
        assertTrue(AdRun.waitFor(() -> new MtAdConfigService(activity).getCache().getAdPlacement(0).getAdKeyCount() == 0));

        MzAdLoader loader = new MzAdLoader(activity, 1001);
        List<String> heard = new ArrayList<>();
        loader.setAdListener(listener(heard));
        loader.load();
        assertTrue(AdRun.waitFor(() -> !heard.isEmpty()));
        assertEquals(Arrays.asList("onAllFail(0)"), heard);
        // The loader's thread ends once it is idle.
        assertTrue(AdRun.waitFor(() -> ((ThreadPoolExecutor) loader.mScheduler).getPoolSize() == 0));
    }

    @Test
    public void loadRequestsWhatIsNotCachedAndIsThrottled() throws Exception {
        // The high key rv-am goes first (higher eCPM), though low keys are listed first; the
        // force-load key rv-fb, already chosen as a low key, is requested once.
        new MzAdLoader(activity, 1001).load();
        assertTrue(AdRun.waitFor(() -> run.events.size() >= 2));
        AdRun.run(200);
        assertEquals(Arrays.asList("EventAdLoaded(1001,rv-am)", "EventAdLoaded(1001,rv-fb)"), run.events);

        // Within 30 s a second load does nothing.
        run.events.clear();
        AdCacheManager.getInstance().removeAdCache(1001, AdCacheManager.getInstance().getAdCache(1001, "rv-am"));
        new MzAdLoader(activity, 1001).load();
        AdRun.run(500);
        assertEquals(0, run.events.size());
        assertTrue(logs().contains("load exit for inteval < 30s mRealPlaceId:1001"));

        // The uncached high key is requested, and the force-load key although a low ad is cached.
        unthrottle();
        new MzAdLoader(activity, 1001).load();
        assertTrue(AdRun.waitFor(() -> run.events.size() >= 2));
        // rv-fb answers at once from the cache.
        assertEquals(Arrays.asList("EventAdLoaded(1001,rv-fb)", "EventAdLoaded(1001,rv-am)"), run.events);

        // A cached high key is not requested again; the force-load key is.
        run.events.clear();
        unthrottle();
        new MzAdLoader(activity, 1001).load();
        assertTrue(AdRun.waitFor(() -> run.events.size() >= 1));
        AdRun.run(200);
        assertEquals(Arrays.asList("EventAdLoaded(1001,rv-fb)"), run.events);
    }

    @Test
    public void interstitialShowsByEcpmThroughBothNetworks() throws Exception {
        MzAdLoader loader = new MzAdLoader(activity, 1002);
        loader.load();
        assertTrue(AdRun.waitFor(() -> AdRun.cached(1002).equals("in-fb,in-am")));
        run.events.clear();

        assertTrue(loader.show(3));
        AdRun.run(100);
        assertTrue(loader.show(4));
        AdRun.run(100);
        assertEquals(Arrays.asList("EventInterstitialAdClosed(1002,in-fb)", "EventInterstitialAdClosed(1002,in-am)"),
                run.events);
        assertTrue(logs().contains("AdLog imp am@in-am@1002@"));
        assertFalse(loader.show(5));
    }

    @Test
    public void bannerShowsAndRefreshesByTheCache() throws Exception {
        MzAdLoader loader = new MzAdLoader(activity, 101);
        loader.load();
        // The high key comes first though the low one pays more.
        assertTrue(AdRun.waitFor(() -> AdRun.cached(101).equals("bn-am,bn-fb")));
        FrameLayout first = new FrameLayout(activity);
        activity.setContentView(first);
        assertTrue(loader.show(5, first));
        assertTrue(first.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals("bn-fb", AdRun.cached(101));

        // 101 is not throttled; the cached low ad keeps bn-fb from being asked again, and the am
        // banner on screen refreshes: the cache pays more, so the banner is to be replaced.
        run.events.clear();
        loader.load();
        assertTrue(AdRun.waitFor(() -> run.events.size() >= 1));
        AdRun.run(200);
        assertEquals(Arrays.asList("EventReplaceBannerWithCache(bn-am)"), run.events);
        assertEquals("bn-fb", AdRun.cached(101));

        FrameLayout second = new FrameLayout(activity);
        assertTrue(loader.show(6, second));
        assertTrue(second.getChildAt(0) instanceof com.facebook.ads.AdView);

        // With nothing cached a refresh asks for a new whirl at the key's eCPM.
        run.events.clear();
        MtAdWhirlLoader whirl = new MtAdWhirlLoader(activity, 101);
        whirl.setWhirlSkipEcpm(3f);
        whirl.load();
        assertTrue(AdRun.waitFor(() -> run.events.size() >= 1));
        assertEquals(Arrays.asList("EventLoadBanner(2.0,2.0)"), run.events);
        assertEquals("", AdRun.cached(101));
    }
}

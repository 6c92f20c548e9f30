package com.yz.ad;

import android.os.Looper;

import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.BannerLoader;
import com.yz.ad.mt.bean.AdCacheBean;

import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;
import com.yz.protobuf.AdConfigProto;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendRun;
import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad config made for the ad tests' runs, served by the backend stand-in at the mediation path,
 * and what the tests share: waiting on the main looper and recording EventBus events.
 * Places: 1001 rewarded video (mode 2), 1002 interstitial (mode 2), 101 banner (mode 1), 102 banner
 * (mode 1) whose am key is empty so the network fails it, 105 with a unity key and test type 1,
 * 1003 disabled. Each key carries its network; the type comes from the placement. rv-fb is force-loaded.
 */
public final class AdRun {
    /** The mediation path, in the form com.rallano.paradise.util.Constants holds it. */
    public static final String PATH = "Y2ZnL21kdHB6";
    /** The com.yz.ad events posted while registered, e.g. "EventAdClosed(7,rv-am)". */
    public final List<String> events = new ArrayList<>();

    public static AdKeyProto.AdKey key(String network, String key, float ecpm, boolean high) {
        return new AdKeyProto.AdKey().setNetwork(network).setKey(key).setEcpm(ecpm).setIsHigh(high).setEnable(true);
    }

    public static AdPlacementProto.AdPlacement place(int place, int mode, int adType, AdKeyProto.AdKey... keys) {
        AdPlacementProto.AdPlacement p = new AdPlacementProto.AdPlacement().setPlace(place).setMode(mode)
                .setEnable(true).setAdType(adType);
        for (AdKeyProto.AdKey k : keys) {
            p.addAdKey(k);
        }
        return p;
    }

    public static AdConfigProto.AdConfig config() {
        return new AdConfigProto.AdConfig()
                .addAdPlacement(place(1001, 2, 5, key("fb", "rv-fb", 1f, false).setIsForceLoad(true), key("am", "rv-am", 2f, true)))
                .addAdPlacement(place(1002, 2, 1, key("am", "in-am", 1.5f, false), key("fb", "in-fb", 3f, false)))
                .addAdPlacement(place(101, 1, 3, key("am", "bn-am", 2f, true), key("fb", "bn-fb", 3f, false)))
                .addAdPlacement(place(102, 1, 3, key("am", "", 2f, false), key("fb", "bn2-fb", 1f, false)))
                .addAdPlacement(place(105, 2, 3, key("unity", "u-1", 1f, false), key("fb", "u-fb", 1f, false))
                        .setTestType(1).setExtras(new AdPlacementProto.Extras().setCount(3)))
                .addAdPlacement(place(1003, 3, 5, key("unity", "d-1", 1f, false), key("am", "d-am", 1f, false))
                        .setEnable(false).setTestType(1).setExtras(new AdPlacementProto.Extras().setCount(4)));
    }

    public static byte[] bytes(MessageMicro m) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CodedOutputStreamMicro o = CodedOutputStreamMicro.newInstance(out);
        m.writeTo(o);
        o.flush();
        return out.toByteArray();
    }

    /** The backend's answer at the mediation path: config() as protobuf bytes. */
    public static JSONObject answer() throws Exception {
        return new JSONObject().put("encode", "base64").put("body", Base64.getEncoder().encodeToString(bytes(config())));
    }

    /** The backend stand-in on the api_* port (waiting while another run holds it), serving config(). */
    public static BackendStandIn startBackend() throws Exception {
        BackendStandIn b = BackendRun.startStandIn(120, 500);
        b.answer(PATH, answer());
        return b;
    }

    /** Runs the main looper until c holds; false after 5 s. */
    public static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (c.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper for ms of real time (background threads and timers get their turn). */
    public static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Empties the ad cache of the places and forgets the shared banner views of earlier runs. */
    public static void reset(int... places) {
        for (int p : places) {
            for (AdCacheBean b : AdCacheManager.getInstance().getAdCacheList(p)) {
                AdCacheManager.getInstance().removeAdCache(p, b);
            }
        }
        BannerLoader.mAdViewMap.clear();
    }

    /** The keys cached for the place, best first. */
    public static String cached(int place) {
        StringBuilder sb = new StringBuilder();
        for (AdCacheBean b : AdCacheManager.getInstance().getAdCacheList(place)) {
            sb.append(sb.length() == 0 ? "" : ",").append(b.mKey);
        }
        return sb.toString();
    }

    public void onEvent(Object e) throws IllegalAccessException {
        if (!e.getClass().getName().startsWith("com.yz.ad.")) {
            return;
        }
        StringBuilder sb = new StringBuilder(e.getClass().getSimpleName()).append('(');
        for (Field f : e.getClass().getDeclaredFields()) {
            sb.append(sb.charAt(sb.length() - 1) == '(' ? "" : ",").append(f.get(e));
        }
        events.add(sb.append(')').toString());
    }
}

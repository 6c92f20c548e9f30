package standin.backend;

import android.app.Application;

import com.yz.base.BaseLib;
import com.yz.common.ept.Base64;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.HeaderSupport;
import com.yz.strategy.eventbus.EventKeywordResponse;
import com.yz.strategy.eventbus.EventOnSRefresh;
import com.yz.strategy.util.ReUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A run of the app's reports against the backend stand-in (start.json, then each test's answers).
 * The app starts lazily, after the singletons an earlier test's app left behind (Robolectric keeps
 * the app's statics between tests) are dropped and ReUtil's 10 s waits of earlier starts are ended.
 * The events the reports post are kept in {@link #events}.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class BackendRun {
    protected static final String REFER = Base64.decode("cmVmZXI=", "utf8");
    protected static final String KEYWORD = Base64.decode("a2V5d29yZA==", "utf8");
    protected static final String INSTALL = Base64.decode("aW5zdGFsbA==", "utf8");
    protected static final String EXPIRE = Base64.decode("ZXhwaXJl", "utf8");

    protected BackendStandIn backend;
    protected Application app;
    protected final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() throws Exception {
        endWaits();
        BaseLib.mBaseLib = null;
        for (Class<?> c : new Class<?>[]{SharedPreferencesHelper.class, ym.android.analytics.SharedPreferencesHelper.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        backend = startStandIn(200, 100);
        EventBus.getDefault().register(this);
        beforeStart();
        app = RuntimeEnvironment.getApplication();
        // The start's advertising id lookups end (Play services is not here) before a test sets one.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return threadsIn(ym.android.analytics.Utils.class) == 0;
        });
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        if (backend != null) {
            backend.stop();
        }
    }

    /** What a test sets up before the app starts (the backend is up). */
    protected void beforeStart() throws Exception {
    }

    public void onEvent(EventOnSRefresh e) {
        events.add(e);
    }

    public void onEvent(EventKeywordResponse e) {
        events.add(e.keyword);
    }

    /** Ends every ReUtil 10 s wait and waits (at most 5 s) until no thread is inside ReUtil. */
    protected static void endWaits() throws InterruptedException {
        await(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] s = t.getValue();
                int i = 0;
                while (i < s.length && s[i].getClassName().equals(Thread.class.getName())) {
                    i++;
                }
                if (i > 0 && i < s.length && s[i].getMethodName().equals("requestServerRfIfNecessary")) {
                    t.getKey().interrupt();
                }
            }
            return threadsIn(ReUtil.class) == 0;
        });
    }

    /** How many threads are running code of the class (or its inner classes). */
    protected static int threadsIn(Class<?> c) {
        int inside = 0;
        for (StackTraceElement[] s : Thread.getAllStackTraces().values()) {
            for (StackTraceElement f : s) {
                if (f.getClassName().equals(c.getName()) || f.getClassName().startsWith(c.getName() + "$")) {
                    inside++;
                    break;
                }
            }
        }
        return inside;
    }

    /** Polls the condition for at most 5 s; its last value. */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The decoded requests that reached the path. */
    protected List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String r : backend.requests()) {
            if (r.contains(" /" + path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The backend answers the path with the status and {"data": data}, through the cipher. */
    protected void answer(String path, int status, JSONObject data) throws Exception {
        backend.answer(path, new JSONObject().put("status", status)
                .put("body", new JSONObject().put("data", data)).put("encode", "eu"));
    }

    /** The advertising id lookup has found this id: Play services is there and the id is stored. */
    protected void adId(String id) {
        HeaderSupport.adId(app, id);
    }

    /** The backend stand-in on the api_* port, trying again every pauseMs while another run holds it. */
    public static BackendStandIn startStandIn(int tries, long pauseMs) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return BackendStandIn.start(18080, "src/test/resources/backend/start.json");
            } catch (java.net.BindException inUse) {
                if (i == tries) {
                    throw inUse;
                }
                Thread.sleep(pauseMs);
            }
        }
    }
}

package ym.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallano.paradise.UnityPlayerActivity;
import com.rallano.paradise.analytics.AnalyticsHelper;
import com.rallano.paradise.util.Utility;
import com.yz.ad.log.AdLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;
import ym.android.pay.analytic.PayAnalyticUtil;

@RunWith(RobolectricTestRunner.class)
public class SelfAnalyticsTest {
    private static final String STAND_IN = "http://127.0.0.1:18080";
    private Application app;
    private BackendStandIn backend;
    /**
     * Setting its active network info to null makes the app see no connection, so hits stay in the
     * table.
     */
    private ShadowConnectivityManager network;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        network = shadowOf(app.getSystemService(ConnectivityManager.class));
        backend = BackendStandIn.start(18080, "src/test/resources/backend/start.json");
        // Default answers with code 0; single tests replace the log/event answer to make a batch
        // fail or to send an interval.
        backend.answer("log/event", new JSONObject("{\"body\":{\"code\":0}}"));
        backend.answer("log/base", new JSONObject("{\"body\":{\"code\":0}}"));
        // The app's SelfThread keeps the proxy of the first app in this JVM: this test's work goes
        // through a proxy of this test's app, built by its own constructor.
        SelfThread thread = SelfThread.getInstance(null, null, null, null);
        // The proxy is swapped only once the thread has set its own, so that field ends up holding
        // this test's proxy.
        await(() -> ReflectionHelpers.getField(thread, "mServiceProxy") != null);
        ReflectionHelpers.setField(thread, "mServiceProxy", new SelfServiceProxy(app, thread, Utility.getAppId(), STAND_IN, null));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aDelayedEventIsStoredAndGoesOutWithTheNextBatch() throws Exception {
        // Kept so the connection can be restored later in the test.
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        AnalyticsHelper.sendEvents("level", "win", "3");
        AnalyticsHelper.getInstance(app).sendView("shop");
        await(() -> rows().size() == 2);
        List<String> rows = rows();
        Collections.sort(rows);
        // Sorted because the two hits may be stored in either order; sendView stores the screen as
        // category with null action and label.
        assertEquals(Arrays.asList("level|win|3|0|0", "shop|null|null|0|0"), rows);
        assertTrue(requests("POST /log/event").isEmpty());

        network.setActiveNetworkInfo(online);
        // Back online, this event sends all three hits in one POST and empties the table; the two
        // stored hits come first, so the new one is at index 2.
        AnalyticsHelper.sendEvents("level", "lose", "4");
        await(() -> rows().isEmpty());
        // The trailing space ends the match at the app id, so only requests with exactly that
        // query count.
        List<String> posts = requests("POST /log/event?appid=" + Utility.getAppId() + " ");
        assertEquals(1, posts.size());
        JSONArray data = body(posts.get(0)).getJSONArray("data");
        assertEquals(3, data.length());
        assertEquals("lose", data.getJSONObject(2).getString("ea"));
        assertEquals("4", data.getJSONObject(2).getString("el"));
        // The Basic-Info header is the device's JSON in Base64.
        assertTrue(posts.get(0), posts.get(0).contains("\"svc\":\"35\""));
    }

    @Test
    public void realTimeHitsGoOutAtOnce() throws Exception {
        // The real-time hit goes out alone in a POST and the basic event as a GET on log/base with
        // type=open; neither stays in the table.
        AnalyticsHelper.sendRealTimeEvents("pay", "ok", "sku1");
        AnalyticsHelper.sendBasicEvents("open");
        await(() -> requests("POST /log/event").size() == 1 && requests("GET /log/base").size() == 1);
        JSONArray data = body(requests("POST /log/event").get(0)).getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals("pay", data.getJSONObject(0).getString("ec"));
        assertEquals("sku1", data.getJSONObject(0).getString("el"));
        assertEquals(1, countType("open"));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void loginSendsReachOnlyAfterTenMinutesOrOnANewDay() throws Exception {
        AnalyticsHelper helper = AnalyticsHelper.getInstance(app);
        // A reach sent just now means this login sends only the login report.
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis();
        helper.sendLoginAnalytics();
        await(() -> requests("GET /log/base").size() == 1);
        // Eleven minutes back passes the ten minute limit: this login sends reach and login, three
        // base requests in all, and sets the reach time to now.
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis() - 11 * 60 * 1000;
        helper.sendLoginAnalytics();
        await(() -> requests("GET /log/base").size() == 3);
        assertEquals(1, countType("reach"));
        assertEquals(2, countType("login"));
        assertTrue(System.currentTimeMillis() - AnalyticsHelper.send_reach_analytics_lasttime < 60 * 1000);

        // A time at 23:59: two minutes later falls on the next day, while 23 hours earlier is
        // 00:59 of the same day.
        long lateEvening = new GregorianCalendar(2024, 4, 1, 23, 59).getTimeInMillis();
        assertFalse(AnalyticsHelper.isSameDay(lateEvening, lateEvening + 2 * 60 * 1000));
        assertTrue(AnalyticsHelper.isSameDay(lateEvening, lateEvening - 23 * 60 * 60 * 1000));
    }

    @Test
    public void aFullTableDropsItsOldestHitsAfterTheStaleOnes() throws Exception {
        SelfAnalyticsStore store = new SelfAnalyticsStore(app, "1", STAND_IN, null);
        long now = System.currentTimeMillis();
        // The 2000 rows go in directly, in one transaction, all at now except one.
        SQLiteDatabase db = new AnalyticsDatabaseHelper(app).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < 2000; i++) {
            // The sixth row is eight days old.
            db.execSQL("INSERT INTO analytics (hit_time, hit_category) VALUES (?, ?)",
                    new Object[]{i == 5 ? now - 8 * 86400000L : now, "c" + i});
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // The table is full: new1 makes room by dropping the eight-day-old row (id 6), so 2000
        // rows remain, lowest id still 1. With no stale row left, new2 drops the oldest, id 1.
        store.putHit(new Hit("new1", null, null, 0, now, 0, false));
        assertEquals("2000 from 1", idRange());
        store.putHit(new Hit("new2", null, null, 0, now, 0, false));
        assertEquals("2000 from 2", idRange());
    }

    @Test
    public void aHitsTableOfAnotherShapeIsMadeAnew() throws Exception {
        // A table with only three columns; opening the store must replace it, since the row read
        // back has action and label.
        app.getDatabasePath("ob_analytics.db").getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ob_analytics.db"), null)) {
            db.execSQL("CREATE TABLE analytics (hit_id INTEGER PRIMARY KEY AUTOINCREMENT, hit_time INTEGER NOT NULL, hit_category TEXT NOT NULL)");
        }
        new SelfAnalyticsStore(app, "1", STAND_IN, null).putHit(new Hit("c1", "a", "l", 0, System.currentTimeMillis(), 0, false));
        assertEquals(Arrays.asList("c1|a|l|0|0"), rows());
    }

    @Test
    public void aBatchIsAtMostFortyAndAFailedOneKeepsItsHits() throws Exception {
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        SelfAnalyticsStore store = new SelfAnalyticsStore(app, "1", STAND_IN, null);
        // Stored offline, so all 45 wait in the table.
        for (int i = 1; i <= 45; i++) {
            store.putHit(new Hit("c" + i, "a", "l", 0, System.currentTimeMillis(), 0, false));
        }
        network.setActiveNetworkInfo(online);
        // A code 1 reply and a 500 status each count as failure and keep all 45 hits; the third
        // dispatch sends c1 to c40 and leaves c41 to c45.
        backend.answer("log/event", new JSONObject("{\"body\":{\"code\":1}}"));
        store.dispatch();
        backend.answer("log/event", new JSONObject("{\"status\":500,\"body\":{\"code\":0}}"));
        store.dispatch();
        assertEquals(45, rows().size());
        backend.answer("log/event", new JSONObject("{\"body\":{\"code\":0}}"));
        store.dispatch();
        List<String> posts = requests("POST /log/event");
        assertEquals(3, posts.size());
        JSONArray data = body(posts.get(2)).getJSONArray("data");
        assertEquals(40, data.length());
        assertEquals("c40", data.getJSONObject(39).getString("ec"));
        assertEquals(5, rows().size());
        assertEquals("c41|a|l|0|0", rows().get(0));
    }

    @Test
    public void theServersIntervalHoldsBackBatchesButNotRealTimeHits() throws Exception {
        SimpleNetworkDispatcher dispatcher = new SimpleNetworkDispatcher(app, "1", STAND_IN, null);
        SharedPreferences prefs = app.getSharedPreferences("self_analytics", 0);
        List<Hit> hits = Collections.singletonList(new Hit("c", "a", "l", 1, 1L, 0, false));
        backend.answer("log/event", new JSONObject("{\"body\":{\"code\":0,\"interval\":100000}}"));
        // An interval of 100000 s is stored as 86400000 ms, one day; the next batch inside that
        // day is refused and sends nothing.
        assertTrue(dispatcher.dispatchHits(hits));
        assertEquals(86400000L, prefs.getLong("dispatch_interval", -1));
        assertFalse(dispatcher.dispatchHits(hits));
        assertEquals(1, requests("POST /log/event").size());

        long last = prefs.getLong("dispatch_lastime", 0);
        // A real-time hit goes out despite the interval and leaves dispatch_lastime as it was.
        dispatcher.dispatchRealTime(new Hit("r", "a", "l", 0, 1L, 0, true));
        assertEquals(2, requests("POST /log/event").size());
        assertEquals(last, prefs.getLong("dispatch_lastime", 0));

        // One day plus 1 ms back passes the stored interval; the reply's 30 is stored as 30000 ms.
        prefs.edit().putLong("dispatch_lastime", last - 86400001L).commit();
        backend.answer("log/event", new JSONObject("{\"body\":{\"code\":0,\"interval\":30}}"));
        assertTrue(dispatcher.dispatchHits(hits));
        assertEquals(30000L, prefs.getLong("dispatch_interval", -1));
    }

    @Test
    public void theSdksListenersReachTheAnalytics() throws Exception {
        // Offline, so the ad log and pay hits stay stored while the real-time verification hit
        // still goes out.
        network.setActiveNetworkInfo(null);
        // Stored as category mt_ad with the network, key, number and text joined by @ in the
        // label.
        AdLog.sendMtLog(app, "admob", "imp", "k1", 2, "x");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PayAnalyticUtil.getInstance().sendAnalytics("pay", "start", "sku1");
        PayAnalyticUtil.getInstance().sendAnalyticsRealtime("verification", "check", "sku1@t@o");
        Bundle params = new Bundle();
        params.putString("sku", "sku1");
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_verify", params);

        await(() -> rows().size() == 2 && requests("POST /log/event").size() == 1);
        List<String> rows = rows();
        Collections.sort(rows);
        assertEquals(Arrays.asList("mt_ad|imp|admob@k1@2@x|0|0", "pay|start|sku1|0|0"), rows);
        assertEquals("sku1@t@o", body(requests("POST /log/event").get(0))
                .getJSONArray("data").getJSONObject(0).getString("el"));
        List<android.util.Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        assertEquals("iap_verify", events.get(events.size() - 1).first);
        assertEquals("sku1", events.get(events.size() - 1).second.getString("sku"));
    }

    @Test
    public void initStoresTheAdIdThePlayServicesServiceGives() throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Answers transaction code 1 with the id string and any other code with the int 0.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(app);
        try {
            AnalyticsHelper.getInstance(app).init();
            await(() -> prefs.getGoogleAdId().startsWith("384"));
            assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", prefs.getGoogleAdId());
        } finally {
            // Puts back the "null" id, since the helper's static instance keeps the stored id for
            // later tests.
            prefs.saveGoogleAdId("null", false);
        }
    }

    private int countType(String type) {
        // The trailing space ends the match at the type, so "open" does not also match a longer
        // type.
        return requests("GET /log/base?appid=" + Utility.getAppId() + "&type=" + type + " ").size();
    }

    /** The stored hits, oldest first, as "category|action|label|type|delay". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        if (!app.getDatabasePath("ob_analytics.db").exists()) {
            return rows;
        }
        // Opened read-only; before the store has made the table the query throws and the list
        // stays empty.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ob_analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT hit_category, hit_action, hit_label, hit_type, hit_delay FROM analytics ORDER BY hit_id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3) + "|" + c.getInt(4));
            }
        } catch (SQLiteException tableNotMadeYet) {
            // the store is still opening the file
        }
        return rows;
    }

    private String idRange() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ob_analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*), MIN(hit_id) FROM analytics", null)) {
            c.moveToFirst();
            // Row count, then the lowest hit id, as "2000 from 1".
            return c.getInt(0) + " from " + c.getInt(1);
        }
    }

    private List<String> requests(String start) {
        List<String> found = new ArrayList<>();
        for (String r : backend.requests()) {
            // Prefix match on the logged request line, which begins with method and path.
            if (r.startsWith(start)) {
                found.add(r);
            }
        }
        return found;
    }

    private static JSONObject body(String request) throws Exception {
        // The JSON body is the text after "body: " in the logged line.
        return new JSONObject(request.substring(request.indexOf("body: ") + 6));
    }

    /** Waits up to 15 s for the hits' background threads, running what they post to the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms make 15 s; nothing is returned, so a wait that times out fails at
        // the test's next assert.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}

/*
 * Checks the headers and ids Utility builds: the basic HTTP header, the ciphered power-by header,
 * the socket header and device id, the licence id, the install time and the app id.
 * HeaderSupport's helpers turn the headers back into JSON for the assertions. setUp applies
 * HeaderSupport's device step and clears the static activity. tearDown restores the default time
 * zone, forgets HeaderSupport's state and clears the language, so each test starts from the same
 * state.
 */
package com.rallano.paradise.util;

import static com.yz.rest.HeaderSupport.ANDROID_ID;
import static com.yz.rest.HeaderSupport.GAID;
import static com.yz.rest.HeaderSupport.basicInfo;
import static com.yz.rest.HeaderSupport.powerBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.rallano.paradise.MyApplication;
import com.rallano.paradise.UnityPlayerActivity;
import com.yz.common.util.Constants;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.HeaderSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the default zone captured at construction; tearDown restores it because one test
     * changes the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        HeaderSupport.device(app);
        // No activity yet: Robolectric keeps the one an earlier test started.
        UnityPlayerActivity.sPlayerActivity = null;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        HeaderSupport.forget(app);
        UnityPlayerActivity.setLanguage("");
    }

    @Test
    public void httpHeaderCarriesLanguageAppIdAndZone() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Under Asia/Shanghai the zone field zt reads "75.36". simcode is "" because no SIM
        // operator is set, and lid is absent because no activity has run.
        JSONObject h = basicInfo(Utility.getHttpHeader());
        assertEquals("android", h.getString("pf"));
        assertEquals(Locale.getDefault().toString(), h.getString("ls"));
        assertEquals(1001, h.getInt("appid"));
        assertEquals("", h.getString("simcode"));
        assertEquals("75.36", h.getString("zt"));
        assertEquals(ANDROID_ID, h.getString("adid"));
        assertFalse(h.has("lid"));

        UnityPlayerActivity.setLanguage("kr");
        // A language set on the activity class replaces the locale in ls.
        assertEquals("kr", basicInfo(Utility.getHttpHeader()).getString("ls"));
    }

    @Test
    public void powerByHeaderIsTheDeviceJsonEscapedCipheredAndEncoded() throws Exception {
        SharedPreferencesHelper.getInstance(app).setSourceReturnFromServer("渠道A");
        String token = Utility.getHttpPowerByHeader();
        String text = HeaderSupport.powerByText(token);
        assertTrue(text, text.contains("\"ss\":\"\\u6e20\\u9053A\""));
        JSONObject t = new JSONObject(text);
        assertEquals("渠道A", t.getString("ss"));
        assertEquals(ANDROID_ID, t.getString("ad"));
        // gd is empty and hf is 0 while no advertising id or simulated values are stored.
        assertEquals("", t.getString("gd"));
        assertEquals(Build.MODEL, t.getString("de"));
        assertEquals(2270, t.getInt("cv"));
        assertEquals(0, t.getInt("hf"));
    }

    @Test
    public void adIdAndSimulatedTestDecideAdGdAndSs() throws Exception {
        HeaderSupport.adId(app);
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(app);
        sp.setSourceReturnFromServer("server");
        JSONObject t = powerBy(Utility.getHttpPowerByHeader());
        // Once an advertising id is known, ad is left empty and gd carries the id, while the
        // server source fills ss.
        assertEquals("", t.getString("ad"));
        assertEquals(GAID, t.getString("gd"));
        assertEquals("server", t.getString("ss"));
        assertEquals(0, t.getInt("hf"));

        // A stored simulated GAID and refer replace gd and ss and set hf to 1. The simulated GAID
        // also reaches the basic header's gaid field.
        sp.setString(Constants.PREF_KEY_GAID, "st-gaid");
        sp.setString(Constants.PREF_KEY_REFER, "st-refer");
        t = powerBy(Utility.getHttpPowerByHeader());
        assertEquals("", t.getString("ad"));
        assertEquals("st-gaid", t.getString("gd"));
        assertEquals("st-refer", t.getString("ss"));
        assertEquals(1, t.getInt("hf"));
        assertEquals("st-gaid", basicInfo(Utility.getHttpHeader()).getString("gaid"));

        // A simulated refer alone replaces nothing, but still marks the request.
        sp.setString(Constants.PREF_KEY_GAID, "");
        t = powerBy(Utility.getHttpPowerByHeader());
        assertEquals(GAID, t.getString("gd"));
        assertEquals("server", t.getString("ss"));
        assertEquals(1, t.getInt("hf"));
    }

    @Test
    public void socketHeaderAndDeviceIdCarryTheAdIdAndSim() throws Exception {
        JSONObject s = new JSONObject(Utility.getSocketHeader());
        assertEquals("", s.getString("gaid"));
        // Before any ad id or SIM, gaid and deviceId are "" while simcode is "0", unlike the empty
        // simcode of the HTTP header.
        assertEquals("0", s.getString("simcode"));
        assertEquals(1001, s.getInt("appid"));
        assertEquals(2270, s.getInt("cvc"));
        assertEquals("android", s.getString("platform"));
        assertEquals("", new JSONObject(Utility.getDeviceId()).getString("deviceId"));

        HeaderSupport.adId(app);
        // The shadow's SIM operator feeds simcode, and the device id becomes the advertising id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("44010");
        s = new JSONObject(Utility.getSocketHeader());
        assertEquals(GAID, s.getString("gaid"));
        assertEquals("44010", s.getString("simcode"));
        assertEquals(GAID, new JSONObject(Utility.getDeviceId()).getString("deviceId"));
    }

    @Test
    public void licenceIdComesWithTheActivity() throws Exception {
        // No activity has started, so there is no licence id yet.
        assertNull(Utility.getLicenceId());
        // The package signature is set before the activity starts so that the activity sees it
        // when it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082030d308201f5a003020102020454d2c8f0a1")};
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Base64 of "allano.paradise" and of "30d308201f5a00302010".
        String lid = "YWxsYW5vLnBhcmFkaXNl" + "MzBkMzA4MjAxZjVhMDAzMDIwMTA=";
        assertEquals(lid, Utility.getLicenceId());
        // The same id also fills lid in the HTTP header.
        assertEquals(lid, basicInfo(Utility.getHttpHeader()).getString("lid"));
    }

    @Test
    public void installTimeAppIdAndVersionCodeAfterStart() {
        long installed = Utility.getInstallTime();
        assertTrue(installed > 0 && installed <= System.currentTimeMillis());
        // Recording again keeps the install time already stored.
        Utility.recordInstallTime();
        assertEquals(installed, Utility.getInstallTime());
        assertEquals(1001, Utility.getAppIdValue());
        assertEquals(2270, Utility.getVersionCode());
    }

    @Test
    public void existingPlayerGetsNoInstallTimeAndNoAppNoAppId() {
        // With the install time cleared and a last play time in the player prefs,
        // recordInstallTime leaves the install time at 0, so a returning player gets no install
        // time.
        SharedPreferencesHelper.getInstance(app).setLong("SP_INSTALL_TIME", 0);
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .edit().putLong("last_play_time", 1).commit();
        Utility.recordInstallTime();
        assertEquals(0, Utility.getInstallTime());

        MyApplication started = MyApplication.mInstance;
        // Without the application instance the app id falls back to 0; the finally block restores
        // the instance for later tests.
        MyApplication.mInstance = null;
        try {
            assertEquals(0, Utility.getAppIdValue());
        } finally {
            MyApplication.mInstance = started;
        }
    }
}

/*
 * Reads the token header from a newly created CustomRESTClient and parses it with HeaderSupport to
 * check its fields. These come from the device, the stored source, the ad id, the user info, the
 * refer and the default time zone. setUp prepares the device values through HeaderSupport.
 * tearDown puts back the default time zone and has HeaderSupport forget them, since both are
 * global and shared between tests.
 */
package com.yz.rest;

import static com.yz.rest.HeaderSupport.ANDROID_ID;
import static com.yz.rest.HeaderSupport.GAID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.yz.common.ept.Base64;
import com.yz.common.util.Constants;
import com.yz.common.util.SharedPreferencesHelper;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The token header (HTTP_CUSTOM_HEADER.TOKEN) each client of the SDK carries. */
@RunWith(RobolectricTestRunner.class)
public class CustomRESTClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved when the test object is built, because the tests change the JVM-wide default time
     * zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        HeaderSupport.device(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        HeaderSupport.forget(app);
    }

    /** The header as the client holds it, under the name the code keeps in Base64. */
    private static String powerBy(CustomRESTClient client) {
        return client.getHeaders().getFirst(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"));
    }

    @Test
    public void clientCarriesTheDeviceToken() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        SharedPreferencesHelper.getInstance(app).setSourceReturnFromServer("渠道");
        String text = HeaderSupport.powerByText(powerBy(CustomRESTClient.create(app)));
        // The stored source is written as escapes in the raw header text, while the parsed value
        // below gives back the original characters.
        assertTrue(text, text.contains("\"ss\":\"\\u6e20\\u9053\""));
        JSONObject t = new JSONObject(text);
        assertEquals(Build.MODEL, t.getString("de"));
        assertEquals("googleplay", t.getString("cn"));
        // The header carries a fixed app version code, 2270.
        assertEquals(2270, t.getInt("cv"));
        assertEquals(ANDROID_ID, t.getString("ad"));
        // Without an ad id, gd is empty and ad holds the Android id; the second test shows the
        // reverse once adId is set.
        assertEquals("", t.getString("gd"));
        // zt depends on the default time zone: this test and the next set different zones and
        // expect different values.
        assertEquals(75.36, t.getDouble("zt"), 0);
        assertEquals("渠道", t.getString("ss"));
        // hb is only present for clients created with the two extra arguments.
        assertFalse(t.has("hb"));

        // A cookie goes out as name=value.
        CustomRESTClient client = CustomRESTClient.create(app);
        client.cookie(new BasicClientCookie("sid", "42"));
        // The cookie is added as a single Cookie header in name=value form.
        assertEquals("sid=42", client.getHeaders().getFirst("Cookie"));
    }

    @Test
    public void adIdUserStrategyAndZoneShapeTheToken() throws Exception {
        HeaderSupport.adId(app);
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(app);
        // The user id is sent as given, and token is taken from the "token" field of the user info
        // JSON.
        sp.setUserInfo("u1001", "{\"token\":\"tk-1\"}");
        sp.setString(Constants.PREF_KEY_REFER, "st-refer");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        JSONObject t = HeaderSupport.powerBy(powerBy(CustomRESTClient.create(app, true, "grp")));
        assertEquals("", t.getString("ad"));
        assertEquals(GAID, t.getString("gd"));
        assertEquals("u1001", t.getString("userid"));
        assertEquals("tk-1", t.getString("token"));
        // The refer stored under PREF_KEY_REFER is reported as hf set to 1.
        assertEquals(1, t.getInt("hf"));
        assertTrue(t.getBoolean("hb"));
        assertEquals("grp", t.getString("br"));
        assertEquals(67.51, t.getDouble("zt"), 1e-9);

        // Empty user info keeps the user id but drops the token field.
        sp.setUserInfo("u2002", "");
        t = HeaderSupport.powerBy(powerBy(CustomRESTClient.create(app, true, CustomRESTClient.STRATEGY_BEF_DEAULT)));
        assertEquals("u2002", t.getString("userid"));
        assertFalse(t.has("token"));
        // With STRATEGY_BEF_DEAULT as the group, hb is false and br is empty, while a named group
        // gave true and the group name.
        assertFalse(t.getBoolean("hb"));
        assertEquals("", t.getString("br"));
    }
}

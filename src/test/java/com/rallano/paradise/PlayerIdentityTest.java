/*
 * Tests the static bridge methods on UnityPlayerActivity that build the request header, encode
 * payloads, and keep the player's id, info, token and language. setUp fills device info through
 * HeaderSupport.device before each test. tearDown forgets that info and clears the language so
 * tests do not see each other's state. basicInfo parses the header string into JSON for field
 * checks. The language tests build a new activity after setLanguage, since the locale comes from
 * the configuration the activity starts with.
 */
package com.rallano.paradise;

import static com.yz.rest.HeaderSupport.ANDROID_ID;
import static com.yz.rest.HeaderSupport.basicInfo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yz.common.ept.EU;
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

/** The game's bridge statics on UnityPlayerActivity that build its requests and keep its player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerIdentityTest {
    @Before
    public void setUp() {
        HeaderSupport.device(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        HeaderSupport.forget(RuntimeEnvironment.getApplication());
        UnityPlayerActivity.setLanguage("");
    }

    @Test
    public void httpHeaderCarriesPlatformAndSavedLanguage() throws Exception {
        JSONObject h = basicInfo(UnityPlayerActivity.getHttpHeader());
        assertEquals("android", h.getString("pf"));
        // ls is empty until a language is saved, and then carries the saved code as given.
        assertEquals("", h.getString("ls"));
        assertEquals(ANDROID_ID, h.getString("adid"));
        assertEquals(2270, h.getInt("cvc"));

        UnityPlayerActivity.setLanguage("vn");
        assertEquals("vn", basicInfo(UnityPlayerActivity.getHttpHeader()).getString("ls"));
    }

    @Test
    public void eudAndEuddUndoEachOther() {
        String text = "{\"name\":\"\\u73a9\\u5bb6\",\"lv\":12}";
        // The encoded bytes keep the text's length but must differ from it. EU.d with the argument
        // -15 turns them back into the text, and EUD undoes EUDD in either order.
        byte[] sent = UnityPlayerActivity.EUDD(text.getBytes());
        assertEquals(text.length(), sent.length);
        assertNotEquals(text, new String(sent));
        assertEquals(text, EU.d(new String(sent), -15));
        assertArrayEquals(text.getBytes(), UnityPlayerActivity.EUD(sent));
        assertArrayEquals(text.getBytes(), UnityPlayerActivity.EUDD(UnityPlayerActivity.EUD(text.getBytes())));
        // Raw Chinese is escaped on the way.
        assertEquals("{\"n\":\"\\u73a9\"}", new String(UnityPlayerActivity.EUD(UnityPlayerActivity.EUDD("{\"n\":\"玩\"}".getBytes()))));
    }

    @Test
    public void userIdInfoAndTokenAreKeptAndSent() throws Exception {
        // Saving user info with a token sets the id, the token and the Crashlytics user id.
        // setUserMetadata becomes a Crashlytics custom key, and the header gains userid and token.
        UnityPlayerActivity.saveUserInfo("u1001", "{\"token\":\"tk-1\",\"name\":\"A\"}");
        UnityPlayerActivity.setUserMetadata("vip", "3");
        assertEquals("u1001", UnityPlayerActivity.getUserId_2());
        assertEquals("tk-1", UnityPlayerActivity.getToken());
        assertEquals("u1001", FirebaseCrashlytics.getInstance().getUserId());
        assertEquals("3", FirebaseCrashlytics.getInstance().getCustomKeys().get("vip"));
        JSONObject h = basicInfo(UnityPlayerActivity.getHttpHeader());
        assertEquals("u1001", h.getString("userid"));
        assertEquals("tk-1", h.getString("token"));

        // saveUserId alone replaces the id and clears the token, so the header drops the token key
        // rather than sending it empty.
        UnityPlayerActivity.saveUserId("u2002");
        assertEquals("u2002", UnityPlayerActivity.getUserId_2());
        assertEquals("", UnityPlayerActivity.getToken());
        assertEquals("u2002", FirebaseCrashlytics.getInstance().getUserId());
        h = basicInfo(UnityPlayerActivity.getHttpHeader());
        assertEquals("u2002", h.getString("userid"));
        assertFalse(h.has("token"));
    }

    @Test
    public void tokenIsTheUserInfosTokenField() {
        UnityPlayerActivity.saveUserInfo("u1", "{\"name\":\"A\"}");
        assertEquals("", UnityPlayerActivity.getToken());
        UnityPlayerActivity.saveUserInfo("u1", "not json");
        assertEquals("", UnityPlayerActivity.getToken());
        UnityPlayerActivity.saveUserInfo("u1", "{\"token\":\"\\u4ee4\"}");
        assertEquals("令", UnityPlayerActivity.getToken());
    }

    @Test
    public void savedLanguageSetsTheNextActivitysLocale() {
        // The game code "jp" must give the locale "ja", not a locale named after the code.
        UnityPlayerActivity.setLanguage("jp");
        assertEquals("jp", UnityPlayerActivity.getLanguage());
        assertEquals(new Locale("ja"), localeOfNewActivity());
    }

    @Test
    public void gameCodesMapToLocales() {
        Locale before = localeOfNewActivity();
        // Each pair is a game code and the expected Locale.toString, so "tw" gives language zh
        // with region TW. The code also serves as the assertion message.
        String[][] cases = {{"kr", "ko"}, {"vn", "vi"}, {"tw", "zh_TW"}, {"en", "en"}};
        for (String[] c : cases) {
            UnityPlayerActivity.setLanguage(c[0]);
            assertEquals(c[0], c[1], localeOfNewActivity().toString());
        }
        // An empty language leaves the locale as it was before any code was set.
        UnityPlayerActivity.setLanguage("");
        assertEquals(before, localeOfNewActivity());
    }

    private static Locale localeOfNewActivity() {
        // Builds a fresh activity on each call, since the locale is read from the configuration
        // the activity started with.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        return activity.getResources().getConfiguration().getLocales().get(0);
    }
}

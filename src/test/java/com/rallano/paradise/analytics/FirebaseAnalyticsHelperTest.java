/*
 * Tests how FirebaseAnalyticsHelper turns the game's events into Firebase Analytics calls, reading
 * them back from the Firebase instance's logged events. The JSON form of sendEvent builds a bundle
 * from the object's fields, and the second test pins its rules for value, currency and bad input.
 * Other overloads pass a ready bundle, set a user property with the event, or log a purchase.
 * tearDown clears both the saved id and the Firebase user id, so one test's player does not carry
 * into the next.
 */
package com.rallano.paradise.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallano.paradise.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsHelperTest {
    private final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        UnityPlayerActivity.saveUserId("");
        firebase.setUserId(null);
    }

    @Test
    public void theGamesEventsReachFirebaseWithThePlayersId() {
        UnityPlayerActivity.saveUserId("u42");
        // A positive numeric value stays a double and brings currency USD. Other fields become
        // strings, so level 7 reads back as "7".
        FirebaseAnalyticsHelper.sendEvent("level_end", "{\"value\":2.5,\"level\":7,\"mode\":\"hard\"}");
        Bundle b = last("level_end");
        assertEquals(2.5, b.getDouble("value"), 0);
        assertEquals("USD", b.getString("currency"));
        assertEquals("7", b.getString("level"));
        assertEquals("hard", b.getString("mode"));
        assertEquals("u42", firebase.getUserId());

        // Clearing the Firebase id before the next send shows that each send sets the user id
        // again from the saved one.
        firebase.setUserId(null);
        Bundle params = new Bundle();
        params.putString("sku", "gems");
        FirebaseAnalyticsHelper.sendEvent("iap_start", params);
        assertEquals("gems", last("iap_start").getString("sku"));
        assertEquals("u42", firebase.getUserId());

        // The two trailing strings are set as a user property name and value alongside the event.
        FirebaseAnalyticsHelper.sendEvent("vip", params, "vip_level", "2");
        assertEquals("gems", last("vip").getString("sku"));
        assertEquals("2", firebase.getUserProperties().get("vip_level"));

        // Logged as purchase_verification, with the price kept as a string and currency USD.
        FirebaseAnalyticsHelper.sendPurchaseSuccessEvent("4.99");
        Bundle purchase = last("purchase_verification");
        assertEquals("USD", purchase.getString("currency"));
        assertEquals("4.99", purchase.getString("price"));
    }

    @Test
    public void formatBundleRules() {
        // A purchase event's value is cut to an int.
        FirebaseAnalyticsHelper.sendEvent("in_app_purchase_gems", "{\"value\":4.99}");
        Bundle b = last("in_app_purchase_gems");
        // 4.99 becomes the Integer 4, cut rather than rounded; get compares the boxed value, so a
        // double 4.0 would fail.
        assertEquals(4, b.get("value"));
        assertEquals("USD", b.getString("currency"));

        // A negative or non-numeric value is text, and brings no currency.
        FirebaseAnalyticsHelper.sendEvent("score", "{\"value\":-3,\"name\":\"x\"}");
        // -3 is stored as the text "-3".
        assertEquals("-3", last("score").getString("value"));
        assertNull(last("score").getString("currency"));
        FirebaseAnalyticsHelper.sendEvent("score2", "{\"value\":\"abc\"}");
        assertEquals("abc", last("score2").getString("value"));

        // Empty or bad JSON is sent with no bundle; an empty name is not sent.
        FirebaseAnalyticsHelper.sendEvent("open", "");
        // A null bundle from last means the event was logged with no parameters.
        assertNull(last("open"));
        FirebaseAnalyticsHelper.sendEvent("open2", "{bad");
        assertNull(last("open2"));
        int count = firebase.getLoggedEvents().size();
        FirebaseAnalyticsHelper.sendEvent("", "{\"value\":1}");
        // With an empty name nothing is logged, so the count stays the same.
        assertEquals(count, firebase.getLoggedEvents().size());
    }

    /** The bundle of the newest event, which must carry the name. */
    private Bundle last(String name) {
        List<Pair<String, Bundle>> events = firebase.getLoggedEvents();
        // Takes the final entry and fails unless its name matches, so a test cannot read an
        // earlier event by mistake; an empty list throws here.
        Pair<String, Bundle> event = events.get(events.size() - 1);
        assertEquals(name, event.first);
        return event.second;
    }
}

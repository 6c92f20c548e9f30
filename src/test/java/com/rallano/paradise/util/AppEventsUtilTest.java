/*
 * Logs three events through UnityPlayerActivity's static calls once an activity is set up, then
 * checks the name and parameters each one leaves in AppEventsLogger's recorded list, in logging
 * order.
 */
package com.rallano.paradise.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.util.Pair;

import com.facebook.appevents.AppEventsLogger;
import com.rallano.paradise.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppEventsUtilTest {
    @Test
    public void theGamesAppEventsReachTheLogger() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The list is cleared after setup so that only the three events below are counted.
        AppEventsLogger.clearLoggedEvents();
        UnityPlayerActivity.logEvent("tutorial_done");
        UnityPlayerActivity.logEvent("level", "number", "5");
        UnityPlayerActivity.purchaseSuccess("gems_100", "EUR");

        List<Pair<String, Bundle>> events = AppEventsLogger.getLoggedEvents();
        assertEquals(3, events.size());
        assertEquals("tutorial_done", events.get(0).first);
        // An event logged by name alone carries no parameter bundle.
        assertNull(events.get(0).second);
        assertEquals("level", events.get(1).first);
        assertEquals("5", events.get(1).second.getString("number"));
        // A purchase is logged as the standard purchase event with the product id and currency,
        // and a value to sum of 0.
        assertEquals("fb_mobile_purchase", events.get(2).first);
        assertEquals("gems_100", events.get(2).second.getString("fb_content_id"));
        assertEquals("EUR", events.get(2).second.getString("fb_currency"));
        assertEquals(0, events.get(2).second.getDouble("_valueToSum"), 0);
    }
}

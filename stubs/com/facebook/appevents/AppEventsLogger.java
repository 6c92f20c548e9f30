/* Stand-in for Facebook's AppEventsLogger (facebook-core cannot be brought in here): records and logs
   each event and purchase, so a run can read them. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<Pair<String, Bundle>> sEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", "logEvent " + eventName + " " + parameters);
        synchronized (sEvents) {
            sEvents.add(Pair.create(eventName, parameters == null ? null : new Bundle(parameters)));
        }
    }

    /** Recorded as the event "fb_mobile_purchase" with the amount ("_valueToSum") and "fb_currency" added. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putDouble("_valueToSum", purchaseAmount.doubleValue());
        params.putString("fb_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", params);
    }

    /** The events logged so far by every logger (name, a copy of the params or null), oldest first. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static void clearLoggedEvents() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }
}

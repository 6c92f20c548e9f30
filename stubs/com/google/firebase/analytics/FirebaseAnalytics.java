/* Stand-in for Firebase Analytics (not served here): records and logs the events, user id and user
   properties it gets, so a run can read them. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String PRICE = "price";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String IN_APP_PURCHASE = "in_app_purchase";
    }

    private static FirebaseAnalytics sInstance;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();
    private String mUserId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        mEvents.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    public synchronized void setUserId(String id) {
        Log.d("FirebaseAnalytics", "setUserId " + id);
        mUserId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
        mUserProperties.put(name, value);
    }

    /** The events logged so far (name, a copy of the params or null), oldest first. */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(mUserProperties);
    }
}

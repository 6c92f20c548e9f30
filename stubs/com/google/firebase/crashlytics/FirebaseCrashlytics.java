/* Stand-in for Firebase Crashlytics (not served here): records and logs the user id and custom keys it gets. */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;
    private final Map<String, String> mCustomKeys = new HashMap<>();
    private String mUserId;

    /**
     * Needs no FirebaseApp in this stub, unlike Firebase, whose getInstance throws
     * IllegalStateException when the default app was never initialized.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void setUserId(String id) {
        Log.d("FirebaseCrashlytics", "setUserId " + id);
        mUserId = id;
    }

    public synchronized void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", "setCustomKey " + key + "=" + value);
        mCustomKeys.put(key, value);
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(mCustomKeys);
    }
}

/* Stand-in for Firebase Cloud Messaging (not served here): hands out one token per install, a random UUID
   kept in the app's SharedPreferences, through a play-services Task. */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private final Context mContext;

    private FirebaseMessaging(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    public synchronized Task<String> getToken() {
        SharedPreferences prefs = mContext.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        Log.d("FirebaseMessaging", "getToken " + token);
        return Tasks.forResult(token);
    }
}

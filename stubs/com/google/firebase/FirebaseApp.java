/* Stand-in for Firebase's FirebaseApp (firebase-common cannot run here): keeps the application context
   that the Firebase stand-ins work with. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sApp;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sApp == null) {
            sApp = new FirebaseApp(context.getApplicationContext());
        }
        return sApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return sApp;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}

/*
 * Wraps the private SharedPreferences file SHARED_PREFERENCES_ANALYTICS behind a lazily created
 * singleton. It stores an advertising id together with its limit-ad-tracking flag.
 */
package ym.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesHelper {
    public static final String PREFERENCE_NAME = "SHARED_PREFERENCES_ANALYTICS";
    private SharedPreferences mSharedPreferences;

    public static class Name{
        public static final String GOOGLE_AD_ID                         = "GOOGLE_AD_ID";
        public static final String GOOGLE_IS_LIMIT_AD_TRACKING_ENABLED_KEY     = "GOOGLE_IS_LIMIT_AD_TRACKING_ENABLED_KEY";
    }


    static private SharedPreferencesHelper mSharedPreferencesHelper;
    /**
     * The Context passed on the first call is the one used; later calls return the same instance.
     */
    public static SharedPreferencesHelper getInstance(Context ctx){
        if(mSharedPreferencesHelper == null){
            mSharedPreferencesHelper = new SharedPreferencesHelper(ctx);
        };
        return mSharedPreferencesHelper;
    }

    private SharedPreferencesHelper(Context ctx){
        mSharedPreferences = getSharedPreferences(ctx);
    }

    public static SharedPreferences getSharedPreferences(Context ctx){
        return ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }



    public String getGoogleAdId(){
        // With no saved id this returns the text "null", not a null reference, so callers have to
        // compare against that string.
        return mSharedPreferences.getString(Name.GOOGLE_AD_ID,"null");
    }

    public void saveGoogleAdId(String val,boolean limitAdTrackingEnabled){
        // Both keys go through one editor. apply updates the in-memory values at once and writes
        // them to disk in the background.
        mSharedPreferences.edit()
                .putString(Name.GOOGLE_AD_ID, val)
                .putBoolean(Name.GOOGLE_IS_LIMIT_AD_TRACKING_ENABLED_KEY, limitAdTrackingEnabled)
                .apply();
    }



}

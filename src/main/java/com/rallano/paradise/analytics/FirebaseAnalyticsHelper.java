/*
 * Logs Firebase Analytics events from static methods that share one FirebaseAnalytics instance.
 * The instance is created lazily from the Unity player activity on the first send. The string
 * overload turns a JSON object into a Bundle: only the "value" key may become numeric, and that
 * also adds a USD currency. The other overloads log a given Bundle. addUserId copies the game's
 * user id onto Firebase before most events.
 */
package com.rallano.paradise.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallano.paradise.UnityPlayerActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsHelper {

    /**
     * Static and shared by every method; it is non-null only after getInstance has run.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseAnalyticsHelper sInstance;
    private Context mContext;

    public static FirebaseAnalyticsHelper getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper(ctx);
            sInstance.mContext = ctx.getApplicationContext();
        }
        return sInstance;
    }

    private FirebaseAnalyticsHelper(Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void sendEvent(String eventName, String eventValue) {
        if (mFirebaseAnalytics == null) {
            // Lazy setup uses the Unity activity as context; if getInstance still leaves the field
            // null, nothing is logged.
            getInstance(UnityPlayerActivity.sPlayerActivity);
        }

        if (mFirebaseAnalytics != null && !TextUtils.isEmpty(eventName)) {
            // formatBundle returns null for empty or unparsable JSON, and that null is passed on
            // as the event parameters.
            Bundle bundle = formatBundle(eventName, eventValue);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void sendEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics == null) {
            getInstance(UnityPlayerActivity.sPlayerActivity);
        }

        if (mFirebaseAnalytics != null) {
            addUserId();
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void sendEvent(String eventName, Bundle bundle, String userPropertyListKey, String userPropertyListValue) {
        if (mFirebaseAnalytics == null) {
            getInstance(UnityPlayerActivity.sPlayerActivity);
        }

        if (mFirebaseAnalytics != null) {
            // Unlike the other overloads, this sets a user property and does not call addUserId.
            mFirebaseAnalytics.setUserProperty(userPropertyListKey, userPropertyListValue);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public static void sendPurchaseSuccessEvent(String price) {
        if (mFirebaseAnalytics == null) {
            getInstance(UnityPlayerActivity.sPlayerActivity);
        }
        if (mFirebaseAnalytics != null){
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            // The price keeps the caller's string form; the currency is always "USD".
            bundle.putString(FirebaseAnalytics.Param.PRICE, price);
            mFirebaseAnalytics.logEvent("purchase_verification", bundle);
        }
    }

    /**
     * eventValue的格式为json字符串,如{"level":aaa,"difficulty":bbb,"score":ccc}
     * <p>
     * firebase 里string 的value 不允许为数字（不管int、double）
     *
     * @param eventName
     * @param eventValue
     */
    private static Bundle formatBundle(String eventName, String eventValue) {
        // Sets the user id as a side effect, even when eventValue is empty and null is returned.
        addUserId();
        if (!TextUtils.isEmpty(eventValue)) {
            try {
                JSONObject json = new JSONObject(eventValue);
                Iterator<String> iterator = json.keys();
                Bundle bundle = new Bundle();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Sentinel -1 sends every key except "value" to the string branch below.
                    double doubleValue = -1;

                    try {
                        if (TextUtils.equals(FirebaseAnalytics.Param.VALUE, key)) {
                            // optDouble yields NaN for non-numeric text, and NaN >= 0 is false, so
                            // such values are stored as strings.
                            doubleValue = json.optDouble(key);
                        }
                    } catch (Exception ignored) {

                    }
                    // For {"value":4.99,"level":3}, "level_up" stores value as double 4.99,
                    // currency "USD" and level "3". An event name containing in_app_purchase
                    // stores value as int 4 instead.
                    if (doubleValue >= 0) {
                        if (!TextUtils.isEmpty(eventName) && eventName.contains(FirebaseAnalytics.Event.IN_APP_PURCHASE)) {
                            bundle.putInt(key, (int) doubleValue);
                        } else {
                            bundle.putDouble(key, doubleValue);
                        }

                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                    } else {
                        bundle.putString(key, json.get(key).toString());
                    }
                }
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ignored) {

            }
        }
        // Reached for empty input, malformed JSON or any other exception while building.
        return null;
    }


    /**
     * Uses mFirebaseAnalytics without a null check; each caller here runs it only after checking
     * the field. An empty id leaves the previous one in place.
     */
    public static void addUserId() {
        String currentUserId = UnityPlayerActivity.getUserId_2();
        if (!TextUtils.isEmpty(currentUserId)) {
            mFirebaseAnalytics.setUserId(currentUserId);
        }
    }
}

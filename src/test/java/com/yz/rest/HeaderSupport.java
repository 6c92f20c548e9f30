package com.yz.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.Constants;
import com.yz.common.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/** For the tests: a device as the headers see it, the headers read back as the server reads them. */
public final class HeaderSupport {
    public static final String ANDROID_ID = "9774d56d682e549c";
    public static final String GAID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    /** A device with an Android id (Robolectric has none). */
    public static void device(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Play services installed, with the advertising id the app's lookup stores. */
    public static void adId(Context context) {
        adId(context, GAID);
    }

    /** Play services installed, with this advertising id stored by the app's lookup. */
    public static void adId(Context context, String id) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(gms);
        ym.android.analytics.SharedPreferencesHelper.getInstance(context).saveGoogleAdId(id, false);
    }

    /** A basic-info header value (getToken_BasicInfo): the JSON in Base64. */
    public static JSONObject basicInfo(String header) throws JSONException {
        return new JSONObject(new String(Base64.decode(header)));
    }

    /**
     * A token header value (getToken, ServiceUtils.getToken) before JSON parsing: Base64, then the
     * cipher back with -15.
     */
    public static String powerByText(String token) {
        return EU.d(new String(Base64.decode(token)), -15);
    }

    public static JSONObject powerBy(String token) throws JSONException {
        return new JSONObject(powerByText(token));
    }

    /**
     * Robolectric keeps statics between tests, so the SDK's preference helpers keep the values a
     * test stores: a test that stores a user, a simulated test, a server source or an ad id
     * clears them at its end.
     */
    public static void forget(Context context) {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
        sp.setUserInfo("", "");
        sp.setString(Constants.PREF_KEY_GAID, "");
        sp.setString(Constants.PREF_KEY_REFER, "");
        sp.setSourceReturnFromServer("");
        ym.android.analytics.SharedPreferencesHelper.getInstance(context).saveGoogleAdId("null", false);
    }
}

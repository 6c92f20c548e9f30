/*
 * Builds a device-and-install token string for server requests, plus three small readers of values
 * the server sent back earlier and the preferences helper stored. getToken gathers SDK level,
 * model, a UUID, channel, version codes, network name, locale, stored activation and install
 * times, a hidden-function flag and two referrer values into one JSON object. It then passes the
 * JSON text through Utility.chinaToUnicode, EU.d with argument 15 and Base64, in that order. The
 * ad ID and the server referrer come either from Utility.getSTestParams or from the normal
 * sources, depending on whether that array's first entry is empty.
 */
package com.rallano.paradise.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.base.rf.InstRfrHelper;
import ym.android.analytics.Utils;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;

import java.util.Locale;

import org.json.JSONObject;

public class ServiceUtils {

    public static String getToken(Context context) {
        try {
            // The first entry of this array decides both the ad ID here and the server referrer
            // further down. When it is non-empty, the code also reads the second entry, so the
            // array must then hold at least two entries.
            String[] params = Utility.getSTestParams(context);
            String adId = "";
            if (TextUtils.isEmpty(params[0])) {
                adId = AndroidUtils.getAdvertisingId(context);
            } else {
                adId = params[0];
            }

            JSONObject jsonObject = new JSONObject();

            String uuid = AndroidUtils.getUuid(context);
            int sv = Build.VERSION.SDK_INT;
            String de = Build.MODEL;

            jsonObject.put("sv", sv);
            jsonObject.put("de", de);
            jsonObject.put("ud", uuid);
            jsonObject.put("cn", Utils.getChannelID(context));
            jsonObject.put("cv", AndroidUtils.getVersionCode(context));
            // "ad" holds the Android ID only when no ad ID was found, and an empty string
            // otherwise. For example, an empty adId gives ad = the Android ID and gd = "".
            jsonObject.put("ad", TextUtils.isEmpty(adId) ? AndroidUtils.getAndroidId(context) : "");
            jsonObject.put("gd", adId);
            jsonObject.put("nt", AndroidUtils.getNetworkName(context));
            jsonObject.put("it", getActivateTime(context));
            jsonObject.put("li", getInstallTime(context));
            jsonObject.put("hf", Utility.isHiddenFunction(context) ? 1 : 0);
            jsonObject.put("iv", SharedPreferencesHelper.getInstance(context).getInstallVersionCode());
            jsonObject.put("hl", Locale.getDefault().toString());

            String rf = InstRfrHelper.getBackupReferer(context);
            if (!TextUtils.isEmpty(rf)) {
                jsonObject.put("rs", rf);
            } else {
                jsonObject.put("rs", "");
            }

            String referOfServer;
            if (TextUtils.isEmpty(params[0])) {
                referOfServer = getReferOfServer(context);
            } else {
                referOfServer = params[1];
            }

            if (!TextUtils.isEmpty(referOfServer)) {
                jsonObject.put("ss", referOfServer);
            } else {
                jsonObject.put("ss", "");
            }

            // The order is fixed: JSON text, then chinaToUnicode, then EU.d(…, 15), then Base64 of
            // the bytes in the platform default charset.
            String token = jsonObject.toString();
            token = Utility.chinaToUnicode(token);
            token = EU.d(token, 15);
            token = Base64.encode(token.getBytes());
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the token yields the four-character string "null", not
            // a null reference, so callers always get a non-null value.
            return "null";
        }
    }

    public static long getActivateTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServerActivateTime();
    }

    public static long getInstallTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getInstallTimeFromServer();
    }

    public static String getReferOfServer(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServer();
    }
}

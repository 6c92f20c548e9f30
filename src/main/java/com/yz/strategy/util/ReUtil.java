/*
 * Fetches a refer value and keyword from the server over a POST whose body is passed through EU.d.
 * It stores them in SharedPreferencesHelper together with the request time and app version code,
 * and announces changes on the EventBus. The request entry points (first-run check, alarm intent,
 * verify with a saved callback tag) lead to doRequest, which builds the request and hands the
 * response to parseResponse. The stored refer, time, version code and server expiry decide whether
 * requestServerRfIfNecessary asks again. doRequest runs synchronously and the first-run path
 * sleeps, so these calls belong off the main thread.
 */
package com.yz.strategy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;
import com.yz.rest.RequestEntityImplEncrypt;
import com.yz.strategy.eventbus.EventKeywordResponse;
import com.yz.strategy.eventbus.EventOnSRefresh;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class ReUtil {

    /**
     * Preference keys for the time in milliseconds and the app version code recorded when a refer
     * was last stored.
     */
    public static final String REFER_OF_SERVER_REQUEST_TIME = "SRC_OF_SERVER_REQUEST_TIME";
    public static final String REFER_OF_SERVER_REQUEST_VC = "SRC_OF_SERVER_REQUEST_VC";

    /**
     * When no refer is stored, waits in case another request stores one meanwhile, and asks only
     * if it is still empty. Otherwise it asks again with forceUpdate once the stored value has
     * expired or the app version has grown.
     */
    public static void requestServerRfIfNecessary(Context context) {
        SharedPreferencesHelper sh = SharedPreferencesHelper.getInstance(context);
        String refer = sh.getSourceReturnFromServer();

        if (TextUtils.isEmpty(refer)) {
            try {
                // Blocks the calling thread for 10 seconds; an interrupt just ends the wait early.
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String referAfterWait = sh.getSourceReturnFromServer();
            if (!TextUtils.isEmpty(referAfterWait)) {
                return;
            }
            startRequestRf(context, 1, false);

        } else {
            long requestTime = sh.getLong(REFER_OF_SERVER_REQUEST_TIME, 0);
            int vc = sh.getInt(REFER_OF_SERVER_REQUEST_VC, 0);
            long expireS = sh.getSourceReturnFromServerExpire();
            // Skips only if both hold: the last update is within expireS seconds, and the
            // installed version code is not newer than the one stored. Example: requestTime
            // 1,000,000 ms, expireS 3600, now 4,000,000 ms gives 3,000,000 <= 3,600,000, so a
            // same-version app skips.
            if ((System.currentTimeMillis() - requestTime) <= (expireS * 1000)
                && AndroidUtils.getVersionCode(context) <= vc) {
                return;
            }
            // forceUpdate lets parseResponse overwrite the refer that is already stored.
            startRequestRf(context, 1, true);
        }
    }

    private static void startRequestRf(Context context, int includeContext, boolean forceUpdate) {
        doRequest(context, includeContext, forceUpdate);
    }

    /**
     * Alarm path. The intent's data URI host is parsed as includeContext, so a host "1" gives 1. A
     * non-numeric host throws NumberFormatException, which is printed and the request is skipped.
     * Nothing is requested if a refer already exists.
     */
    public static void requestServerRfAtAlarm(Context context, Intent intent) {
        Uri data = intent.getData();
        boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
        if (data != null) {
            try {
                int includeContext = Integer.valueOf(data.getHost());
                SharedPreferencesHelper sh = SharedPreferencesHelper.getInstance(context);
                String refer = sh.getSourceReturnFromServer();
                if (!TextUtils.isEmpty(refer)) {
                    return;
                }
                startRequestRf(context, includeContext, forceUpdate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overload that requests without forcing an update of an existing refer.
     */
    public static boolean doRequest(Context context) {
        return doRequest(context, 0, false);
    }
    /**
     * 同步请求.
     * @param context
     * @return true if the response was parsed and the refer was updated.
     */
    public static boolean doRequest(Context context, int includeContext, boolean forceUpdate) {
        // With no query URL configured, nothing is sent and the method reports no update.
        if (TextUtils.isEmpty(HttpHelper.getRfDPLQueryUrl())) {
            return false;
        }
        CustomRESTClient client = CustomRESTClient.create(context, HttpHelper.getRfDPLQueryUrl());
        // The encrypting entity sends only the "data" entry. Without a saved callback, the body is
        // empty and only the query parameter goes out.
        client.setRequestEntity(new RequestEntityImplEncrypt());
        // Reads the body as a String, which parseResponse casts back.
        client.setEntityReader(new EntityReaderImplString());
        String dplCallBack = SharedPreferencesHelper.getInstance(context).getDplCallBack();
        Response response = null;
        try {
            // A saved callback is parsed as JSON after chinaToUnicode. If it is invalid,
            // JSONException reaches the catch and false is returned.
            if (TextUtils.isEmpty(dplCallBack)) {
                response = client.path(HttpHelper.getRfDPLQueryPath())
                        .query(Base64.decode("YXBwaWQ=", "utf8"), HttpHelper.getAnalyticsAppId())
                        .post();
            } else {
                JSONObject jobj = new JSONObject(Utility.chinaToUnicode(dplCallBack));
                response = client.path(HttpHelper.getRfDPLQueryPath())
                        .query(Base64.decode("YXBwaWQ=", "utf8"), HttpHelper.getAnalyticsAppId())
                        .entity("data", jobj)
                        .post();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return parseResponse(context, response, forceUpdate);
    }

    /**
     * Saves a non-empty tag so that this request and later ones send it as the "data" body, then
     * requests synchronously without forcing. A null or empty tag keeps any tag saved earlier.
     */
    public static void startRequestServerVerify(Context cxt, String dataTag) {
        if (!TextUtils.isEmpty(dataTag)) {
            SharedPreferencesHelper.getInstance(cxt).saveDplCallBack(dataTag);
        }
        doRequest(cxt, 1, false);
    }

    /**
     * Only an HTTP 200 with a non-empty body can change state. The body goes through EU.d with
     * -15, is parsed as JSON, and fields are read from its "data" object. Any exception is printed
     * and the updated flag reached so far is returned.
     */
    private static boolean parseResponse(Context context, Response response, boolean forceUpdate) {
        if (response == null) {
            return false;
        }
        boolean updated = false;
        try {
            if (response.getHttpStatus() == HttpURLConnection.HTTP_OK) {
                String body = (String)(response.getEntity());
                if (!TextUtils.isEmpty(body)) {
                    String decrypted = EU.d(body, -15);
                    JSONObject result = new JSONObject(decrypted);
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        String rf = data.optString(Base64.decode("cmVmZXI=", "utf8"));
                        String keyword = data.optString(Base64.decode("a2V5d29yZA==", "utf8"));
                        final long advActivate = data.optLong(Base64.decode("aW5zdGFsbA==", "utf8"));
                        final long advExpire = data.optLong(Base64.decode("ZXhwaXJl", "utf8"));

                        SharedPreferencesHelper sh = SharedPreferencesHelper.getInstance(context);
                        // A forced update replaces the stored refer with any non-empty value other
                        // than "ok" or "na", ignoring case. An unforced update stores a value only
                        // when none exists and the value is non-empty and not "ok", so "na" is
                        // accepted there. Both paths record the time and version code that
                        // requestServerRfIfNecessary checks.
                        if (forceUpdate) {
                            if (!TextUtils.isEmpty(rf) && !rf.equalsIgnoreCase("ok") && !(rf.toLowerCase().equalsIgnoreCase("na"))) {
                                sh.setSourceReturnFromServer(rf);
                                sh.setRKeywordFromServer(keyword);
                                long begin = System.currentTimeMillis();
                                sh.setLong(REFER_OF_SERVER_REQUEST_TIME, begin);
                                sh.setInt(REFER_OF_SERVER_REQUEST_VC, AndroidUtils.getVersionCode(context));
                                updated = true;
                                notifyRfUpdated(false);
                            }
                        } else {
                            String refer = sh.getSourceReturnFromServer();
                            if (TextUtils.isEmpty(refer) && !TextUtils.isEmpty(rf) && !rf.equalsIgnoreCase("ok")) {
                                sh.setSourceReturnFromServer(rf);
                                sh.setRKeywordFromServer(keyword);


                                long begin = System.currentTimeMillis();
                                sh.setLong(REFER_OF_SERVER_REQUEST_TIME, begin);
                                sh.setInt(REFER_OF_SERVER_REQUEST_VC, AndroidUtils.getVersionCode(context));

                                updated = true;
                                notifyRfUpdated(false);
                            }
                        }
                        // code to dispatch activeTime and expireTime.
                        if (advActivate > 0) {
                            long activateTime = sh.getSourceReturnFromServerActivateTime();
                            if (activateTime <= 0) {
                                sh.setSourceReturnFromServerActivateTime(advActivate);
                            }
                        }
                        if (advExpire > 0) {
                            sh.setSourceReturnFromServerExpire(advExpire);
                        }
                        // The flag is set before posting, so the keyword event goes out at most
                        // once while that stored flag stays set.
                        if (!TextUtils.isEmpty(keyword) && !sh.getRKeywordFromServerIsCallback()) {
                            sh.setRKeywordFromServerIsCallback();
                            EventBus.getDefault().post(new EventKeywordResponse(keyword));
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return updated;
        }
        return updated;
    }

    /**
     * Every call inside this class passes false.
     */
    public static void notifyRfUpdated(boolean isFresh) {
        EventBus.getDefault().post(new EventOnSRefresh(isFresh));
    }

    /**
     * True when a server refer is stored or the first element of Utility.getSTestParams is
     * non-empty. It checks stored state only and never sends a request.
     */
    public static boolean isRfUpdated(Context context) {
        SharedPreferencesHelper sh = SharedPreferencesHelper.getInstance(context);
        String refer = sh.getSourceReturnFromServer();
        if (!TextUtils.isEmpty(refer)) {
            return true;
        }
        String sTestRf = Utility.getSTestParams(context)[0];
        if (!TextUtils.isEmpty(sTestRf)) {
            return true;
        }
        return false;
    }
}

/*
 * Joins the network, ad key, position, an optional bid position and extra with "@" into one label
 * and sends it with the action under the fixed category. For example, key "k", position 3 and an
 * empty extra give a label ending "@k@3@".
 */
package com.yz.ad.log;

import android.content.Context;
import android.util.Log;

import com.yz.analytics.AnalyticsUtil;
import com.yz.base.BaseLib;

/**
 * Ad impressions and clicks of the mediation, sent as category "mt_ad", the action ("imp", "clk")
 * and the label network@key@position[@bid position]@extra.
 */
public class AdLog {

    private static final String CATEGORY = "mt_ad";

    public static void sendMtLog(Context context, String network, String action, String key, int position, String extra) {
        send(context, action, network + "@" + key + "@" + position + "@" + extra);
    }

    public static void sendMtLog(Context context, String network, String action, String key, int position, int bidPosition, String extra) {
        send(context, action, network + "@" + key + "@" + position + "@" + bidPosition + "@" + extra);
    }

    private static void send(Context context, String action, String label) {
        // The error-log line is written only when BaseLib's ad logging is on; the analytics event
        // below is sent either way.
        if (BaseLib.getInstance(context).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== AdLog " + action + " " + label);
        }
        AnalyticsUtil.getInstance().sendAnalytics(CATEGORY, action, label);
    }
}

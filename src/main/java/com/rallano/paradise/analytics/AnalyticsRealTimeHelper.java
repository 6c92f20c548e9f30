/*
 * Sends the install referrer and client active or launch logs through InstRfrHelper, passing the
 * fixed "1.9.3" string each time. The two path constants are Base64-decoded as UTF-8 once, when
 * the class loads.
 */
package com.rallano.paradise.analytics;

import android.content.Context;

import com.yz.base.rf.InstRfrHelper;
import com.yz.common.ept.Base64;

/**
 * Install Referrer Tool
 */
public class AnalyticsRealTimeHelper {

    public static final String CLIENT_ACTIVE = Base64.decode("c3RhdC9hY3RpdmU=","utf8");
    public static final String CLIENT_LAUNCH = Base64.decode("c3RhdC9sb2dpbg==","utf8");

    /**
     * 发起安装回传请求
     *
     * @param referrer
     */
    public static void sendInstallReferrer(Context context, String referrer) {
        InstRfrHelper.sendInstallReferrer(context, referrer, "1.9.3");
    }

    public static void sendClientActive(Context context) {
        InstRfrHelper.submitActiveLog(context, CLIENT_ACTIVE, null, "1.9.3", null);
    }
    public static void sendClientLaunch(Context context) {
        // Same call as sendClientActive, differing only in the path constant.
        InstRfrHelper.submitActiveLog(context, CLIENT_LAUNCH, null, "1.9.3", null);
    }
}

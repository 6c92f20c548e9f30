/*
 * Process-wide relay for analytics: one lazily created instance holds the host app's listener and
 * forwards plain, real-time and Firebase events to it.
 */
package ym.android.pay.analytic;

import android.os.Bundle;

public class PayAnalyticUtil {
    private static PayAnalyticUtil sInstance = null;
    /**
     * Replaced by each setSendAnalyticsListener call; null switches forwarding off.
     */
    private PayAnalyticsListener mSendAnalyticsListener;

    public static PayAnalyticUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PayAnalyticUtil();
        }
        return sInstance;
    }

    private PayAnalyticUtil() {

    }
    public void setSendAnalyticsListener(PayAnalyticsListener listener) {
        mSendAnalyticsListener = listener;
    }

    public void sendAnalytics(String category, String action, String label) {
        // Every send method checks the listener first, so events sent before one is set are
        // dropped, not queued.
        if (mSendAnalyticsListener != null) {
            mSendAnalyticsListener.send(category, action, label);
        }
    }

    public void sendAnalyticsRealtime(String category, String action, String label) {
        if (mSendAnalyticsListener != null) {
            mSendAnalyticsListener.sendRealTime(category, action, label);
        }
    }

    public void sendFireBaseEvent(String event, Bundle bundle) {
        if (mSendAnalyticsListener != null) {
            mSendAnalyticsListener.sendFireBaseEvent(event, bundle);
        }
    }

}

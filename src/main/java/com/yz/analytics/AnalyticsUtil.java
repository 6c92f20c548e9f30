/*
 * Holds one process-wide instance with two listeners set by the app; sendAnalytics passes
 * category, action and label straight to the analytics listener.
 */
package com.yz.analytics;

import com.yz.analytics.listener.AdViewImpressListener;
import com.yz.analytics.listener.SendAnalyticsListener;

/**
 * Forwards the ad SDK's analytics to the listeners the app sets through BaseConfig.
 */
public class AnalyticsUtil {
    private static AnalyticsUtil sInstance = null;
    private SendAnalyticsListener mSendAnalyticsListener;
    private AdViewImpressListener mAdViewImpressListener;

    public static AnalyticsUtil getInstance() {
        // The instance is made on the first call and reused after that.
        if (sInstance == null) {
            sInstance = new AnalyticsUtil();
        }
        return sInstance;
    }

    private AnalyticsUtil() {

    }

    public void setSendAnalyticsListener(SendAnalyticsListener listener) {
        mSendAnalyticsListener = listener;
    }

    /**
     * Each call replaces the previous listener; passing null stops forwarding.
     */
    public void setAdViewImpressListener(AdViewImpressListener listener) {
        mAdViewImpressListener = listener;
    }

    /**
     * A no-op while no listener is set.
     */
    public void sendAnalytics(String category, String action, String label) {
        if (mSendAnalyticsListener != null) {
            mSendAnalyticsListener.send(category, action, label);
        }
    }
}

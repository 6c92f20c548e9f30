/*
 * Fluent settings for the pay library: public key, debug log tag and debug log switch, read back
 * through the Get and Is accessors.
 */
package ym.android.pay;

import ym.android.pay.analytic.PayAnalyticUtil;
import ym.android.pay.analytic.PayAnalyticsListener;

public class YmPayConfig {

    private String encodedPublicKey;
    /**
     * Tag for debug logs unless setDebugLogTag replaces it.
     */
    private String debugLogTag = "===ym_pay===";
    private boolean isEnableDebugLog;

    public YmPayConfig () {

    }

    public YmPayConfig setPublicKey(String publicKey) {
        this.encodedPublicKey = publicKey;
        return this;
    }

    public YmPayConfig setDebugLogTag(String tag) {
        this.debugLogTag = tag;
        return this;
    }

    public YmPayConfig setDebugLogEnable(boolean isEnable) {
        this.isEnableDebugLog = isEnable;
        return this;
    }

    /**
     * Breaks the chain: returns nothing and stores the listener in the shared PayAnalyticUtil, not
     * in this object.
     */
    public void setSendAnalyticsListener(PayAnalyticsListener listener) {
        PayAnalyticUtil.getInstance().setSendAnalyticsListener(listener);
    }

    public String GetPublicKey() {
        return encodedPublicKey;
    }

    public String GetDebugLogTag() {
        return debugLogTag;
    }

    public boolean IsEnableDebugLog() {
        return isEnableDebugLog;
    }
}

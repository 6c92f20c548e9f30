/*
 * Builds analytics events for each step of an in-app purchase: verification, pending states,
 * consume and acknowledge results, subscriptions, restores and errors. Each method packs its
 * arguments into a Bundle and hands it, with a fixed event name, to the shared PayAnalyticUtil.
 * PayAnalyticUtil drops the event when the host app has set no listener.
 */
package ym.android.pay;

import android.os.Bundle;

import ym.android.pay.analytic.PayAnalyticUtil;

public class IabLogHelper {

    /**
     * Purchase tokens of this length or longer are left out of events, so a 100-character token is
     * dropped while a 99-character one is kept.
     */
    private static final int tokenLengthLimit = 100;

    public static void logIAPGPSuccess(String ext) {
        Bundle b = new Bundle();
        b.putString("ext", ext);
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_gp_success", b);
    }

    public static void logIAPVerify(String sku, String token, String orderId) {
        Bundle b = new Bundle();
        b.putString("sku", sku);
        b.putString("orderId", orderId);
        // A null token is skipped too, so the event still goes out with just sku and orderId.
        if (token != null && token.length() < tokenLengthLimit) {
            b.putString("purchaseToken", token);
        }
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_verify", b);
    }

    public static void logIAPVerifyTimeout(String sku, String orderId, int retry) {
        Bundle b = new Bundle();
        b.putString("sku", sku);
        b.putString("orderId", orderId);
        // The retry count is stored under the key source, not retry.
        b.putInt("source", retry);
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_verify_timeout", b);
    }

    public static void logIAPConsumeResult(String sku, String orderId, int code) {
        Bundle b = new Bundle();
        // Joins all three values into one info string, so sku a, orderId b and code 7 give a@b@7.
        b.putString("info", sku +"@"+ orderId + "@" + code);
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_consume_result", b);
    }

    public static void logIAPAcknowledgeResult(String sku, String orderId, int code) {
        Bundle b = new Bundle();
        b.putString("info", sku + "@" + orderId + "@" + code);
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_acknowledge_result", b);
    }

    public static void logIAPPending(String sku, String token, String orderId) {
        Bundle b = new Bundle();
        b.putString("sku", sku);
        b.putString("orderId", orderId);
        if (token != null && token.length() < tokenLengthLimit) {
            b.putString("purchaseToken", token);
        }
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_pending", b);
    }

    public static void logIAPVipSubs(String sku, String token, String orderId) {
        Bundle b = new Bundle();
        b.putString("sku", sku);
        b.putString("orderId", orderId);
        if (token != null && token.length() < tokenLengthLimit) {
            b.putString("purchaseToken", token);
        }
        PayAnalyticUtil.getInstance().sendFireBaseEvent("vip_subscription", b);
    }

    public static void logIAPRestoration(String sku, String token, String orderId) {
        Bundle b = new Bundle();
        b.putString("sku", sku);
        b.putString("orderId", orderId);
        if (token != null && token.length() < tokenLengthLimit) {
            b.putString("purchaseToken", token);
        }
        PayAnalyticUtil.getInstance().sendFireBaseEvent("vip_subscription_restore", b);
    }

    /**
     * Records a failed purchase by its numeric result code and the debug text that came with it.
     */
    public static void logIAPErrorPurchase(int code, String debugMessage) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putString("debugMessage", debugMessage);
        PayAnalyticUtil.getInstance().sendFireBaseEvent("iap_error", b);
    }
}

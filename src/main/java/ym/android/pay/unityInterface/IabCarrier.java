/*
 * Bridges Unity and the Android billing client. Unity calls the static methods to query prices and
 * entitlements, to start purchases, subscriptions, restores and re-verification, and to report
 * verification results. Before starting a flow, each start method records its type; on an outcome,
 * the current flow is cleared. Results travel back to Unity through UnitySendMessage on the
 * YmPay(Clone) object, with sku, token and orderId joined by @.
 */
package ym.android.pay.unityInterface;

import android.app.Activity;

import ym.android.pay.YmUtil;
import ym.android.pay.billing_v3.BillingClientLifecycle;
import ym.android.pay.billing_v3.BillingType;

public class IabCarrier {
    // The billing manager is initialized here, and Unity's methods are invoked from android here.
    private static IabCarrier Instance;
    private final BillingClientLifecycle billingManager;

    /**
     * Each new carrier builds a billing client, starts its connection and replaces the static
     * Instance, so the latest activity wins; static calls made before any construction throw a
     * NullPointerException.
     */
    public IabCarrier(Activity activity) {
        billingManager = new BillingClientLifecycle(activity);
        billingManager.startBillingConnection();
        Instance = this;
    }

    public void onDestroy() {
        billingManager.onDestroy();
    }

    public static String getSkuPrice(String sku) {
        return Instance.billingManager.getSkuPrice(sku);
    }

    public static void makePurchase(String sku, String orderId) {
        YmUtil.Log("IabCarrier makePurchase unity call android.launchPurchaseFlow sku:" + sku + " orderId:" + orderId);
        // The flow type and sku are recorded before launching so later results can be matched to
        // this purchase.
        Instance.billingManager.setCurrentBilling(BillingType.Purchase, sku);
        Instance.billingManager.launchPurchaseFlow(sku, orderId);
    }

    public static void startSubscription(String sku, String orderId) {
        YmUtil.Log("IabCarrier startSubscription unity call android.launchPurchaseFlow sku:" + sku + " orderId:" + orderId);
        // Subscriptions reuse the one-time purchase type and launch path; only the log text
        // differs.
        Instance.billingManager.setCurrentBilling(BillingType.Purchase, sku);
        Instance.billingManager.launchPurchaseFlow(sku, orderId);
    }

    public static void restoreVipSubscription() {
        // Restore is marked with an empty sku, which BillingStruct.isInRestoring requires.
        Instance.billingManager.setCurrentBilling(BillingType.RestoreSubscription, "");
        Instance.billingManager.restoreSubscription();
    }

    public static void reverifyUnconsumedPurchase() {
        YmUtil.Log("IabCarrier reverifyUnconsumedPurchase unity call android.reverifyUnconsumedPurchase");
        Instance.billingManager.setCurrentBilling(BillingType.ReverifyUnconsume, "");
        Instance.billingManager.reverifyUnconsumedPurchase();
    }

    public static boolean isSubscriptionAvailable() {
        return Instance.billingManager.isPremiumAccount();
    }

    public static boolean getRemoveAdsUnlocked() {
        return Instance.billingManager.isAdRemoved();
    }

    public static void onPurchaseSuccess(String sku, String transactionId, String orderId) {
        YmUtil.Log("IabCarrier onPurchaseSuccess unity call android.onIapVerifySuccess sku:" + sku + " token:" + transactionId + " orderId:" + orderId);
        // Current billing is cleared before forwarding the result, so the flow counts as finished
        // whatever the outcome.
        Instance.billingManager.clearCurrentBilling();
        Instance.billingManager.onIapVerifySuccess(sku, transactionId, orderId);
    }

    public static void onPurchaseFailure(String sku, String token) {
        YmUtil.Log("IabCarrier onPurchaseFailure unity call android.onIapVerifyFailure sku:" + sku + " token:" + token);
        Instance.billingManager.clearCurrentBilling();
        Instance.billingManager.onIapVerifyFailure(sku, token);
    }

    /**
     * Does not touch the current billing state.
     */
    public static void consumePurchase(String transactionId) {
        YmUtil.Log("IabCarrier consumePurchase unity call android.consumePurchase transactionId:" + transactionId);
        Instance.billingManager.consumePurchase(transactionId);
    }

    public static void notifyUnityVerifyPurchase(String sku, String transactionId, String orderId) {
        YmUtil.Log("notifyUnityVerifyPurchase android call unity.VerifyPurchase sku:" + sku + " token:" + transactionId + " orderId:" + orderId);
        // For example sku s, token t1 and orderId o1 give s@t1@o1.
        String param = sku + "@" + transactionId + "@" + orderId;
        // Passes the UnityPlayer class name, the UnitySendMessage method name and its arguments:
        // the target game object, the Unity method to call and the message string.
        Instance.billingManager.invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "VerifyPurchase", param});
    }

    public static void notifyUnityVerifyUnconsumedPurchase(String sku, String transactionId, String orderId) {
        // Builds the same sku@token@orderId string as notifyUnityVerifyPurchase, only with a
        // StringBuilder.
        StringBuilder param = new StringBuilder();
        param.append(sku);
        param.append("@");
        param.append(transactionId);
        param.append("@");
        param.append(orderId);
        YmUtil.Log("IabCarrier notifyUnityVerifyUnconsumedPurchase android call unity.VerifyUnconsumedPurchase params:" + param);
        Instance.billingManager.invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "VerifyUnconsumedPurchase", param.toString()});
    }

    public static void notifyUnityPaymentFailure(int errorCode) {
        YmUtil.Log("IabCarrier notifyUnityPaymentFailure android call unity.PaymentFailure code:" + errorCode);
        // Failures and cancellations end the current flow before Unity is told.
        Instance.billingManager.clearCurrentBilling();
        // The error code is sent as its decimal text, so code 3 is sent as the text 3.
        Instance.billingManager.invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "PaymentFailure", errorCode + ""});
    }

    public static void notifyUnityCancelPayment(int errorCode) {
        YmUtil.Log("IabCarrier notifyUnityCancelPayment android call unity.CancelPayment");
        Instance.billingManager.clearCurrentBilling();
        Instance.billingManager.invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "CancelPayment", errorCode + ""});
    }

    public static void notifyVerifyRestore(String sku, String transactionId, String orderId) {
        // Unlike the verify callbacks, leaves the current billing state untouched.
        Instance.billingManager.invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "VerifyRestorePurchase", sku + "@" + transactionId + "@" + orderId});
    }
}

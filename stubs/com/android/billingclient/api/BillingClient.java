/* Stand-in for the Google Play Billing library (not served here): a store that answers unpaid. It sells
   only the product details a test hands it and the player owns only the purchases a test hands it (the
   static hooks below); a purchase flow ends without payment (USER_CANCELED, no purchases, or
   ITEM_ALREADY_OWNED for a product the player owns). Answers
   reach the listeners on the main looper, as the real client's do. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1, OK = 0,
                USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
                DEVELOPER_ERROR = 5, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8, NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp", SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = "inapp", SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions", PRODUCT_DETAILS = "fff";
    }

    private static final List<ProductDetails> sProductDetails = new ArrayList<>();
    private static final List<SkuDetails> sSkuDetails = new ArrayList<>();
    /** Owned purchases and their product type (INAPP or SUBS). */
    private static final Map<Purchase, String> sPurchases = new LinkedHashMap<>();
    private static final Set<String> sUnsupportedFeatures = new HashSet<>();

    // Test hooks: the only way products or purchases get into the store.
    public static void addProductDetails(ProductDetails details) {
        sProductDetails.add(details);
    }

    public static void addSkuDetails(SkuDetails details) {
        sSkuDetails.add(details);
    }

    public static void addPurchase(String productType, Purchase purchase) {
        sPurchases.put(purchase, productType);
    }

    /** Every feature is supported until a test says otherwise. */
    public static void setFeatureSupported(String feature, boolean supported) {
        if (supported) {
            sUnsupportedFeatures.remove(feature);
        } else {
            sUnsupportedFeatures.add(feature);
        }
    }

    /** Empties the store and supports every feature again. */
    public static void reset() {
        sProductDetails.clear();
        sSkuDetails.clear();
        sPurchases.clear();
        sUnsupportedFeatures.clear();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** OK when connected, else SERVICE_DISCONNECTED. */
    private BillingResult connected() {
        return ready ? new BillingResult(OK, "") : new BillingResult(SERVICE_DISCONNECTED, "Service not connected");
    }

    public BillingResult isFeatureSupported(String feature) {
        if (ready && sUnsupportedFeatures.contains(feature)) {
            return new BillingResult(FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
        }
        return connected();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>();
        for (Map.Entry<Purchase, String> e : sPurchases.entrySet()) {
            if (ready && e.getValue().equals(params.productType)) {
                owned.add(e.getKey());
            }
        }
        BillingResult result = connected();
        handler.post(() -> l.onQueryPurchasesResponse(result, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails d : sProductDetails) {
            if (ready && params.productIds.contains(d.getProductId())) {
                found.add(d);
            }
        }
        BillingResult result = connected();
        handler.post(() -> l.onProductDetailsResponse(result, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : sSkuDetails) {
            if (ready && params.skus.contains(d.getSku())) {
                found.add(d);
            }
        }
        BillingResult result = connected();
        handler.post(() -> l.onSkuDetailsResponse(result, found));
    }

    /** Opens no payment screen: the flow starts (OK) and the player leaves it without paying, or is
        told he owns the product already. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = connected();
        if (ready) {
            Log.i("BillingClient", "billing flow for " + params.productIds + " of account " + params.accountId
                    + " ends without payment");
            boolean owned = false;
            for (Purchase p : sPurchases.keySet()) {
                owned |= !Collections.disjoint(p.getProducts(), params.productIds);
            }
            BillingResult end = owned ? new BillingResult(ITEM_ALREADY_OWNED, "Item already owned")
                    : new BillingResult(USER_CANCELED, "User canceled");
            handler.post(() -> listener.onPurchasesUpdated(end, null));
        }
        return result;
    }

    private Purchase owned(String purchaseToken) {
        for (Purchase p : sPurchases.keySet()) {
            if (p.getPurchaseToken().equals(purchaseToken)) {
                return p;
            }
        }
        return null;
    }

    /** A consumed purchase leaves the store; a token the store does not hold is ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = owned(params.purchaseToken);
        BillingResult result = answerFor(p);
        if (result.getResponseCode() == OK) {
            sPurchases.remove(p);
        }
        handler.post(() -> l.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = owned(params.purchaseToken);
        BillingResult result = answerFor(p);
        if (result.getResponseCode() == OK) {
            p.acknowledged = true;
        }
        handler.post(() -> l.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult answerFor(Purchase p) {
        return ready && p == null ? new BillingResult(ITEM_NOT_OWNED, "Item not owned") : connected();
    }
}

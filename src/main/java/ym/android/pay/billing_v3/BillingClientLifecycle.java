/*
 * Wraps the Play Billing client for a Unity game. It connects to the billing service, caches
 * product prices, starts purchase flows and checks each purchase signature. Results go to Unity
 * through IabCarrier, and Unity's verification answer decides whether a purchase is consumed,
 * acknowledged or only sets a flag. The usual path is launchPurchaseFlow, then a details lookup
 * when the details aren't cached, then the Play purchase screen, then onPurchasesUpdated,
 * handlePurchases and tryVerify, then onIapVerifySuccess or onIapVerifyFailure.
 * isSupportProductDetails is set at setup and chooses between the ProductDetails and SkuDetails
 * paths. currentBillingStruct records which SKU is being bought or restored, and tryVerify reports
 * a purchase to Unity only when that SKU is being bought or restored.
 */
package ym.android.pay.billing_v3;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ym.android.pay.IabConstants;
import ym.android.pay.IabLogHelper;
import ym.android.pay.Security;
import ym.android.pay.YmPay;
import ym.android.pay.YmPayConfig;
import ym.android.pay.YmUtil;
import ym.android.pay.analytic.PayAnalyticUtil;
import ym.android.pay.unityInterface.IabCarrier;

/**
 * Acts as both the purchase-update listener and the connection listener of a single BillingClient,
 * so purchase results and connection changes all arrive on this one object.
 */
public class BillingClientLifecycle implements
        PurchasesUpdatedListener,
        BillingClientStateListener,
        ProductDetailsResponseListener, SkuDetailsResponseListener {
    /**
     * Sent to Unity for failures that have no Play response code of their own: the service is not
     * connected during a purchase, no purchase passed verification, or product details are
     * missing.
     */
    private final int DEFAULT_ERROR_CODE = -100;
    private final Activity activity;
    /**
     * Keyed by product id and filled from query results. Purchase launches and price lookups check
     * this cache before querying Play.
     */
    private final ConcurrentHashMap<String, ProductDetails> productDetailsMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SkuDetails> skuDetailsMap = new ConcurrentHashMap<>();
    /**
     * 未消耗的订单，以 orderId 为键，用于重验证
     */
    private final ConcurrentHashMap<String, Purchase> unConsumedPurchaseMap = new ConcurrentHashMap<>();
    /**
     * Built lazily by startBillingConnection; onDestroy, the purchase queries and
     * restoreSubscription use it without a null check, so the connection must be started first.
     */
    private BillingClient billingClient;
    /**
     * Set only after Unity reports a successful verification of a no-ads SKU; it is kept in memory
     * only.
     */
    private boolean isAdRemoved;
    /**
     * Records the purchase or restore in progress. executeService, tryVerify and tryAcknowledge
     * read it to decide whether a result belongs to the current operation.
     */
    private final BillingStruct currentBillingStruct;
    private boolean isPremiumAccount = false;
    /**
     * Becomes true only on an OK setup result and false on disconnect. executeService runs work
     * only while this is true.
     */
    private boolean isServiceConnected = false;
    /**
     * Stays false until setup succeeds, so any price or purchase call made before then takes the
     * SkuDetails path.
     */
    private boolean isSupportProductDetails = false;

    public BillingClientLifecycle(Activity activity) {
        this.activity = activity;
        currentBillingStruct = new BillingStruct();
    }

    public void onDestroy() {
        // Ends the connection but does not reset isServiceConnected or the cached maps.
        billingClient.endConnection();
    }

    public boolean isServiceConnected() {
        return isServiceConnected;
    }

    /**
     * Builds the client once, with pending one-time purchases enabled, and reuses it on every
     * later call. executeService also calls this to reconnect after a disconnect.
     */
    public void startBillingConnection() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .build();
        }

        // Start the connection after the PurchasesUpdatedListener is setup.
        if (!billingClient.isReady()) {
            // Skipped when the client is already ready, so a reconnect request on a live
            // connection does nothing.
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // A setup result other than OK leaves the service marked disconnected; the next
        // executeService call then starts another connection attempt.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Stops a repeated OK callback from issuing the start-up purchase queries a second
            // time.
            if (isServiceConnected) {
                return;
            }
            isServiceConnected = true;
            // The queries are issued before isSupportProductDetails is computed; tryAcknowledge
            // reads that flag later, when their asynchronous results arrive.
            queryPurchasesOnCreate();
            isSupportProductDetails = isProductDetailsSupported();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        isServiceConnected = false;
    }

    /**
     * Posts the runnable to the UI thread only while connected. Otherwise the runnable is dropped
     * and never run: a purchase in progress is failed with DEFAULT_ERROR_CODE, a reconnect is
     * scheduled and -1000 is logged. Callers must retry once the connection is back.
     */
    private void executeService(Runnable runnable) {
        if (isServiceConnected) {
            activity.runOnUiThread(runnable);
        } else {
            if (currentBillingStruct.isInPurchasing()) {
                YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 111");
                IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
            }
            activity.runOnUiThread(this::startBillingConnection);
            IabLogHelper.logIAPErrorPurchase(-1000, "billing service not connected");
        }
    }


    private void queryPendingFinishPurchases() {
        // Reached when Play answers ITEM_ALREADY_OWNED. The owned in-app purchases are fed back
        // through onPurchasesUpdated with their own OK result, so the item goes through signature
        // check and verification again.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List list) {
                        onPurchasesUpdated(billingResult, list);
                    }
                }
        );
    }

    /**
     * Runs once per successful connection. It queries in-app and subscription purchases as two
     * separate asynchronous calls, and each list goes to tryAcknowledge to be parked for later
     * re-verification.
     */
    private void queryPurchasesOnCreate() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List list) {
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            tryAcknowledge(list);
                        }
                    }
                }
        );

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List list) {
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            tryAcknowledge(list);
                        }
                    }
                }
        );
    }

    private boolean areSubscriptionsSupported() {
        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // Any response other than OK, including a service error, counts as not supported.
        return (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    public boolean isProductDetailsSupported() {
        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        // The result decides isSupportProductDetails, so a device that lacks the feature runs
        // every later call through the SkuDetails path.
        return (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }


    /**
     * Returns the cached formatted price, or null when the price is not cached yet. A null starts
     * an asynchronous query, and the price then reaches Unity as a RefreshPriceText message
     * instead of a return value.
     */
    public String getSkuPrice(String sku) {
        if (isSupportProductDetails) {
            return getSkuPriceByProductDetails(sku);
        }
        return getSkuPriceBySkuDetails(sku);
    }

    private String getSkuPriceByProductDetails(String sku) {
        ProductDetails productDetails = getProductDetails(sku);
        if (productDetails == null) {
            // The callback caches the result and pushes "sku@price" to Unity. For example, sku
            // gems_100 with price $0.99 is sent as "gems_100@$0.99". If the query fails or the id
            // doesn't match, nothing is sent.
            queryProductDetailsBySku(sku, (billingResult, productDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    filterProductDetails(productDetailsList);
                    ProductDetails item = getProductDetails(sku);
                    if (item != null && TextUtils.equals(item.getProductId(), sku)) {
                        // Goes through reflection, so this class needs no compile-time reference
                        // to the Unity player classes.
                        invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "RefreshPriceText", sku + "@" + getPriceByProductDetails(sku, item)});
                    }
                }
            });
            return null;
        } else {
            return getPriceByProductDetails(sku, productDetails);
        }
    }

    /**
     * Never returns null; a missing piece of data gives "". For a subscription, only the first
     * offer is read, and the first pricing phase with a positive price wins. For example, phases
     * of 0 micros ("Free") and 4990000 micros ("$4.99") give "$4.99", skipping the free trial.
     */
    private static String getPriceByProductDetails(String sku, ProductDetails item) {
        if (item == null) {
            return "";
        }
        if (IabConstants.isSubscriptionSku(sku)) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = item.getSubscriptionOfferDetails();
            if (subscriptionOfferDetailsList == null || subscriptionOfferDetailsList.size() == 0 || subscriptionOfferDetailsList.get(0) == null
                    || subscriptionOfferDetailsList.get(0).getPricingPhases() == null) {
                return "";
            }
            List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
            if (pricingPhaseList == null || pricingPhaseList.size() == 0) {
                return "";
            }

            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                // 取第一个价格大于0的
                if (pricingPhase.getPriceAmountMicros() > 0) {
                    return pricingPhase.getFormattedPrice();
                }
            }
            return "";
        } else {
            return (item.getOneTimePurchaseOfferDetails() != null) ? item.getOneTimePurchaseOfferDetails().getFormattedPrice() : "";
        }
    }

    /**
     * Queries a single product, with its type taken from isSubscriptionSku. Because it runs
     * through executeService, the listener is never called when the service is disconnected.
     */
    public void queryProductDetailsBySku(String productId, ProductDetailsResponseListener productDetailsResponseListener) {
        executeService(() -> {
            List<String> productIdList = new ArrayList<>();
            productIdList.add(productId);
            String productType = IabConstants.isSubscriptionSku(productId) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
        });
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
        // Replaces any cached entry with the new one, unlike filterProductDetails, which keeps the
        // first entry.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (isCollectionEmpty(list)) {
                return;
            }
            for (ProductDetails detail : list) {
                productDetailsMap.put(detail.getProductId(), detail);
            }
        }
    }

    /**
     * Play calls this after a purchase flow. queryPendingFinishPurchases and restoreSubscription
     * also pass their query results here, so all purchase lists share this handling.
     */
    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // Only signature-valid purchases in the PURCHASED state are collected. PENDING
                // ones are only logged, and they are handled when Play later delivers them as
                // PURCHASED.
                final List<Purchase> finalPurchases = new ArrayList<>();
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        YmUtil.Log("onPurchasesUpdated ok purchase:" + purchase.toString());
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            break;
                        }
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            finalPurchases.add(purchase);
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            if (isSupportProductDetails) {
                                if (purchase.getProducts() != null && purchase.getProducts().size() > 0) {
                                    IabLogHelper.logIAPPending(purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getOrderId());
                                }
                            } else {
                                if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                                    IabLogHelper.logIAPPending(purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.getOrderId());
                                }
                            }
                        }
                    }
                }

                // When verification is off, the method returns without reporting success or
                // failure to Unity.
                if (!YmUtil.IsVerify) {
                    return;
                }
                // A list with nothing completed still reaches handlePurchases. For example, an
                // update holding one PENDING purchase gives an empty list, and Unity receives
                // DEFAULT_ERROR_CODE.
                handlePurchases(finalPurchases);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                queryPendingFinishPurchases();
                break;
            // A cancel is reported separately from failure, carrying Play's response code.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                IabCarrier.notifyUnityCancelPayment(billingResult.getResponseCode());
                break;
            // Any other Play response code is logged and passed to Unity unchanged as a payment
            // failure.
            default:
                YmUtil.Log("onPurchasesUpdated error code:" + billingResult.getResponseCode() + " debugMsg:" + billingResult.getDebugMessage());
                IabLogHelper.logIAPErrorPurchase(billingResult.getResponseCode(), billingResult.getDebugMessage());
                IabCarrier.notifyUnityPaymentFailure(billingResult.getResponseCode());
                break;
        }
    }

    /**
     * Only the first product id of each purchase is used, and purchases without one are skipped.
     * sb collects every id for analytics, and emd collects non-subscription ids with their order
     * ids. For example, consumable gems with order A1 gives sb "gems," and emd "gems_A1@".
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases.isEmpty()) {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 222");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
            return;
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder emd = new StringBuilder();
        for (Purchase purchase : purchases) {
            if (isSupportProductDetails) {
                if (purchase.getProducts() == null || purchase.getProducts().size() <= 0) {
                    continue;
                }
            } else {
                if (purchase.getSkus() == null || purchase.getSkus().size() <= 0) {
                    continue;
                }
            }

            String productId = isSupportProductDetails ? purchase.getProducts().get(0) : purchase.getSkus().get(0);
            String purchaseToken = purchase.getPurchaseToken();
            String orderId = purchase.getOrderId();

            sb.append(productId).append(",");
            if (IabConstants.isSubscriptionSku(productId)) {
                IabLogHelper.logIAPVipSubs(productId, purchaseToken, orderId);
            } else {
                emd.append(productId).append("_").append(orderId).append("@");
            }
            // Subscriptions go through verification too; they are only logged differently above.
            tryVerify(productId, purchaseToken, orderId);
        }

        if (!TextUtils.isEmpty(sb)) {
            PayAnalyticUtil.getInstance().sendAnalyticsRealtime("pay", "onPurchasesUpdated", sb.toString());
        }
        if (!TextUtils.isEmpty(emd.toString())) {
            IabLogHelper.logIAPGPSuccess(emd.toString());
        }
    }

    /**
     * Restoring is checked before purchasing. A purchase whose SKU matches neither reaches no
     * Unity callback here, so it stays unconsumed and unacknowledged.
     */
    private void tryVerify(String sku, String token, String orderId) {
        if (currentBillingStruct.isInRestoring(sku)) {
            PayAnalyticUtil.getInstance().sendAnalyticsRealtime("restoration", "check", sku + "@" + token + "@" + orderId);
            IabLogHelper.logIAPRestoration(sku, token, orderId);
            IabCarrier.notifyVerifyRestore(sku, token, orderId);
        } else if (currentBillingStruct.isSkuInPurchasing(sku)) {
            PayAnalyticUtil.getInstance().sendAnalyticsRealtime("verification", "check", sku + "@" + token + "@" + orderId);
            IabLogHelper.logIAPVerify(sku, token, orderId);
            IabCarrier.notifyUnityVerifyPurchase(sku, token, orderId);
        }
    }

    public ProductDetails getProductDetails(String sku) {
        return productDetailsMap.get(sku);
    }

    public void launchPurchaseFlow(String productId, String verifyId) {
        if (isSupportProductDetails) {
            launchPurchaseFlowByProductDetail(productId, verifyId);
        } else {
            launchPurchaseFlowBySkuDetail(productId, verifyId);
        }
    }

    /**
     * With cached details the flow launches at once. Otherwise a details query runs first, and a
     * non-OK query result fails the purchase with DEFAULT_ERROR_CODE.
     */
    private void launchPurchaseFlowByProductDetail(String productId, String verifyId) {
        executeService(() -> {
            ProductDetails productDetails = productDetailsMap.get(productId);
            if (productDetails == null) {
                queryProductDetailsBySku(productId, (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        launchBillFlowAferQueryInfo(verifyId, productId, productDetailsList);
                    } else {
                        YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 333");
                        IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
                    }
                });
            } else {
                dolaunchBillingFlow(verifyId, productDetails);
            }
        });
    }

    /**
     * An existing entry is never replaced here, so the first details cached for an id remain the
     * ones used for price and purchase.
     */
    public void filterProductDetails(List<ProductDetails> productDetailsList) {
        for (ProductDetails detail : productDetailsList) {
            if (!productDetailsMap.containsKey(detail.getProductId())) {
                productDetailsMap.put(detail.getProductId(), detail);
            }
        }
    }

    /**
     * The product is looked up through the cache after merging, so an entry cached earlier takes
     * priority over the newly queried one. An empty result and a missing id both fail the purchase
     * with DEFAULT_ERROR_CODE.
     */
    private void launchBillFlowAferQueryInfo(String verifyId, String productId, List<ProductDetails> queriedList) {
        if (isCollectionEmpty(queriedList)) {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 444");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
            return;
        }
        filterProductDetails(queriedList);
        ProductDetails productDetails = getProductDetails(productId);
        if (productDetails != null) {
            dolaunchBillingFlow(verifyId, productDetails);
        } else {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 555");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
        }
    }

    /**
     * The outcome of the purchase screen is not returned here; it arrives later in
     * onPurchasesUpdated.
     */
    private void dolaunchBillingFlow(String verifyId, ProductDetails productDetails) {
        if (productDetails == null) {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 666");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
            return;
        }
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        // A subscription needs an offer token, and the first offer's token is used. One-time
        // products have no subscription offers, so no token is set for them.
        if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            if (!TextUtils.isEmpty(offerToken)) {
                builder.setOfferToken(offerToken);
            }
        }
        productDetailsParamsList.add(builder.build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedProfileId(verifyId)
                .setObfuscatedAccountId(verifyId)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Subscription results go through onPurchasesUpdated, and Unity gets a restore callback only
     * for SKUs that setCurrentBilling marked as restoring. It calls billingClient directly rather
     * than through executeService, so it does not check the connection state first.
     */
    public void restoreSubscription() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List list) {
                        onPurchasesUpdated(billingResult, list);
                    }
                }
        );
    }

    /**
     * 重验证未消耗的订单
     */
    public void reverifyUnconsumedPurchase() {
        // Asks Unity to verify each parked purchase again. The answer comes back through
        // consumePurchase with the order id, which is the map key.
        YmUtil.Log("reverifyUnconsumedPurchase count:" + unConsumedPurchaseMap.size());
        if (unConsumedPurchaseMap == null || unConsumedPurchaseMap.entrySet().isEmpty()) {
            return;
        }

        Collection<Purchase> purchaseList = unConsumedPurchaseMap.values();
        for (Purchase p : purchaseList) {
            if (isSupportProductDetails) {
                if (p.getProducts() != null && p.getProducts().size() > 0) {
                    String sku = p.getProducts().get(0);
                    YmUtil.Log("reverifyUnconsumedPurchase sku:" + sku + " orderId:" + p.getOrderId() + " token:" + p.getPurchaseToken());
                    IabCarrier.notifyUnityVerifyUnconsumedPurchase(sku, p.getPurchaseToken(), p.getOrderId());
                }
            } else {
                if (p.getSkus() != null && p.getSkus().size() > 0) {
                    String sku = p.getSkus().get(0);
                    YmUtil.Log("reverifyUnconsumedPurchase sku:" + sku + " orderId:" + p.getOrderId() + " token:" + p.getPurchaseToken());
                    IabCarrier.notifyUnityVerifyUnconsumedPurchase(sku, p.getPurchaseToken(), p.getOrderId());
                }
            }
        }
    }

    /**
     * Called after Unity's verification succeeds. No-ads SKUs only set a flag, subscriptions
     * activate premium and are acknowledged, and any other SKU is consumed.
     */
    public void onIapVerifySuccess(String sku, String token, String orderId) {
        tryConsumeOrAcknowledge(sku, token, false, orderId);
        PayAnalyticUtil.getInstance().sendAnalyticsRealtime("verification", "valid", sku + "@" + token + "@" + orderId);
    }

    /**
     * After a failed verification, subscriptions are still acknowledged and other SKUs still
     * consumed, but no flag is set. No-ads SKUs are left untouched, and the empty order id only
     * affects the result log.
     */
    public void onIapVerifyFailure(String sku, String token) {
        if (IabConstants.isNoAdsPriceSku(sku)) {
            return;
        }
        if (IabConstants.isSubscriptionSku(sku)) {
            acknowledgeSubscription(sku, token, false, "");
        } else {
            consumePurchaseAsync(sku, token, "");
        }
    }

    /**
     * A no-ads SKU is neither consumed nor acknowledged here; it only sets isAdRemoved.
     */
    private void tryConsumeOrAcknowledge(String sku, String token, boolean ignoreAcknowledge, String orderId) {
        if (IabConstants.isNoAdsPriceSku(sku)) {
            removeAd();
        } else if (IabConstants.isSubscriptionSku(sku)) {
            activatePremiumAccount();
            acknowledgeSubscription(sku, token, ignoreAcknowledge, orderId);
        } else {
            consumePurchaseAsync(sku, token, orderId);
        }
    }

    /**
     * Despite its name, this method acknowledges nothing. It stores purchases found at connect
     * time in unConsumedPurchaseMap, keyed by order id. SKUs in the current purchase or restore
     * are skipped, because they already go through tryVerify.
     */
    private void tryAcknowledge(List<Purchase> purchases) {
        if (isCollectionEmpty(purchases)) {
            return;
        }
        for (Purchase p : purchases) {
            if (isSupportProductDetails) {
                if (p.getProducts() != null && p.getProducts().size() > 0) {
                    String sku = p.getProducts().get(0);
                    if (currentBillingStruct.isSkuInPurchasing(sku) || currentBillingStruct.isInRestoring(sku)) {
                        continue;
                    }
                    if (IabConstants.isSubscriptionSku(sku) && p.isAcknowledged()) {
                        return;
                    }
                    YmUtil.Log("onPurchasesUpdated ok unConsumedPurchaseMap add to map sku:" + sku + " orderId:" + p.getOrderId());
                    unConsumedPurchaseMap.put(p.getOrderId(), p);
                }
            } else {
                if (p.getSkus() != null && p.getSkus().size() > 0) {
                    String sku = p.getSkus().get(0);
                    if (currentBillingStruct.isSkuInPurchasing(sku) || currentBillingStruct.isInRestoring(sku)) {
                        continue;
                    }
                    if (IabConstants.isSubscriptionSku(sku) && p.isAcknowledged()) {
                        return;
                    }
                    YmUtil.Log("onPurchasesUpdated ok unConsumedPurchaseMap add to map sku:" + sku + " orderId:" + p.getOrderId());
                    unConsumedPurchaseMap.put(p.getOrderId(), p);
                }
            }
        }
    }

    /**
     * An order id that is not in the map is ignored. A purchase without a product id is not
     * consumed.
     */
    public void consumePurchase(String orderId) {
        if (unConsumedPurchaseMap.containsKey(orderId)) {
            YmUtil.Log("consumePurchase orderId:" + orderId);
            Purchase p = unConsumedPurchaseMap.get(orderId);
            if (isSupportProductDetails) {
                if (p.getProducts() != null && p.getProducts().size() > 0) {
                    consumePurchaseAsync(p.getProducts().get(0), p.getPurchaseToken(), orderId);
                }
            } else {
                if (p.getSkus() != null && p.getSkus().size() > 0) {
                    consumePurchaseAsync(p.getSkus().get(0), p.getPurchaseToken(), orderId);
                }
            }
        }
    }

    /**
     * 消耗一次性商品
     */
    private void consumePurchaseAsync(String sku, String token, String orderId) {
        // The consume result code is only logged, and only when a SKU is present. Because the work
        // goes through executeService, it is dropped while disconnected.
        executeService(() -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
            YmUtil.Log("consumePurchaseAsync  sku:" + sku + " purchaseToken:" + token);
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                YmUtil.Log("consumePurchaseAsync  ok sku:" + sku + " purchaseToken:" + token);
                if (!TextUtils.isEmpty(sku)) {
                    IabLogHelper.logIAPConsumeResult(sku, orderId, billingResult.getResponseCode());
                }
            });
        });
    }

    /**
     * 确认订阅
     */
    private void acknowledgeSubscription(String sku, String purchaseToken, boolean ignoreAcknowledge, String orderId) {
        // When ignoreAcknowledge is true the method returns before any acknowledgement, so none is
        // sent.
        if (ignoreAcknowledge) {
            return;
        }
        executeService(() -> {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (!TextUtils.isEmpty(sku)) {
                    IabLogHelper.logIAPAcknowledgeResult(sku, orderId, billingResult.getResponseCode());
                }
            });
        });
    }

    public boolean isPremiumAccount() {
        return isPremiumAccount;
    }

    /**
     * Once set, the flag stays true for the life of this object; this class has no path that
     * clears it.
     */
    private void activatePremiumAccount() {
        if (isPremiumAccount) {
            return;
        }
        isPremiumAccount = true;
    }

    public boolean isAdRemoved() {
        return isAdRemoved;
    }

    private void removeAd() {
        isAdRemoved = true;
    }

    /**
     * Must be called before launching or restoring. Otherwise tryVerify does not recognise the
     * SKU, and the purchase never reaches Unity for verification.
     */
    public void setCurrentBilling(BillingType billingType, String payId) {
        currentBillingStruct.setCurrentBilling(billingType, payId);
    }

    public void clearCurrentBilling() {
        currentBillingStruct.clearCurrentBilling();
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        YmPayConfig baseConfig = YmPay.getInstance().getBaseConfig();
        if (baseConfig == null || baseConfig.GetPublicKey().contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException(
                    "Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            return Security.verifyPurchase(baseConfig.GetPublicKey(), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Parameter types are taken from each argument's runtime class, so the arguments must match
     * the declared types exactly; for example, three Strings match UnitySendMessage(String,
     * String, String). Every exception, including one from a null argument, is only printed.
     */
    public static void invokeMethod(String className, String methodName, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            Class<?>[] parameterTypes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i].getClass();
            }
            Method method = clazz.getMethod(methodName, parameterTypes);
            // Passes the Class object as the receiver, which Java ignores when the method is
            // static.
            method.invoke(clazz, args);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    // SkuDetails path, used when ProductDetails is not supported
    //===================================================================================

    private String getSkuPriceBySkuDetails(String sku) {
        // Mirrors getSkuPriceByProductDetails for the SkuDetails path. It returns null while the
        // query runs, and then pushes "sku@price" to Unity using SkuDetails.getPrice.
        SkuDetails skuDetails = getSkuDetails(sku);
        if (skuDetails == null) {
            querySkuDetailsBySku(sku, (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    filterSkuDetails(skuDetailsList);
                    SkuDetails item = getSkuDetails(sku);
                    if (item != null && TextUtils.equals(item.getSku(), sku)) {
                        invokeMethod("com.unity3d.player.UnityPlayer", "UnitySendMessage", new Object[]{"YmPay(Clone)", "RefreshPriceText", sku + "@" + item.getPrice()});
                    }
                }
            });
            return null;
        } else {
            return skuDetails.getPrice();
        }
    }

    private SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * Keeps the first cached entry for each SKU, as filterProductDetails does.
     */
    private void filterSkuDetails(List<SkuDetails> skuDetailsList) {
        for (SkuDetails detail : skuDetailsList) {
            if (!skuDetailsMap.containsKey(detail.getSku())) {
                skuDetailsMap.put(detail.getSku(), detail);
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Replaces cached entries, and an empty or null list changes nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (isCollectionEmpty(skuDetailsList)) {
                return;
            }
            for (SkuDetails detail : skuDetailsList) {
                skuDetailsMap.put(detail.getSku(), detail);
            }
        }
    }

    /**
     * Queries a single SKU, with its type taken from isSubscriptionSku. Through executeService,
     * the listener is never called while the service is disconnected.
     */
    private void querySkuDetailsBySku(String sku, SkuDetailsResponseListener skuDetailsResponseListener) {
        executeService(() -> {
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            String skuType = IabConstants.isSubscriptionSku(sku) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
        });
    }


    /**
     * Follows the same cache-then-query order, with the same failure codes, as
     * launchPurchaseFlowByProductDetail.
     */
    private void launchPurchaseFlowBySkuDetail(String productId, String verifyId) {
        executeService(() -> {
            SkuDetails skuDetails = skuDetailsMap.get(productId);
            if (skuDetails == null) {
                querySkuDetailsBySku(productId, (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        launchBillFlowAferQueryInfoBySkuDetail(verifyId, productId, skuDetailsList);
                    } else {
                        YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 333");
                        IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
                    }
                });
            } else {
                dolaunchBillingFlowBySkuDetail(verifyId, skuDetails);
            }
        });
    }

    /**
     * An empty result and a SKU missing after the merge both fail the purchase with
     * DEFAULT_ERROR_CODE; an entry cached earlier takes priority.
     */
    private void launchBillFlowAferQueryInfoBySkuDetail(String verifyId, String productId, List<SkuDetails> queriedList) {
        if (isCollectionEmpty(queriedList)) {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 444");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
            return;
        }
        filterSkuDetails(queriedList);
        SkuDetails skuDetails = getSkuDetails(productId);
        if (skuDetails != null) {
            dolaunchBillingFlowBySkuDetail(verifyId, skuDetails);
        } else {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 555");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
        }
    }

    private void dolaunchBillingFlowBySkuDetail(String verifyId, SkuDetails skuDetails) {
        if (skuDetails == null) {
            YmUtil.Log("onPurchasesUpdated error DEFAULT_ERROR_CODE 666");
            IabCarrier.notifyUnityPaymentFailure(DEFAULT_ERROR_CODE);
            return;
        }

        // SkuDetails carries everything the flow needs, so no offer token is set here, even for
        // subscriptions.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedProfileId(verifyId)
                .setObfuscatedAccountId(verifyId)
                .build();
        // Launch the billing flow
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }
}

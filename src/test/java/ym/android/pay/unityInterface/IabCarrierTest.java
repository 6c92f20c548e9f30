/*
 * Drives IabCarrier's static calls against the stubbed BillingClient, which only answers unpaid,
 * and against stubbed UnityPlayer and FirebaseAnalytics that record what they receive. A test
 * fills the store through the static hooks and then starts UnityPlayerActivity, which connects the
 * carrier. It then makes carrier calls and idles the main looper, so the store answers posted
 * there run. Finally it reads the messages sent to the game's YmPay object and the pay events
 * logged since setUp. The store, the sent messages and the verification switch are static, so
 * setUp and tearDown reset them.
 */
package ym.android.pay.unityInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallano.paradise.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ym.android.pay.YmUtil;
import ym.android.pay.analytic.PayAnalyticUtil;
import ym.android.pay.analytic.PayAnalyticsListener;

/**
 * The billing bridge the game calls, with UnityPlayerActivity started on the store stand-in. The
 * shipped iab_public_key is empty, so no purchase handed to the store verifies.
 */
@RunWith(RobolectricTestRunner.class)
public class IabCarrierTest {
    private static final String SUB = "premium_account_month";
    /**
     * Number of Firebase events logged before this test; events() skips that many, because the log
     * carries over from earlier tests.
     */
    private int firstEvent;

    @Before
    public void setUp() {
        BillingClient.reset();
        UnityPlayer.clearSentMessages();
        firstEvent = FirebaseAnalytics.getInstance(null).getLoggedEvents().size();
    }

    @After
    public void tearDown() {
        // Turns verification back on and empties the store, so a test that turned verification off
        // does not affect the tests after it.
        YmUtil.SetIsVerify(true);
        BillingClient.reset();
    }

    private static void start() {
        // setup creates, starts and resumes the activity. Idling the looper then runs the store's
        // posted setup callback and the first queries, so the client is ready before the test
        // calls in.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /** The player owns it; "c2ln" is a Base64 signature that no key made. */
    private static void own(String type, String sku, String orderId, String token, String extra) throws Exception {
        // The orderId, purchaseToken and any extra JSON fields (acknowledged, purchaseState)
        // become a purchase that the stub keeps under the given product type.
        BillingClient.addPurchase(type, new Purchase("{\"productId\":\"" + sku + "\",\"orderId\":\"" + orderId
                + "\",\"purchaseToken\":\"" + token + "\"" + extra + "}", "c2ln"));
    }

    private static void sell(String sku, String json) throws Exception {
        BillingClient.addProductDetails(new ProductDetails("{\"productId\":\"" + sku + "\"," + json + "}"));
    }

    private static void sellGem() throws Exception {
        sell("gem", "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$0.99\"}");
    }

    /** What reached the game's YmPay object, as "Method(message)", and empties the record. */
    private static List<String> unity() {
        // Runs the pending store answers first, so messages that they cause are included.
        ShadowLooper.idleMainLooper();
        List<String> got = new ArrayList<>();
        for (String[] m : UnityPlayer.getSentMessages()) {
            // Every message must go to the "YmPay(Clone)" object; m[1] is the method and m[2] its
            // string argument.
            assertEquals("YmPay(Clone)", m[0]);
            got.add(m[1] + "(" + m[2] + ")");
        }
        UnityPlayer.clearSentMessages();
        return got;
    }

    /** Pay events that reached Firebase (through initIab's listener) in this test, as "name info|code". */
    private List<String> events(String name) {
        List<Pair<String, Bundle>> all = FirebaseAnalytics.getInstance(null).getLoggedEvents();
        List<String> got = new ArrayList<>();
        for (Pair<String, Bundle> e : all.subList(firstEvent, all.size())) {
            if (e.first.equals(name)) {
                // Uses the "info" string when the bundle has one, and otherwise the int "code" as
                // text, as in "-1000".
                got.add(e.second.containsKey("info") ? e.second.getString("info") : "" + e.second.getInt("code"));
            }
        }
        return got;
    }

    @Test
    public void connectionQueriesOwnedPurchasesAndFailsAPurchaseMadeBeforeIt() throws Exception {
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        own(BillingClient.ProductType.SUBS, SUB, "B1", "t2", "");
        sellGem();
        // The activity is only created and the looper is not idled, so the store connection has
        // not finished when makePurchase runs. The carrier answers with PaymentFailure(-100) and
        // logs iap_error code -1000. The unity() call then idles the looper, which lets the setup
        // and the owned-purchase queries complete.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();

        IabCarrier.makePurchase("gem", "O1");
        assertEquals(Arrays.asList("PaymentFailure(-100)"), unity());
        assertEquals(Arrays.asList("-1000"), events("iap_error"));

        // The price is not cached yet, so the call returns null and the answer arrives later as
        // RefreshPriceText.
        assertNull(IabCarrier.getSkuPrice("gem"));
        assertEquals(Arrays.asList("RefreshPriceText(gem@$0.99)"), unity());
        IabCarrier.reverifyUnconsumedPurchase();
        List<String> got = unity();
        // Sorted because the two owned purchases come from separate queries for in-app items and
        // subscriptions. Each is sent as product@token@orderId.
        Collections.sort(got);
        assertEquals(Arrays.asList("VerifyUnconsumedPurchase(gem@t1@A1)",
                "VerifyUnconsumedPurchase(" + SUB + "@t2@B1)"), got);
    }

    @Test
    public void getSkuPriceAnswersLaterThroughRefreshPriceTextThenAtOnce() throws Exception {
        sellGem();
        start();
        assertNull(IabCarrier.getSkuPrice("gem"));
        // A product the store does not sell also returns null, and no message ever follows for it.
        assertNull(IabCarrier.getSkuPrice("ruby"));
        assertEquals(Arrays.asList("RefreshPriceText(gem@$0.99)"), unity());
        // The second call for gem is answered from what the first one fetched, so nothing more is
        // sent to the game.
        assertEquals("$0.99", IabCarrier.getSkuPrice("gem"));
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void subscriptionPriceIsTheFirstPricedPhaseOfTheFirstOffer() throws Exception {
        // Here the price is the first phase of the first offer with a non-zero amount: the Free
        // phase (0 micros) is skipped, so the price is $4.99, not $9.99 and not the second offer's
        // $1.99.
        sell(SUB, "\"subscriptionOfferDetails\":[{\"offerToken\":\"o\",\"pricingPhases\":["
                + "{\"formattedPrice\":\"Free\",\"priceAmountMicros\":0},"
                + "{\"formattedPrice\":\"$4.99\",\"priceAmountMicros\":4990000},"
                + "{\"formattedPrice\":\"$9.99\",\"priceAmountMicros\":9990000}]},"
                + "{\"offerToken\":\"p\",\"pricingPhases\":[{\"formattedPrice\":\"$1.99\",\"priceAmountMicros\":1990000}]}]");
        // When every phase is free, no phase is priced and the price sent is empty, as in
        // "..._free@".
        sell(SUB + "_free", "\"subscriptionOfferDetails\":[{\"offerToken\":\"o\",\"pricingPhases\":["
                + "{\"formattedPrice\":\"Free\",\"priceAmountMicros\":0}]}]");
        start();
        IabCarrier.getSkuPrice(SUB);
        IabCarrier.getSkuPrice(SUB + "_free");
        assertEquals(Arrays.asList("RefreshPriceText(" + SUB + "@$4.99)", "RefreshPriceText(" + SUB + "_free@)"), unity());
    }

    @Test
    public void withoutProductDetailsPricesAndPurchasesGoThroughSkuDetails() throws Exception {
        // With product details reported as unsupported, the carrier uses SkuDetails. The gem price
        // then comes from the SkuDetails entry ($1.09) and not from the product details ($0.99).
        BillingClient.setFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS, false);
        sellGem();
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gem\",\"price\":\"$1.09\"}"));
        start();
        assertNull(IabCarrier.getSkuPrice("gem"));
        assertEquals(Arrays.asList("RefreshPriceText(gem@$1.09)"), unity());
        assertEquals("$1.09", IabCarrier.getSkuPrice("gem"));
        IabCarrier.makePurchase("gem", "O1");
        // ruby has no SkuDetails, so no flow is launched and the answer is PaymentFailure(-100),
        // while gem's flow ends with USER_CANCELED (1).
        IabCarrier.makePurchase("ruby", "O2");
        assertEquals(Arrays.asList("CancelPayment(1)", "PaymentFailure(-100)"), unity());
    }

    @Test
    public void purchaseFlowEndsUnpaidAsCancelPaymentOrPaymentFailure() throws Exception {
        sellGem();
        // An offer with no pricing phases still lets the subscription flow launch; it ends as
        // CancelPayment(1) like the in-app one.
        sell(SUB, "\"subscriptionOfferDetails\":[{\"offerToken\":\"o\",\"pricingPhases\":[]}]");
        start();
        IabCarrier.makePurchase("gem", "O1");
        assertEquals(Arrays.asList("CancelPayment(1)"), unity());
        IabCarrier.startSubscription(SUB, "O2");
        assertEquals(Arrays.asList("CancelPayment(1)"), unity());
        IabCarrier.makePurchase("ruby", "O3");
        assertEquals(Arrays.asList("PaymentFailure(-100)"), unity());
    }

    @Test
    public void ownedPurchaseWithUnverifiedSignatureOrPendingFailsAndStaysUnconsumed() throws Exception {
        sellGem();
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        start();
        // ITEM_ALREADY_OWNED: the owned purchases are fetched again, and the signature stops them.
        IabCarrier.makePurchase("gem", "O1");
        assertEquals(Arrays.asList("PaymentFailure(-100)"), unity());
        // The failed purchase was not consumed, so a second attempt meets the same owned purchase
        // and fails the same way.
        IabCarrier.makePurchase("gem", "O2");
        assertEquals(Arrays.asList("PaymentFailure(-100)"), unity());

        // A pending purchase is never logged behind a signature that fails.
        BillingClient.reset();
        sell("coin", "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$1.99\"}");
        // purchaseState 2 marks the owned coin purchase as pending.
        own(BillingClient.ProductType.INAPP, "coin", "A2", "t2", ",\"purchaseState\":2");
        IabCarrier.makePurchase("coin", "O3");
        assertEquals(Arrays.asList("PaymentFailure(-100)"), unity());
        assertEquals(Collections.emptyList(), events("iap_pending"));
        assertEquals(Collections.emptyList(), events("iap_consume_result"));
        assertEquals(Collections.emptyList(), events("iap_gp_success"));
    }

    @Test
    public void setIsVerifyFalseLeavesAnOkResultUnanswered() throws Exception {
        sellGem();
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        start();
        // With verification off, the ITEM_ALREADY_OWNED path sends no message to the game at all.
        YmUtil.SetIsVerify(false);
        IabCarrier.makePurchase("gem", "O1");
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void restoreVipSubscriptionWithNothingVerifiedFails() throws Exception {
        own(BillingClient.ProductType.SUBS, SUB, "B1", "t2", "");
        start();
        // The owned subscription's signature does not verify, so the restore fails and VIP stays
        // off.
        IabCarrier.restoreVipSubscription();
        assertEquals(Arrays.asList("PaymentFailure(-100)"), unity());
        assertFalse(IabCarrier.isSubscriptionAvailable());
    }

    @Test
    public void reverifyUnconsumedPurchaseSendsOwnedButNotAcknowledgedSubscriptions() throws Exception {
        start();
        // With nothing owned, re-verifying sends nothing.
        IabCarrier.reverifyUnconsumedPurchase();
        assertEquals(Collections.emptyList(), unity());

        // The acknowledged subscription is left out, while the in-app purchase is still sent.
        own(BillingClient.ProductType.SUBS, SUB, "B1", "t2", ",\"acknowledged\":true");
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        // A second activity connects again, and its queries see the purchases added after the
        // first start.
        start();
        IabCarrier.reverifyUnconsumedPurchase();
        assertEquals(Arrays.asList("VerifyUnconsumedPurchase(gem@t1@A1)"), unity());
    }

    @Test
    public void consumePurchaseConsumesAKnownOrderAndTheEventReachesFirebase() throws Exception {
        sellGem();
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        start();
        // Z9 matches no owned order, so nothing is consumed or logged for it. A1 maps to token t1,
        // which the stub removes from the store once consumed.
        IabCarrier.consumePurchase("Z9");
        IabCarrier.consumePurchase("A1");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("gem@A1@0"), events("iap_consume_result"));
        // No longer owned: a purchase of it now ends cancelled.
        IabCarrier.makePurchase("gem", "O1");
        assertEquals(Arrays.asList("CancelPayment(1)"), unity());
    }

    @Test
    public void onPurchaseSuccessUnlocksNoAdsActivatesVipAndFinishesThePurchase() throws Exception {
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        own(BillingClient.ProductType.SUBS, SUB, "B1", "t2", "");
        start();
        // The pay events, real-time ones included, are recorded here.
        List<String> sent = new ArrayList<>();
        // Replaces the listener that initIab installed, so these events go to `sent` and events()
        // no longer sees them.
        PayAnalyticUtil.getInstance().setSendAnalyticsListener(new PayAnalyticsListener() {
            @Override
            public void send(String category, String action, String label) {
                sent.add(category + " " + action + " " + label);
            }

            @Override
            public void sendRealTime(String category, String action, String label) {
                send(category, action, label);
            }

            @Override
            public void sendFireBaseEvent(String event, Bundle b) {
                send(event, "", b.getString("info"));
            }
        });
        assertFalse(IabCarrier.getRemoveAdsUnlocked());
        assertFalse(IabCarrier.isSubscriptionAvailable());

        // no_ads only sets the unlock flag and makes no store call, so only its verification event
        // is recorded.
        IabCarrier.onPurchaseSuccess("no_ads", "t0", "N1");
        assertTrue(IabCarrier.getRemoveAdsUnlocked());
        assertFalse(IabCarrier.isSubscriptionAvailable());
        IabCarrier.onPurchaseSuccess(SUB, "t2", "B1");
        assertTrue(IabCarrier.isSubscriptionAvailable());
        IabCarrier.onPurchaseSuccess("gem", "t1", "A1");
        ShadowLooper.idleMainLooper();
        // The acknowledge and consume results come last, as sku@orderId@code, because the store
        // posts them and they run only when the looper is idled.
        assertEquals(Arrays.asList("verification valid no_ads@t0@N1", "verification valid " + SUB + "@t2@B1",
                "verification valid gem@t1@A1", "iap_acknowledge_result  " + SUB + "@B1@0",
                "iap_consume_result  gem@A1@0"), sent);
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void onPurchaseFailureFinishesWithoutUnlocking() throws Exception {
        own(BillingClient.ProductType.INAPP, "gem", "A1", "t1", "");
        own(BillingClient.ProductType.SUBS, SUB, "B1", "t2", "");
        start();
        // A failure still finishes the purchase. It acknowledges the subscription and consumes gem
        // with an empty order id ("@@"), and no_ads logs neither event.
        IabCarrier.onPurchaseFailure("no_ads", "t0");
        IabCarrier.onPurchaseFailure(SUB, "t2");
        IabCarrier.onPurchaseFailure("gem", "t1");
        // Token t9 is not owned, so its consume answers ITEM_NOT_OWNED (8).
        IabCarrier.onPurchaseFailure("ruby", "t9");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(SUB + "@@0"), events("iap_acknowledge_result"));
        assertEquals(Arrays.asList("gem@@0", "ruby@@8"), events("iap_consume_result"));
        assertFalse(IabCarrier.getRemoveAdsUnlocked());
        assertFalse(IabCarrier.isSubscriptionAvailable());
    }
}

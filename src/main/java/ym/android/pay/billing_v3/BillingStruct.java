/*
 * Tracks which billing flow is running and for which sku, so purchase results can be matched to
 * the flow that started them.
 */
package ym.android.pay.billing_v3;

import android.text.TextUtils;

import ym.android.pay.IabConstants;

public class BillingStruct {
    private String currentSku = "";
    private BillingType billingType = BillingType.None;

    public void setCurrentBilling(BillingType type, String sku) {
        currentSku = sku;
        billingType = type;
    }

    public void clearCurrentBilling() {
        currentSku = "";
        billingType = BillingType.None;
    }

    public boolean isSkuInPurchasing(String sku) {
        return isInPurchasing() && TextUtils.equals(sku, currentSku);
    }

    public boolean isInPurchasing() {
        // An empty sku counts as not purchasing even when the type is Purchase.
        return billingType == BillingType.Purchase && !TextUtils.isEmpty(currentSku);
    }

    public boolean isInRestoring(String sku) {
        // Restore needs an empty current sku and a subscription sku.
        return TextUtils.isEmpty(currentSku) && billingType == BillingType.RestoreSubscription && IabConstants.isSubscriptionSku(sku);
    }
}

/* Stand-in for the Google Play Billing library (not served here): gets the owned purchases of one product type. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

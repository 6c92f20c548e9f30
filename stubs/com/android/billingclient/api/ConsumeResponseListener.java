/* Stand-in for the Google Play Billing library (not served here): gets the result of a consume. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

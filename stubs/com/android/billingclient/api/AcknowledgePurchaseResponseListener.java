/* Stand-in for the Google Play Billing library (not served here): gets the result of an acknowledge. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

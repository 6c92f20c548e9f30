/*
 * Which billing flow is in progress; None means idle.
 */
package ym.android.pay.billing_v3;

public enum BillingType {
    None,
    Purchase,
    RestoreSubscription,
    ReverifyUnconsume
}

/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener: receives the outcome of a purchase
 * flow. The stand-in BillingClient lets BillingClient.playStore decide that outcome.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * purchases is null when the result is not OK.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

/*
 * Stand-in for Google Play Billing's PurchasesResponseListener: the answer to
 * queryPurchasesAsync (a list, never null).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

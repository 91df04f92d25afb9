/*
 * Stand-in for Google Play Billing's ConsumeResponseListener: the answer to consumeAsync, with
 * the consumed purchase token.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

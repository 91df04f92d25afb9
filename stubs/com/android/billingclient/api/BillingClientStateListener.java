/*
 * Stand-in for Google Play Billing's BillingClientStateListener: told when the stand-in
 * BillingClient has connected (onBillingSetupFinished) or lost its connection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}

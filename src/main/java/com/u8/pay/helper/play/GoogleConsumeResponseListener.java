/*
 * Adapts the billing library's two-argument consume callback so that subclasses also receive the
 * Purchase being consumed. The purchase is captured once at construction and handed through
 * unchanged each time the library's callback fires.
 */
package com.u8.pay.helper.play;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public abstract class GoogleConsumeResponseListener implements ConsumeResponseListener {
    private final Purchase purchase;

    public GoogleConsumeResponseListener(Purchase purchase) {
        this.purchase = purchase;
    }
    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        onConsumeResponse(billingResult, purchaseToken, purchase);
    }

    /**
     * Subclasses implement this. purchase is the object given to the constructor, which is never
     * checked and so may be null.
     */
    public abstract void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken, Purchase purchase);
}

/*
 * Adapts the IPay interface to the shared GooglePayHelper singleton. Building an instance
 * initializes the helper, and payments and product queries are forwarded to it. Product lookups
 * always ask for one-time in-app products.
 */
package com.u8.pay;

import com.android.billingclient.api.BillingClient;
import com.u8.pay.helper.GooglePayHelper;
import com.u8.sdk.entity.pay.PayParams;
import com.u8.sdk.impl.IPay;

import java.util.List;

public class GooglePayImpl implements IPay {

    public GooglePayImpl(){
        initSdk();
    }

    private void initSdk() {
        GooglePayHelper.getInstance().init();
    }

    @Override
    public void customPay(PayParams payParams) {
        GooglePayHelper.getInstance().googlePlayPay(payParams);
    }

    @Override
    public void queryProductDetailsAsync(List<String> productList) {
        GooglePayHelper.getInstance().queryProductDetailsAsync(productList, BillingClient.ProductType.INAPP);
    }

    @Override
    public String getPayMethod() {
        return "google";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for every argument, including null.
        return true;
    }
}

/*
 * The pay plugin's contract; the implementation is named in the plugin config and built by U8Pay
 * through PluginFactory.
 */
package com.u8.sdk.impl;

import com.u8.sdk.entity.pay.PayParams;

import java.util.List;

public interface IPay {

    void customPay(PayParams payParams);

    void queryProductDetailsAsync(List<String> productIds);

    String getPayMethod();

    boolean isSupportMethod(String methodName);
}

/*
 * Facade of the pay plugin (the IPay named "pay" in the plugin config). Each init (each start of
 * the game's activity) builds it, which sets up the billing client again; a pay call before init,
 * or without a plugin, does nothing.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.entity.pay.PayParams;
import com.u8.sdk.impl.IPay;

public class U8Pay {

    private static final U8Pay instance = new U8Pay();

    private IPay payPlugin;

    public static U8Pay getInstance() {
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin("pay");
    }

    public void pay(PayParams payParams) {
        if (payPlugin != null) {
            payPlugin.customPay(payParams);
        }
    }
}

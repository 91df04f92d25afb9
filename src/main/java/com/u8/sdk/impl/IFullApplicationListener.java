/*
 * An application proxy that also takes part in the second create phase, onAppCreateAll.
 */
package com.u8.sdk.impl;

public interface IFullApplicationListener extends IApplicationListener {

    void onProxyCreateAll();
}

/*
 * An application proxy named in the manifest meta-data; U8SDK builds it by name and passes the
 * Application's events on to it.
 */
package com.u8.sdk.impl;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyTerminate();
}

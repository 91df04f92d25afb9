/*
 * Receives each ad revenue (ECPM) report that U8Ad hands on.
 */
package com.u8.sdk.impl;

import com.u8.sdk.entity.ad.ECPMData;

public interface IECPMListener {

    void onECPMInfo(ECPMData ecpmData);
}

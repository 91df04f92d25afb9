/*
 * Listener bound to one ad id that forwards an ECPM report to the ad proxy, as the data's toString
 * form or as null.
 */
package com.belvaren.adsdk_u8oversea;

import com.u8.sdk.entity.ad.ECPMData;
import com.u8.sdk.impl.IECPMListener;

// Instantiated by AdSdk.initAdObject for one ad id.
class AdSdk$1 implements IECPMListener {

    final AdSdk adSdk;
    final int adId;

    AdSdk$1(AdSdk adSdk, int adId){
        this.adSdk = adSdk;
        this.adId = adId;
    }

    @Override
    public void onECPMInfo(ECPMData ecpmData) {
        // A missing report is still forwarded, with a null ecpm string, so the proxy hears back
        // either way.
        if(ecpmData == null){
            AdSdk.access$000(adSdk).notifyAdObjectOnECPM(adId, null);
        }else {
            AdSdk.access$100(adSdk).notifyAdObjectOnECPM(adId, ecpmData.toString());
        }
    }
}

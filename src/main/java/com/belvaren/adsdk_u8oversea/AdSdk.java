/*
 * Ad backend that runs rewarded videos through U8Ad. initAdObject registers an AdSdk$1 for the id
 * as ECPM listener, and showAdObject shows the rewarded video with an AdSdk$2 for the id, while
 * loadAdObject is inherited and still reports ready at once. Each static access$ method returns
 * the AdProxy and is called from exactly one callback in AdSdk$1 or AdSdk$2, which relay network
 * events under the id they were built with.
 */
package com.belvaren.adsdk_u8oversea;

import com.belvaren.adsdk.AdProxy;
import com.u8.sdk.plugin.U8Ad;

public class AdSdk extends com.belvaren.adsdk.AdSdk {

    // Accessors for the ad proxy, used by the listener classes.
    static AdProxy access$000(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$100(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$200(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$300(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$400(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$500(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$600(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    static AdProxy access$700(AdSdk adSdk) {
        return adSdk._adProxy;
    }

    /**
     * Replaces the inherited empty method; loadAdObject is not overridden here.
     */
    @Override
    public void initAdObject(int id) {
        U8Ad.getInstance().setEcpmListener(new AdSdk$1(this, id));
    }

    @Override
    public void showAdObject(int id) {
        U8Ad.getInstance().showRewardVideoAd(new AdSdk$2(this, id));
    }
}

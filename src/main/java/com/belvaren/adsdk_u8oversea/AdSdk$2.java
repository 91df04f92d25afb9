/*
 * Rewarded-video listener bound to one ad id. It relays each network callback to the matching
 * AdProxy notification, so show, click, reward, skip, close and failure all reach the proxy under
 * that id.
 */
package com.belvaren.adsdk_u8oversea;

import com.u8.sdk.impl.IRewardVideoAdListener;

// Instantiated by AdSdk.showAdObject for one ad id.
class AdSdk$2 implements IRewardVideoAdListener {

    final AdSdk adSdk;
    final int adId;

    AdSdk$2(AdSdk adSdk, int adId){
        this.adSdk = adSdk;
        this.adId = adId;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onReward(String name, int amount) {
        AdSdk.access$200(adSdk).notifyAdObjectOnReward(adId);
    }

    @Override
    public void onFailed(int code, String msg) {
        // The int code becomes the error text, e.g. code 3 is sent as "3", with msg as the detail.
        AdSdk.access$300(adSdk).notifyAdObjectOnFail(adId, Integer.toString(code), msg);
    }

    @Override
    public void onShow() {
        AdSdk.access$400(adSdk).notifyAdObjectOnShow(adId);
    }

    @Override
    public void onClicked() {
        AdSdk.access$500(adSdk).notifyAdObjectOnClicked(adId);
    }

    @Override
    public void onClosed() {
        AdSdk.access$600(adSdk).notifyAdObjectOnClose(adId);
    }

    @Override
    public void onSkip() {
        AdSdk.access$700(adSdk).notifyAdObjectOnSkip(adId);
    }
}

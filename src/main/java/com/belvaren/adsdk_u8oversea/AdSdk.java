/*
 * Ad backend that runs rewarded videos through U8Ad. initAdObject registers an EcpmListener for the
 * id as ECPM listener, and showAdObject shows the rewarded video with a RewardVideoListener for the
 * id, while loadAdObject is inherited and still reports ready at once. Both listeners relay network
 * events to the AdProxy under the id they were built with.
 */
package com.belvaren.adsdk_u8oversea;

import com.u8.sdk.entity.ad.ECPMData;
import com.u8.sdk.impl.IECPMListener;
import com.u8.sdk.impl.IRewardVideoAdListener;
import com.u8.sdk.plugin.U8Ad;

public class AdSdk extends com.belvaren.adsdk.AdSdk {

    /**
     * Replaces the inherited empty method; loadAdObject is not overridden here.
     */
    @Override
    public void initAdObject(int id) {
        U8Ad.getInstance().setEcpmListener(new EcpmListener(this, id));
    }

    @Override
    public void showAdObject(int id) {
        U8Ad.getInstance().showRewardVideoAd(new RewardVideoListener(this, id));
    }

    /*
     * Listener bound to one ad id that forwards an ECPM report to the ad proxy, as the data's
     * toString form or as null. Instantiated by initAdObject for one ad id.
     */
    static class EcpmListener implements IECPMListener {

        final AdSdk adSdk;
        final int adId;

        EcpmListener(AdSdk adSdk, int adId){
            this.adSdk = adSdk;
            this.adId = adId;
        }

        @Override
        public void onECPMInfo(ECPMData ecpmData) {
            // A missing report is still forwarded, with a null ecpm string, so the proxy hears back
            // either way.
            if(ecpmData == null){
                adSdk._adProxy.notifyAdObjectOnECPM(adId, null);
            }else {
                adSdk._adProxy.notifyAdObjectOnECPM(adId, ecpmData.toString());
            }
        }
    }

    /*
     * Rewarded-video listener bound to one ad id. It relays each network callback to the matching
     * AdProxy notification, so show, click, reward, skip, close and failure all reach the proxy
     * under that id. Instantiated by showAdObject for one ad id.
     */
    static class RewardVideoListener implements IRewardVideoAdListener {

        final AdSdk adSdk;
        final int adId;

        RewardVideoListener(AdSdk adSdk, int adId){
            this.adSdk = adSdk;
            this.adId = adId;
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onReward(String name, int amount) {
            adSdk._adProxy.notifyAdObjectOnReward(adId);
        }

        @Override
        public void onFailed(int code, String msg) {
            // The int code becomes the error text, e.g. code 3 is sent as "3", with msg as the detail.
            adSdk._adProxy.notifyAdObjectOnFail(adId, Integer.toString(code), msg);
        }

        @Override
        public void onShow() {
            adSdk._adProxy.notifyAdObjectOnShow(adId);
        }

        @Override
        public void onClicked() {
            adSdk._adProxy.notifyAdObjectOnClicked(adId);
        }

        @Override
        public void onClosed() {
            adSdk._adProxy.notifyAdObjectOnClose(adId);
        }

        @Override
        public void onSkip() {
            adSdk._adProxy.notifyAdObjectOnSkip(adId);
        }
    }
}

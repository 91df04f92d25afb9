/*
 * Default ad backend that keeps the activity, Unity player, callback proxy and app id passed to
 * init, and simulates ads with no network. Loading reports ready at once, and showing reports a
 * completed rewarded view. init must run before loadAdObject or showAdObject, since both
 * dereference _adProxy. Subclasses override the per-object methods.
 */
package com.belvaren.adsdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class AdSdk {
	
	protected static final String TAG = "Unity";
	
	protected static final int AdType_Interstitial = 0;
	protected static final int AdType_RewardVideo = 1;
	
	protected Activity _activity;
	protected UnityPlayer _unityPlayer;
	protected AdProxy _adProxy;
	protected String _appId;

    public void init(Activity activity,UnityPlayer unityPlayer, AdProxy adProxy, String appId){
        _activity = activity;
        _unityPlayer = unityPlayer;
        _adProxy = adProxy;
        _appId = appId;
    }

    public void initAdObject(int id){
    }

    public void createAdObject(int id, int type, String posId){
    }

    public void loadAdObject(int id){
        _adProxy.notifyAdObjectOnReady(id);
    }

    /**
     * Fires show, reward and close synchronously in that order, so a full rewarded view completes
     * before this call returns.
     */
    public void showAdObject(int id){
        _adProxy.notifyAdObjectOnShow(id);
        _adProxy.notifyAdObjectOnReward(id);
        _adProxy.notifyAdObjectOnClose(id);
    }

    public void destroyAdObject(int id){
    }

    public void showNativeAd(String posId, int x, int y, int width, int height){}

    public void hideNativeAd(String posId){}

    public void onPause(){}

    public void onResume(){}

    public void onDestroy(){}
}

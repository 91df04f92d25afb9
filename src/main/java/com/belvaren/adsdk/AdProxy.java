/*
 * Callback sink through which ad code reports each ad's lifecycle events, keyed by the ad's
 * numeric id.
 */
package com.belvaren.adsdk;

public interface AdProxy {
	
	void notifyAdObjectOnReady(int id);
	
	void notifyAdObjectOnClose(int id);
	
	void notifyAdObjectOnReward(int id);
	
	void notifyAdObjectOnShow(int id);
	
	void notifyAdObjectOnClicked(int id);
	
	void notifyAdObjectOnSkip(int id);
	
	/**
	 * The error and detail travel as strings; AdSdk.RewardVideoListener sends the network's int
	 * failure code converted with Integer.toString.
	 */
	void notifyAdObjectOnFail(int id, String error, String detail);
	
	void notifyAdObjectOnECPM(int id, String ecpm);
}

/*
 * Base for report adapters. init stores the activity, player, app id, app name and channel in
 * protected fields for subclasses. The lifecycle hooks are empty, so subclasses override only
 * those they need.
 */
package com.belvaren.reportsdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class ReportSdk {
	protected final static String TAG = "Unity";
	protected Activity _activity;
	protected UnityPlayer _unityPlayer;
	protected String _appId;
	protected String _appName;
	protected String _channel;

	public void init (Activity activity, UnityPlayer unityPlayer, String appId, String appName, String channel) {
		_activity = activity;
		_unityPlayer = unityPlayer;
		_appId = appId;
		_appName = appName;
		_channel = channel;
	}
	
	public void onPause() {
	}
	
	public void onResume() {
	}
	
	public void onDestroy() {
	}
}

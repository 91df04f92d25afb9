/*
 * Connects the game's platform calls to the U8 GamePlatform singleton. init registers one
 * long-lived callback for account switching and binding. login and pay start asynchronous flows
 * whose callbacks send results back through the inherited notify methods and handleMessage. Two
 * pieces of state link the calls: _userInfo, replaced on each login, bind or switch result, and
 * _roleInfo, filled by setRoleInfo. pay and the action methods read both, so setRoleInfo should
 * run before them; otherwise the role fields go out as their empty defaults.
 */
package com.belvaren.platformsdk_u8oversea;

import android.app.Activity;
import android.util.Log;

import com.belvaren.platformsdk.AccountType;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.PayError;
import com.u8.sdk.entity.pay.PayParams;
import com.u8.sdk.entity.pay.U8PayInfo;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IU8InitCallBack;
import com.u8.sdk.impl.IU8LoginCallBack;
import com.u8.sdk.impl.IU8PayCallBack;
import com.u8.sdk.platform.GamePlatform;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends com.belvaren.platformsdk.PlatformSdk {

	private static String LOG_TAG = "Unity";
	/**
	 * Mode of the latest login call, echoed in its result and in any later account switch report;
	 * stays 0 if login was never called.
	 */
	private int _loginMode;
	/**
	 * Current account, null after a failed login and replaced by bind, unbind and switch
	 * callbacks.
	 */
	private U8UserInfo _userInfo;
	/**
	 * Starts as empty strings and zeros, and these are the values pay and the action reports send
	 * before setRoleInfo runs.
	 */
	private RoleInfo _roleInfo = new RoleInfo();

	@Override
	public void init (Activity activity, UnityPlayer player) {
		super.init(activity, player);
		// Registers the callbacks through which switch, bind and unbind results later update
		// _userInfo.
		initU8Sdk();
	}

	@Override
	public String getChannelId () {
		// Package id as decimal text; 1024 becomes "1024".
		return Integer.toString(U8SDK.getInstance().getPackageId());
	}

	/**
	 * accountType is not read here, and every result reports account type 0.
	 */
	public void login (int accountType, int mode) {
		Log.i(LOG_TAG, "--- U8SDK login()");
		// Kept in a field rather than only captured, so the switch callback can reuse the mode of
		// the last login.
		_loginMode = mode;
		GamePlatform.getInstance().login(_activity, new IU8LoginCallBack<U8UserInfo>()	{
			@Override
			public void onLoginSuccess( U8UserInfo userInfo ) {
				Log.i(LOG_TAG, "--- U8SDK login success");
				_userInfo = userInfo;
				// Success sends the account id, the full user JSON and an empty message.
				notifyLogin(_loginMode, true, AccountType.Default, _userInfo.getAccountId().toString(), _userInfo.toJsonObject().toString(), "");
			}
			@Override
			public void onLoginFail( String statusMsg ) {
				Log.i(LOG_TAG, "--- U8SDK login fail: " + statusMsg);
				_userInfo = null;
				// Failure clears the account fields and puts the SDK status message in the last
				// slot.
				notifyLogin(_loginMode, false, AccountType.Default, "", "", statusMsg);
			}
			});
	}
	
	/**
	 * mode is unused, and _userInfo keeps the last account after this call.
	 */
	public void logout (int mode) {
		Log.i(LOG_TAG, "--- U8SDK logout()");
		GamePlatform.getInstance().logout();
	}

	/**
	 * Only caches the values; nothing reaches the SDK until pay or an action method reads them.
	 */
	public void setRoleInfo (String roleId, String roleName, int roleLevel, String roleVIP, int serverId, String serverName, int balance) {
		Log.i(LOG_TAG, "--- U8SDK setRoleInfo()");
		_roleInfo.RoleId = roleId;
		_roleInfo.RoleName = roleName;
		_roleInfo.RoleLevel = roleLevel;
		_roleInfo.RoleVip = roleVIP;
		_roleInfo.ServerId = serverId;
		_roleInfo.ServerName = serverName;
		_roleInfo.Balance = balance;
	}

	/**
	 * Role fields are copied from the cache at call time, so a later setRoleInfo does not change
	 * an order already started.
	 */
	public void pay (String productId, String productName, String productDesc, int price, String extension, String payNotifyUrl) {
		Log.i(LOG_TAG, "--- U8SDK pay()");
		PayParams p = new PayParams();
		p.setPayType("google");
		p.setPrice(price);
		p.setProductId(productId);
		p.setProductName(productName);
		p.setProductDesc(productDesc);
		p.setPayNotifyUrl(payNotifyUrl);
		p.setExtension(extension);
		p.setRoleId(_roleInfo.RoleId);
		p.setRoleName(_roleInfo.RoleName);
		p.setRoleLevel(_roleInfo.RoleLevel);
		p.setRoleVip(_roleInfo.RoleVip);
		p.setServerId(_roleInfo.ServerId);
		p.setServerName(_roleInfo.ServerName);
		p.setBalance(_roleInfo.Balance);
		GamePlatform.getInstance().customPay(_activity, p, new IU8PayCallBack<U8PayInfo>() {
				@Override
				public void onPaySuccess( U8PayInfo payInfo) {
					// payInfo may be null, so the log line guards it.
					Log.i(LOG_TAG, "--- onPaySuccess(), userInfo: " + (payInfo != null ? payInfo.toJsonObject().toString() : "null"));
					// Success reports an empty string, not the payInfo data.
					notifyPaySuccess("");
				}
				@Override
				public void onPayCancel() {
					Log.i(LOG_TAG, "--- onPayCancel()");
					notifyPayCancel();
				}
				@Override
				public void onPayFail( PayError payError ) {
					Log.i(LOG_TAG, "--- onPayFail(), error: " + payError.toString());
					notifyPayFail(payError.getErrMsg());
				}
			});
	}

	/**
	 * Reads the platform type from _userInfo, which a successful login, bind or switch sets; with
	 * no user (before a login, or after a failed one) the method is "".
	 */
	public void actionLogin (boolean isSuccess) {
		Log.i(LOG_TAG, "--- actionLogin(), isSuccess: " + isSuccess);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("method", _userInfo != null ? _userInfo.getPlatformType() : "");
		sdkParams.put("isSuccess", isSuccess);
		GamePlatform.getInstance().actionLogin(sdkParams);
	}

	public void actionRegister (boolean isSuccess) {
		Log.i(LOG_TAG, "--- actionRegister(), isSuccess: " + isSuccess);
		SDKParams sdkParams = new SDKParams();
		// userID carries the role id, not the account id.
		sdkParams.put("userID", _roleInfo.RoleId);
		sdkParams.put("method", _userInfo != null ? _userInfo.getPlatformType() : "");
		sdkParams.put("isSuccess", isSuccess);
		GamePlatform.getInstance().actionRegister(sdkParams);
	}

	/**
	 * Creating a role, entering the game and leveling up all send the same five cached role fields
	 * plus the flag.
	 */
	public void actionCreateRole (boolean isSuccess) {
		Log.i(LOG_TAG, "--- actionCreateRole(), isSuccess: " + isSuccess);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleID", _roleInfo.RoleId);
		sdkParams.put("roleName", _roleInfo.RoleName);
		sdkParams.put("roleLevel", _roleInfo.RoleLevel);
		sdkParams.put("serverID", _roleInfo.ServerId);
		sdkParams.put("serverName", _roleInfo.ServerName);
		sdkParams.put("isSuccess", isSuccess);
		GamePlatform.getInstance().actionCreateRole(sdkParams);
	}

	public void actionEnterGame (boolean isSuccess) {
		Log.i(LOG_TAG, "--- actionEnterGame(), isSuccess: " + isSuccess);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleID", _roleInfo.RoleId);
		sdkParams.put("roleName", _roleInfo.RoleName);
		sdkParams.put("roleLevel", _roleInfo.RoleLevel);
		sdkParams.put("serverID", _roleInfo.ServerId);
		sdkParams.put("serverName", _roleInfo.ServerName);
		sdkParams.put("isSuccess", isSuccess);
		GamePlatform.getInstance().actionEnterGame(sdkParams);
	}

	/**
	 * The level comes from the cache, so setRoleInfo must run with the new level before this call.
	 */
	public void actionLeveUp (boolean isSuccess) {
		Log.i(LOG_TAG, "--- actionLeveUp(), isSuccess: " + isSuccess);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleID", _roleInfo.RoleId);
		sdkParams.put("roleName", _roleInfo.RoleName);
		sdkParams.put("roleLevel", _roleInfo.RoleLevel);
		sdkParams.put("serverID", _roleInfo.ServerId);
		sdkParams.put("serverName", _roleInfo.ServerName);
		sdkParams.put("isSuccess", isSuccess);
		GamePlatform.getInstance().actionLeveUp(sdkParams);
	}

	public void actionTask (boolean isSuccess, String taskId) {
		Log.i(LOG_TAG, "--- actionTask(), isSuccess: " + isSuccess + "taskId: " + taskId);
		SDKParams sdkParams = new SDKParams();
		// Only the task id and flag are sent; no role data.
		sdkParams.put("taskID", taskId);
		sdkParams.put("isSuccess", isSuccess);
		GamePlatform.getInstance().actionTask(sdkParams);
	}
	
	public void showFloatOrHide(boolean showFloat) {
		Log.i(LOG_TAG, "--- showFloatOrHide(), isShowFloat: " + showFloat);
		GamePlatform.getInstance().showFloatOrHide(showFloat);
	}
	
	private void initU8Sdk() {
		GamePlatform.getInstance().init(_activity, new IU8InitCallBack()
		{
			@Override
			public void onSwitchAccountStart()
			{
				Log.v(LOG_TAG, "---IU8InitCallBack.onSwitchAccountStart()");
				// Forwarded with an empty JSON payload.
				notifySwitchAccountStart();
			} 
			
			@Override
			public void onInitSuccess() {
				Log.v(LOG_TAG, "---IU8InitCallBack.onInitSuccess()");
			}
			@Override
			public void onInitFail(String statusMsg) {

				Log.v(LOG_TAG, "---IU8InitCallBack.onInitFail(): " + statusMsg);
			}
			@Override
			public void onUnBindSuccess( U8UserInfo userInfo ) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onUnBindSuccess()");
				// Bind, unbind and switch-bind results replace the current user, so later action
				// calls report its platform type.
				_userInfo = userInfo;
			}
			@Override
			public void onUnBindFail(String statusMsg) {
		        Log.v(LOG_TAG, "---IU8InitCallBack.onUnBindFail(): " + statusMsg);
			}
			@Override
			public void onBindSuccess( U8UserInfo userInfo ) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onBindSuccess()");
				_userInfo = userInfo;
			}
			@Override
			public void onBindFail(String statusMsg) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onBindFail(): " + statusMsg);
			}
			@Override
			public void onSwitchBindSuccess( U8UserInfo userInfo ) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onSwitchBindSuccess()");
				_userInfo = userInfo;
			}
			@Override
			public void onSwitchBindFail(String statusMsg) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onSwitchBindFail(): " + statusMsg);
			}
			@Override
			public void onSwitchAccount( U8UserInfo userInfo ) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onSwitchAccount()");
				_userInfo = userInfo;
				// Reuses the mode stored by the last login call and always reports account type 0.
				notifySwitchAccount(_loginMode, AccountType.Default, _userInfo.getAccountId().toString(), _userInfo.toJsonObject().toString());
			}
			@Override
			public void onSwitchAccountFail(String statusMsg) {
				Log.v(LOG_TAG, "---IU8InitCallBack.onSwitchAccountFail(): " + statusMsg);
			}
			@Override
			public void onLogout() {
				// Logout is only logged; _userInfo and _roleInfo keep their values.
				Log.v(LOG_TAG, "---IU8InitCallBack.onLogout()");
			}
        } );
	}
    
    @Override
    public void onBackPressed() {
		super.onBackPressed();
    }
    
	/**
	 * Mutable holder whose fields are written only by setRoleInfo.
	 */
	private class RoleInfo {
		public String RoleId = "";
		public String RoleName = "";
		public int RoleLevel = 0;
		public String RoleVip = "";
		public int ServerId = 0;
		public String ServerName = "";
		public int Balance = 0;
	}
	
    private void notifySwitchAccountStart() {
		try {
			JSONObject jsonObject = new JSONObject();
			// The message carries an empty JSON object.
			super.handleMessage("NotifySwitchAccountStart", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    private void notifySwitchAccount(int mode, int accountType, String sdkAccount, String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Mode", mode);
			jsonObject.put("AccountType", accountType);
			jsonObject.put("Account", sdkAccount);
			// RawRequest holds the user's JSON text, the same string that login success sends.
			jsonObject.put("RawRequest", jsonString);
			super.handleMessage("NotifySwitchAccount", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Connects the host app's Application and Activity lifecycle to the SDK plugins, and passes
 * results on to registered listeners, all through one shared instance. At attach time it loads
 * plugin info and manifest meta-data, builds the application proxies named there, and forwards
 * later app events to them. At init it may run an automatic permission request before it
 * initializes each plugin. Each kind of callback (SDK events, login, pay, product query, push,
 * protocol, activity) has its own list; null and duplicate entries are dropped when added, and the
 * rest are called in the order they were added. Ids, key and base URL are read lazily from the
 * stored Application, so onAppAttachBaseContext or onAppCreate must run first.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.entity.PayError;
import com.u8.sdk.entity.pay.ProductQueryResult;
import com.u8.sdk.entity.pay.U8PayInfo;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IActivityCallback;
import com.u8.sdk.impl.IApplicationListener;
import com.u8.sdk.impl.IFullApplicationListener;
import com.u8.sdk.impl.IPushListener;
import com.u8.sdk.impl.IU8LoginCallBack;
import com.u8.sdk.impl.IU8PayCallBack;
import com.u8.sdk.impl.IU8ProductQueryListener;
import com.u8.sdk.impl.IU8SDKListener;
import com.u8.sdk.permission.IAutoPermissionListener;
import com.u8.sdk.permission.IProtocolListener;
import com.u8.sdk.permission.U8AutoPermission;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.plugin.U8Ad;
import com.u8.sdk.plugin.U8AlHelp;
import com.u8.sdk.plugin.U8CommonPlugin;
import com.u8.sdk.plugin.U8DLocalPay;
import com.u8.sdk.plugin.U8Download;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8ThinkingData;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.SDKTools;
import com.u8.sdk.utils.StoreUtils;
import com.u8.sdk.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class U8SDK{

	/**
	 * 游戏启动代理加载的类的名称
	 */
	private static final String APP_PROXY_NAME = "U8_APPLICATION_PROXY_NAME";

	/**
	 * 游戏入口
	 */
	private static final String APP_GAME_NAME = "U8_Game_Application";

	/**
	 * SDK版本名称
	 */
	public static final String sdkVersionName = "1.0.0";

	/**
	 * SDK版本号
	 */
	public static final String sdkVersionCode= "20240320";

	/**
	 * Prefix for proxy class names that start with a dot; for example ".Foo" becomes
	 * "com.u8.sdk.Foo" in newApplicationInstance.
	 */
	private static final String DEFAULT_PKG_NAME = "com.u8.sdk";

	/**
	 * Held weakly so the SDK does not keep an Activity alive. It is replaced by init, doInit,
	 * setContext and attachBaseContext; until one of them runs it is null, and getContext throws a
	 * NullPointerException.
	 */
	private WeakReference<Activity> context ; // 界面Context
	
	private Application application; // Application
	
	/**
	 * Used only as the monitor that guards reading, caching and storing user info. Identical
	 * string constants are interned, so every access locks the same object.
	 */
	private static final String SYNC_USER_INFO = "ECE327711184F43A5C1C98E5778F2AAA";

	/**
	 * In-memory copy of the stored user. getU8UserInfo fills it lazily from storage and
	 * setU8UserInfo replaces it; null means no user is cached.
	 */
	private U8UserInfo u8UserInfo ;
	/**
	 * 是否处于动态权限中
	 */
	private boolean isPermission =false;

	public U8SDK(){
		LogUtil.d("U8SDK init");
	}
	
	public static U8SDK getInstance(){
		return InstanceHolder.instance;
	}

	public boolean isPermission() {
		return isPermission;
	}

	public void setPermission(boolean permission) {
		isPermission = permission;
	}

	/**
	 * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
	 * class initialization is thread-safe, so no explicit locking is needed.
	 */
	private static final class InstanceHolder{
		static final U8SDK instance = new U8SDK();
	}

	/**
	 * 获取渠道ID
	 */
	private int _U8Channel = -1;
	
	/**
	 * 获取游戏ID
	 */
	private int _U8GameId = -1;
	
	/**
	 * 获取游戏包Id
	 */
	private int _U8PackageId = -1;
	
	/**
	 * 私有密钥
	 */
	private String _U8PrivateKey;
	
	/**
	 * SDK服务器地址
	 */
	private String _U8BaseUrl;

	private Bundle metaData;
	public Bundle getMetaData(){
		return metaData;
	}

	/**
	 * -1 means the value has not been read yet. Once a different value is read it is cached for
	 * good; if the meta-data itself yields -1, it is read again on every call.
	 */
	public int getCurrChannel(){
		if(_U8Channel == -1){
			_U8Channel = SDKTools.getMetaData4Integer(getInstance().getApplication(), "U8_CHANNEL");
			
		}
		return _U8Channel;
	}
	
	public int getGameId(){
		if(_U8GameId == -1){
			_U8GameId = SDKTools.getMetaData4Integer(getInstance().getApplication(), "U8_GAME_ID");
		}
		return _U8GameId;
	}
	
	public int getPackageId(){
		if(_U8PackageId == -1){
			_U8PackageId = SDKTools.getMetaData4Integer(getInstance().getApplication(), "U8_PACKAGE_ID");
		}
		return _U8PackageId;
	}
	
	public String getPrivateKey(){
		// A null or empty key counts as not loaded, so the meta-data lookup repeats until it
		// returns a non-empty value.
		if(TextUtils.isEmpty(_U8PrivateKey)){
			_U8PrivateKey = SDKTools.getMetaData4String(getInstance().getApplication(), "U8_PRIVATE_KEY");
		}
		return _U8PrivateKey;
	}
	
	public String getBaseUrl(){
		if(TextUtils.isEmpty(_U8BaseUrl)){
			_U8BaseUrl = SDKTools.getMetaData4String(getInstance().getApplication(), "U8_BASE_URL");
		}
		return _U8BaseUrl;
	}
	
	
	/**
	 * Bound to the main looper, so anything posted through runOnMainThread runs on the UI thread
	 * whichever thread calls it.
	 */
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * SDK-wide event listeners (init, bind, switch account, logout, generic results). They are
	 * kept apart from the login, pay and query lists below, and each list is notified only by its
	 * own methods.
	 */
	private final List<IU8SDKListener> listeners  = new ArrayList<>();

	private final List<IU8LoginCallBack<U8UserInfo>> mIU8LoginCallBacks = new ArrayList<>(); // 登录回调
	
	private final List<IU8ProductQueryListener> iu8ProductQueryCallBacks = new ArrayList<>();
	
	private final List<IPushListener> pushListeners = new ArrayList<>();

	private final List<IActivityCallback> activityCallbacks = new ArrayList<>(1); // activity回调

	private final List<IApplicationListener> applicationListeners = new ArrayList<>(2); // 应用程序类回调
	
	private final List<IProtocolListener> mIProtocolListeners = new ArrayList<>();

	private final List<IU8PayCallBack<U8PayInfo>> mIU8PayCallBacks = new ArrayList<>();
	
	/**
	 * Null and already-registered listeners are ignored, so registering twice never causes double
	 * callbacks.
	 */
	public void addSDKListener(IU8SDKListener listener){
		if(!listeners.contains(listener) && listener!=null){
			listeners.add(listener);
		}
	}
	
	public void addLoginCallBack(IU8LoginCallBack<U8UserInfo> listener){
		if(listener != null && !mIU8LoginCallBacks.contains(listener)){
			mIU8LoginCallBacks.add(listener);
		}
	}
	
	public void setProductQueryCallBacks(IU8ProductQueryListener listener){
		if(listener != null && !iu8ProductQueryCallBacks.contains(listener) ){
			iu8ProductQueryCallBacks.add(listener);
		}
	}

	public void setActivityCallback(IActivityCallback callback) {
		if (callback != null && !activityCallbacks.contains(callback)) {
			activityCallbacks.add(callback);
		}
	}
	
	public void addProtocolListener(IProtocolListener listener) {
		if (listener != null && !mIProtocolListeners.contains(listener)) {
			mIProtocolListeners.add(listener);
		}
	}

	public void setPushListeners(IPushListener pushListener){
		if (pushListener != null && !pushListeners.contains(pushListener)) {
			pushListeners.add(pushListener);
		}
	}

	public void addU8PayCallBack(IU8PayCallBack<U8PayInfo> iu8PayCallBack){
		if(iu8PayCallBack != null && !mIU8PayCallBacks.contains(iu8PayCallBack)){
            mIU8PayCallBacks.add(iu8PayCallBack);
        }
	}

	public Application getApplication() {
		return application;
	}
	/**
	 * Sets the Application first, because the lazy getters and the storage helpers read it. The
	 * proxies built in onAppAttachBaseContext are then told to create, and only after that is the
	 * permission helper initialized.
	 */
	public void onAppCreate(Application app){
		this.application = app;
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyCreate();
		}
		U8AutoPermission.getInstance().init(app);
	}

	public void onAppCreateAll(final Application app){
		// Only listeners that also implement IFullApplicationListener receive this second create
		// phase; plain IApplicationListener proxies skip it.
		for(IApplicationListener listener:applicationListeners){
			if(listener instanceof IFullApplicationListener){
				((IFullApplicationListener)listener).onProxyCreateAll();
			}
		}
	}

	public void onAppAttachBaseContext(final Application app, Context base){

		this.application = app;
		// Clearing first means a repeat call rebuilds the proxy list instead of adding the same
		// proxies twice.
		applicationListeners.clear();
		try{
			PluginFactory.getInstance().loadPluginInfo(base);

			// If this returns null, the containsKey call below throws; the catch logs it, and any
			// proxies already added still receive attachBaseContext.
			this.metaData = PluginFactory.getInstance().getMetaData(base);
			if(metaData.containsKey(APP_PROXY_NAME)){
				String proxyRaw = metaData.getString(APP_PROXY_NAME);
				if(proxyRaw != null){
					// The proxy entry is comma-separated, so ".A,com.x.B" yields two proxies in
					// that order. Empty pieces, such as the one after a trailing comma, are
					// skipped.
					String[] proxyArr = proxyRaw.split(",");
					for(String proxyName :  proxyArr){
						if(!TextUtils.isEmpty(proxyName)){
							LogUtil.d("add a new application listener:"+proxyName);
							IApplicationListener proxy = newApplicationInstance(app, proxyName);
							if(proxy != null){
								applicationListeners.add(proxy);
							}
						}
					}
				}

			}

			// The game's own application class is added after all proxies, so it receives every
			// later lifecycle callback last.
			if(metaData.containsKey(APP_GAME_NAME)){
				String applicationName = metaData.getString(APP_GAME_NAME);
				IApplicationListener proxy = newApplicationInstance(app, applicationName);
				if(proxy != null){
					LogUtil.e("add a game application listener:"+applicationName);
					applicationListeners.add(proxy);
				}
			}
		}catch (Exception e){
			LogUtil.e("onAppAttachBaseContext exception", e);
		}

		// Runs outside the try, so proxies created before an exception still see
		// attachBaseContext.
		for(IApplicationListener listener:applicationListeners){
			 listener.onProxyAttachBaseContext(base);
		}


	}

	public void onAppConfigurationChanged(final Application app,final Configuration newConfig){
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	public void onTerminate(){
		for(IApplicationListener listener:applicationListeners){
			listener.onProxyTerminate();
		}
	}

	/**
	 * Builds a proxy by reflection through its public no-argument constructor. It returns null for
	 * a null or empty name and for the three reflective failures caught here. A class that does
	 * not implement IApplicationListener throws ClassCastException, which is not caught here and
	 * ends up in the caller's catch block.
	 */
	private IApplicationListener newApplicationInstance(Application app, String className){
		if(className == null || SDKTools.isNullOrEmpty(className)){
			return null;
		}

		if(className.startsWith(".")){
			className = DEFAULT_PKG_NAME + className;
		}

		try {
			return (IApplicationListener) Class.forName(className).newInstance();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * When auto permission and direct permission are both on, plugins are initialized only after
	 * the dangerous-permission request finishes. doInit runs on both success and failure, so a
	 * denied permission never blocks startup.
	 */
	public void init(final Activity context){
		this.context = new WeakReference<Activity>(context);
		if(U8AutoPermission.getInstance().isAutoPermission() && U8AutoPermission.getInstance().isDirectPermission()){
			LogUtil.d("begin to request dangerous permissions in U8SDK");
			U8AutoPermission.getInstance().requestDangerousPermissions(context, new IAutoPermissionListener() {
				@Override
				public void onAutoPermissionSuccess() {
					doInit(context);
				}

				@Override
				public void onAutoPermissionFailed(String[] permissions, String[] grantResults) {
					LogUtil.e("permission request failed with auto permission.");
					doInit(context);
				}
			});
		}else{
			doInit(context);
		}
	}
	/**
	 * Initializes every plugin in a fixed order. Any Throwable stops the remaining plugins and is
	 * reported to the SDK listeners through onInitFail. Success is not reported here;
	 * onInitSuccess is a separate entry point.
	 */
	public void doInit(final Activity context){
		this.context = new WeakReference<>(context);
		try{
			LogUtil.d("begin init u8sdk");

			U8ThinkingData.getInstance().init();   // 数数
			U8Ad.getInstance().init();             // 广告
			U8Pay.getInstance().init();            // 支付
			U8CommonPlugin.getInstance().init();   // 通用
			U8Action.getInstance().init();         // 行为事件
			U8Push.getInstance().init();           // 推送事件
			U8Share.getInstance().init();          // 分享
			U8Download.getInstance().init();       // 下载
			U8AlHelp.getInstance().init();         // 帮助
			U8User.getInstance().init();           // 用户
			U8DLocalPay.getInstance().init();      // DLocal支付

		}catch(Throwable e){
			LogUtil.e("init sdk fail", e);
			getInstance().onInitFail(e.getMessage());
		}
	}



	/**
	 * 在主线程中执行任务
	 */
	public void runOnMainThread(Runnable runnable){
		if(mainThreadHandler!=null){
			mainThreadHandler.post(runnable);
		}else if(context != null){
			context.get().runOnUiThread(runnable);
		}
	}

	public void setContext(Activity context){
		this.context = new WeakReference<Activity>(context);
	}
	
	public Activity getContext(){
		return context.get();
	}

	/**
	 * Each notifier below passes one event to its own listener list, in registration order, on the
	 * caller's thread; with an empty list it does nothing.
	 */
	public void onInitSuccess(){
		for (IU8SDKListener listener: listeners) {
			listener.onInitSuccess();
		}
	}
	public void onInitFail(String msg){
		for (IU8SDKListener listener: listeners) {
			listener.onInitFail(msg);
		}
	}
	public void onBindSuccess(U8UserInfo loginResult) {
		for (IU8SDKListener listener: listeners) {
			listener.onBindSuccess(loginResult);
		}

	}
	public void onBindFail(String msg) {
		for (IU8SDKListener listener: listeners) {
			listener.onBindFail(msg);
		}

	}
	public void onSwitchAccountStart(){
		for (IU8SDKListener listener: listeners) {
			listener.onSwitchAccountStart();
		}
	}
	public void onSwitchAccountSuccess(U8UserInfo loginResult) {
		for (IU8SDKListener listener: listeners) {
			listener.onSwitchAccount(loginResult);
		}

	}
	public void onSwitchAccountFail(String msg) {
		for (IU8SDKListener listener: listeners) {
			listener.onSwitchAccountFail(msg);
		}

	}
	/**
	 * Logs the code and message first, so generic results can be traced even when no listener is
	 * registered.
	 */
	public void onResult(int code, String msg) {
		LogUtil.d("onResult in U8SDK. code:"+code+";msg:"+msg);
		for (IU8SDKListener listener: listeners) {
			listener.onResult(code, msg);

		}
	}
	
	

	/**
	 * Login results go only to the login callbacks, not to the SDK listeners; they must be
	 * registered through addLoginCallBack.
	 */
	public void onLoginSuccess(U8UserInfo loginResult) {
		for (IU8LoginCallBack<U8UserInfo> listener: mIU8LoginCallBacks) {
			listener.onLoginSuccess(loginResult);
		}
	}
	public void onLoginFail(String msg) {
		for (IU8LoginCallBack<U8UserInfo> listener: mIU8LoginCallBacks) {
			listener.onLoginFail(msg);
		}
	}
	/**
	 * Pay results go only to callbacks registered through addU8PayCallBack.
	 */
	public void onPaySuccess(U8PayInfo result) {
		for (IU8PayCallBack<U8PayInfo> mIU8PayCallBack : mIU8PayCallBacks) {
			mIU8PayCallBack.onPaySuccess(result);
		}
	}
	public void onPayCancel() {
		for (IU8PayCallBack<U8PayInfo> mIU8PayCallBack : mIU8PayCallBacks) {
			mIU8PayCallBack.onPayCancel();
		}
	}
	public void onPayFail(PayError result) {
		for (IU8PayCallBack<U8PayInfo> mIU8PayCallBack : mIU8PayCallBacks) {
			mIU8PayCallBack.onPayFail(result);
		}
	}

	public void onProductQuerySuccess(List<ProductQueryResult> productList){
		for(IU8ProductQueryListener listener : iu8ProductQueryCallBacks){
			listener.onProductQuerySuccess(productList);
		}
	}

	public void onProductQueryFail(String msg){
		for(IU8ProductQueryListener listener : iu8ProductQueryCallBacks){
			listener.onProductQueryFail(msg);
		}
	}

	public void onLogout() {
		for (IU8SDKListener listener: listeners) {
			listener.onLogout();
		}
	}

	/**
	 * Protocol agree and cancel events go to every listener added through addProtocolListener;
	 * with none registered nothing happens.
	 */
	public void onProtocolAgreedListener(){
		if(mIProtocolListeners != null && mIProtocolListeners.size() > 0){
			for(IProtocolListener protocolListener : mIProtocolListeners){
				protocolListener.onAgreed();
			}
		}
	}

	public void onProtocolCancelListener(){
		if(mIProtocolListeners != null && mIProtocolListeners.size() > 0){
			for(IProtocolListener protocolListener : mIProtocolListeners){
				protocolListener.onCancel();
			}
		}
	}

	/**
	 * The methods below mirror the host Activity's lifecycle. The host must call each one from its
	 * matching Activity method so plugins registered through setActivityCallback receive it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	public void onBackPressed(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onBackPressed();
			}
		}
	}
	public void onCreate(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onCreate();
			}
		}
	}
	public void onStart(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onStart();
			}
		}
	}
	public void onPause(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onPause();
			}
		}
	}
	/**
	 * On return from the app-permission page, permissions are requested again and plugins are
	 * initialized whatever the result. The method then returns early, so activity callbacks do not
	 * get onResume on that pass. Returning from the write-settings page likewise re-requests and
	 * skips them.
	 */
	public void onResume(){
		//自动权限返回刷新权限
		if(U8AutoPermission.getInstance().isDirectPermission()){
			//如果是跳转应用权限回来的刷新权限
			if(U8AutoPermission.getInstance().isJumpingPermission()){
				LogUtil.d("permission return from permission page. request again to check permission");
				U8AutoPermission.getInstance().requestDangerousPermissions(getInstance().getContext(), new IAutoPermissionListener() {
					@Override
					public void onAutoPermissionSuccess() {
						U8SDK.this.doInit(U8SDK.getInstance().getContext());
					}

					@Override
					public void onAutoPermissionFailed(String[] permissions, String[] grantResults) {
						LogUtil.e("u8sdk with auto permission failed.");
						U8SDK.this.doInit(U8SDK.getInstance().getContext());
					}
				});
				return;
			}
			//如果是跳转系统设置修改页后返回刷新权限
			if(U8AutoPermission.getInstance().isJumpingWriteSettings()) {
				LogUtil.d("permission return from write settings page. request again to check permission");
				U8AutoPermission.getInstance().requestWriteSettings(getInstance().getContext());
				return;
			}
		}

		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onResume();
			}
		}
	}

	public void onNewIntent(Intent intent){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onNewIntent(intent);
			}
		}
	}

	public void onStop(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onStop();
			}
		}
	}

	public void onDestroy(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onDestroy();
			}
		}
	}

	public void onRestart(){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onRestart();
			}
		}
	}

	/**
	 * The stored Activity is replaced before the callbacks run, so getContext already returns this
	 * Activity inside them.
	 */
	public void attachBaseContext(Activity activity, Context newBase) {
		this.context = new WeakReference<Activity>(activity);

		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.attachBaseContext(newBase);
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig){
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}
		}
	}

	/**
	 * In direct-permission mode the permission helper sees the result before any activity
	 * callback, so its follow-up request or init can start first.
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
		//是否通过动态权限的申请
		if(U8AutoPermission.getInstance().isDirectPermission()){
			U8AutoPermission.getInstance().onRequestPermissionsResult(context.get(), requestCode, permissions, grantResults);
		}
		if(activityCallbacks !=null){
			for (IActivityCallback callback: activityCallbacks) {
				callback.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		}
	}


	/**
	 * On a cold start the cached user is null, so it is rebuilt from the JSON stored under
	 * "U8_USER_INFO". An empty stored string, which setU8UserInfo writes for null, leaves the
	 * result null.
	 */
	public U8UserInfo getU8UserInfo() {
		synchronized (SYNC_USER_INFO){
			if(u8UserInfo == null){
				String json_str = StoreUtils.getString(getInstance().getApplication(), "U8_USER_INFO");
				if(!TextUtils.isEmpty(json_str)){
					this.u8UserInfo = new U8UserInfo(json_str);
				}
			}
			return this.u8UserInfo;
		}
	}


	/**
	 * Updates the cache and storage under the same lock that getU8UserInfo uses. Passing null
	 * stores an empty string, so the next cold load also returns null.
	 */
	public synchronized void setU8UserInfo(U8UserInfo u8UserInfo) {
		synchronized (SYNC_USER_INFO){
			this.u8UserInfo = u8UserInfo;
			String json_str = u8UserInfo==null?"":u8UserInfo.toJsonObject().toString();
			StoreUtils.putString(getInstance().getApplication(), "U8_USER_INFO", json_str);
		}
	}

	/**
	 * Reads only the cached field and never loads from storage, so it returns 0 until
	 * getU8UserInfo or setU8UserInfo has filled the cache.
	 */
	public Long getAccountId() {
		return u8UserInfo!=null?u8UserInfo.getAccountId():0;
	}

	/**
	 * True only for a loaded user whose is_first_pay is 0 and whose platform list exists but is
	 * empty; a null list gives false.
	 */
	public boolean isNeedShowBindCustom(){
		U8UserInfo userInfo = getU8UserInfo();
		return userInfo != null && userInfo.getIs_first_pay()== 0 && userInfo.getPlatformLists()!= null && userInfo.getPlatformLists().size() == 0;
	}

	/**
	 * Logged in means the cached account id is non-zero. It relies on getAccountId, so a user kept
	 * only in storage counts as logged out.
	 */
	public boolean isLogin(){
		return getAccountId()!=0;
	}

	/**
	 * A missing user, a null platform list and an empty one all count as a visitor; any bound
	 * platform makes this false.
	 */
	public boolean isVisitor() {
		U8UserInfo userInfo = getU8UserInfo();
		return userInfo == null || userInfo.getPlatformLists() == null || userInfo.getPlatformLists().size() == 0;
	}

	/**
	 * Looks up the string resource by name and appends the message after a colon; if "err_x"
	 * resolves to "Failed" and msg is "timeout", the toast shows "Failed:timeout".
	 */
	public void showToast(String  ResIDStringName , String msg){
		ToastUtil.show(ResourceHelper.getString(getApplication(),ResIDStringName)+":"+msg);
	}
	public void showToast(String  ResIDStringName){
		ToastUtil.show(ResourceHelper.getString(getApplication(),ResIDStringName));
	}

}

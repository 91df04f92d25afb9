/*
 * Bridges a Unity game to Android and to an ad SDK and a report SDK that are loaded by reflection.
 * init must run first: it stores the activity and player, opens the private "LocalData"
 * preferences, reads manifest meta-data, and builds both SDKs from class names found there. Calls
 * from the game go out to system services, intents or the ad SDK. Results come back through
 * handleMessage as a JSON message to the Unity object "AndroidNative", either right away or later
 * through onActivityResult, onRequestPermissionsResult and the AdProxy callbacks. The activity
 * lifecycle calls are forwarded to both SDKs.
 */
package com.belvaren.platformsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.belvaren.adsdk.AdProxy;
import com.belvaren.adsdk.AdSdk;
import com.belvaren.reportsdk.ReportSdk;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the crash handler and as the AdProxy handed to the ad SDK, so ad events come back here
 * and are sent on to Unity.
 */
public class PlatformSdk implements Thread.UncaughtExceptionHandler, AdProxy {
	/**
	 * Reason code that uncaughtException passes to ReportOperation when the app crashes.
	 */
	protected final static int OperationReason_AppCrash = 105;
	/**
	 * SuccessCode, FailCode and CancelCode are the values sent under ResultKey in payloads to
	 * Unity; onActivityResult sends 1 for a picked image and 3 when no data came back.
	 */
	protected final static int SuccessCode = 1;
	protected final static int FailCode = 2;
	protected final static int CancelCode = 3;
	protected final static String ResultKey = "Result";
	protected final static String Base64StrBytesKey = "Base64StrBytes";
	private static String LOG_TAG = "Unity";

	/**
	 * 请求权限返回码
	 */
	private  static final  int REQUEST_CODE_PERMISSIONS = 200;

	/**
	 * Everything below except the static constants is null until init runs, and most methods use
	 * _activity without checking it.
	 */
	protected Activity _activity;
	protected UnityPlayer _unityPlayer;
	protected AdSdk _adSdk;
	protected ReportSdk _reportSdk;

	/**
	 * Set by share and echoed back unchanged as "Context" in notifyShare, so the game can match a
	 * share result to its request; a second share before the result overwrites it.
	 */
	protected String				 _shareContext;
	private ApplicationInfo 		 _appInfo;
	/**
	 * uncaughtException hands crashes on to this handler if the field is set, and otherwise ends
	 * the process.
	 */
	protected java.lang.Thread.UncaughtExceptionHandler 	_defaultUncaughtExceptionHandler;
	/**
	 * While this is null, ReportOperation sends nothing; _platformId and _appUniqueId fill its
	 * query string.
	 */
	protected String 	 			_reportOperationUrl;
	protected int 		 			_platformId;
	protected String	 			_appUniqueId;
	private SharedPreferences  		_localDataPrefs;
	private final static String LocalData = "LocalData";
	/**
	 * Holds the most recently constructed instance, because the constructor sets it; getInstance
	 * returns null until one exists.
	 */
	private static PlatformSdk _instance;
	public PlatformSdk() {
		_instance = this;
	}

	public static PlatformSdk getInstance() {
		return _instance;
	}
	
	public static void onAppCreate(Application app) {
	}
	
	public void init(Activity activity, UnityPlayer player) {
		_activity = activity;
		_unityPlayer = player;
		// Crashes are reported first and then handed on to the handler that was in place.
		_defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		 
        // These preferences store, per permission name, whether a request was denied, so later
        // requests can fail without showing the system dialog.
        _localDataPrefs = activity.getSharedPreferences(LocalData, Context.MODE_PRIVATE);
		
		try {
			Log.v(LOG_TAG, "---try get _appInfo Begin");
        	// GET_META_DATA is required, because without it _appInfo.metaData is not filled in and
        	// getMetaData has nothing to read.
        	_appInfo = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);
        	Log.v(LOG_TAG, "---try get _appInfo End");
        } catch (PackageManager.NameNotFoundException e) {
        	Log.v(LOG_TAG, "---_appInfo catch  PackageManager.NameNotFoundException");
            e.printStackTrace();
        }

        // Both SDK inits read manifest meta-data, so they must run after _appInfo has been set
        // above.
        this.initAdSdk();
        this.initReportSdk();
	}
	
	private void initAdSdk() {
		Log.v(LOG_TAG, "---initAdSdk  ");
		// The "adSdk" meta-data value is a fully qualified class name, which is instantiated
		// through its no-argument constructor.
		String sdkName = this.getMetaData("adSdk");
		String adAppId = this.getMetaData("adAppId");
		Log.v(LOG_TAG, "---initAdSdk sdkName:" + sdkName + ", adAppId:" + adAppId);
		try {
        	Log.v(LOG_TAG, "---try new _adSdk Begin");
        	// Any failure (missing class, wrong type, or an exception inside init) is logged and
        	// swallowed, leaving _adSdk null or only partly set up.
        	_adSdk = (AdSdk)Class.forName(sdkName).newInstance();
        	_adSdk.init(_activity, _unityPlayer, this, adAppId);
        	Log.v(LOG_TAG, "---try new _adSdk End");
		} catch (Exception e) {
			Log.v(LOG_TAG, "---catch new _adSdk e:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void initReportSdk() {
		Log.v(LOG_TAG, "---initReportSdk  ");
		// Works the same way as initAdSdk, but the report SDK also receives an app name and a
		// channel from meta-data.
		String sdkName = this.getMetaData("reportSdk");
		String reportAppId = this.getMetaData("reportAppId");
		String reportAppName = this.getMetaData("reportAppName");
		String reportChannel = this.getMetaData("reportChannel");
		Log.v(LOG_TAG, "---initReportSdk sdkName:" + sdkName);
		Log.v(LOG_TAG, "---initReportSdk reportAppId:" + reportAppId);
		Log.v(LOG_TAG, "---initReportSdk reportAppName:" + reportAppName);
		Log.v(LOG_TAG, "---initReportSdk reportChannel:" + reportChannel);
		try {
        	Log.v(LOG_TAG, "---try new _reportSdk Begin");
        	_reportSdk = (ReportSdk)Class.forName(sdkName).newInstance();
        	_reportSdk.init(_activity, _unityPlayer, reportAppId, reportAppName, reportChannel);
        	Log.v(LOG_TAG, "---try new _reportSdk End");
		} catch (Exception e) {
			Log.v(LOG_TAG, "---catch new _reportSdk e:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取android中manifest.xml里meta-data节点的key对应的value
	 */
	public String getMetaData(String key) {
        // Absent keys become "", and every ":" is removed from a found value, so "ab:12" is
        // returned as "ab12"; this depends on init having set _appInfo.
        String value = _appInfo.metaData.getString(key);
        Log.v(LOG_TAG, "---getMetaData name:" + key + ", value:" + value);
        return (value == null) ? "" : value.replace(":", "");
	}

	/**
	 * Returns true only if a denial for this permission was recorded earlier; a permission never
	 * requested reads as false.
	 */
	private boolean LoadPermissionFail(String permission) {
		return _localDataPrefs.getBoolean(permission, false);
  	}
	private void SavePermissionFail(String permission,boolean failed) {
        SharedPreferences.Editor editor = _localDataPrefs.edit();
        editor.putBoolean(permission, failed);
        // commit writes synchronously, so the flag is on disk before the result is reported.
        editor.commit();
    }
	/**
	 * Only the first permission of the last request is kept, and it serves as the preference key
	 * for both reading and recording a denial.
	 */
	private String _lastPermission;
	/**
	 * If every permission is already granted, success is sent at once. If the first one was denied
	 * before, failure is sent without prompting. Otherwise the system dialog opens and the result
	 * arrives in onRequestPermissionsResult, which the host activity must forward. An empty array
	 * throws at the first index.
	 */
	public void requestPermissions(final String[] permissions) {
		Log.v(LOG_TAG, "---requestPermissions(String[] permissions) begin: length = " + permissions.length);
		int ERROR = 0;
		_lastPermission = permissions[0];
		for (int i = 0; i < permissions.length; i++) {
			Log.v(LOG_TAG, "---permissions: " + permissions[i]);
		}
		for (int i = 0; i < permissions.length; i++) {
			// Stops at the first permission not granted; one missing permission is enough to take
			// the request path.
			if (ActivityCompat.checkSelfPermission(_activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				ERROR = 1;
				break;
			}
		}
		if(ERROR == 1){
			if(LoadPermissionFail(_lastPermission))
			{
				notifyRequestPermissionsFail();
			}else{
				ActivityCompat.requestPermissions(_activity, permissions, REQUEST_CODE_PERMISSIONS);
			}
		}else{
			notifyRequestPermissionsSuccess();
		}

		Log.v(LOG_TAG, "---requestPermissions(String[] permissions) end");
	}




	/**
	 * Wraps the payload as {"Id": id, "Param": param}; for the null payloads sent by several
	 * notify methods, org.json drops the "Param" key instead of storing a value.
	 */
	public void handleMessage(String id, JSONObject param) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("Id", id);
		jsonObj.put("Param", param);
		
		// Sends the message to the Unity GameObject "AndroidNative" and its "HandleMessage"
		// method, the single entry point on the game side for all callbacks.
		UnityPlayer.UnitySendMessage("AndroidNative", "HandleMessage", jsonObj.toString());
	}
	
	public ReportSdk getReportSdk() {
		return _reportSdk;
	}
	
	public void setReportOperationUrl(String url) {
		_reportOperationUrl = url;
	}
	
	public void setPlatformId(int id) {
		_platformId = id;
	}
	
	public void setAppUniqueId(String id) {
		_appUniqueId = id;
	}

	/**
	 * The base class returns neutral values for channel and app checks; subclasses may override
	 * them.
	 */
	public String getChannelId() {
		return "";
	}
	
	public boolean isWeiXinInstalled() {
		return false;
	}
	
	public boolean isQQInstalled() {
		return false;
	}
	
    private static final String HANDLE_TAKE_PHOTO = "takePhoto";
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Opens an image picker rather than the camera; the chosen image comes back through
     * onActivityResult under REQUEST_CODE_TAKE_PHOTO.
     */
    public void takePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(IMAGE_UNSPECIFIED);
        _activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }
	private static final int REQUEST_CODE_TAKE_PHOTO = 100;
    /**
     * 设备信息(序列号/品牌/型号/系统版本/CPU名称/屏幕分辨率/内存信息)
     */
    public String getDeviceInfo() {
		// Builds a multi-line readable report; the CPU line may read "null" when getCpuName fails,
		// and the resolution uses the full real display size.
		String DeviceInfo = "序列号: "+Build.SERIAL+
				"\n品牌: "+Build.BRAND+
				"\n型号: "+Build.MODEL+
				"\n系统版本: Android "+Build.VERSION.RELEASE+
				"\nSDK:  "+Build.VERSION.SDK_INT+
				"\nCPU名称: "+getCpuName()+
				"\n屏幕分辨率: "+getScreenWidth(_activity)+"*"+getScreenHeight(_activity)+
				"\nDPI: "+getScreenDensityDpi()+
				"\n\n"+getMemoInfo(_activity);
		return  DeviceInfo;
	}

	/**
	 * Picks the largest unit of 1024 that fits and formats it with one decimal; 1536 gives
	 * "1.5KB", 1048576 gives "1.0MB", 500 gives "500B", and zero or negative gives "0B".
	 */
	public String getFileSizeDescription(long size) {
		StringBuilder bytes = new StringBuilder();
		DecimalFormat df = new DecimalFormat("###.0");
		if (size >= 1024 * 1024 * 1024) {
			double i = (size / (1024.0 * 1024 * 1024));
			bytes.append(df.format(i)).append("GB");
		} else if (size >= 1024 * 1024) {
			double i = (size / (1024.0 * 1024));
			bytes.append(df.format(i)).append("MB");
		} else if (size >= 1024) {
			double i = (size / (1024.0));
			bytes.append(df.format(i)).append("KB");
		} else if (size <= 0) {
			bytes.append("0B");
		} else {
			bytes.append(size).append("B");
		}
		return bytes.toString();
	}

	/**
	 * getTotalMem and getAvailMem report system-wide RAM from ActivityManager, not the app's own
	 * heap.
	 */
	public long getTotalMem() {
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)_activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(outInfo);
		return outInfo.totalMem;
	}
	public long getAvailMem() {
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager)_activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	/**
	 * 运行内存使用情况
	 */
	public String getMemoInfo(Context context) {
		// Combines the system-wide figures from ActivityManager with this process's heap limits
		// from Runtime, each formatted by getFileSizeDescription.
		final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(outInfo);
		Runtime rt = Runtime.getRuntime();
		final StringBuilder result = new StringBuilder();
		result.append("MemoryInfo.availMem = ").append(getFileSizeDescription(outInfo.availMem)).append("\n")
				.append("MemoryInfo.totalMem = ").append(getFileSizeDescription(outInfo.totalMem)).append("\n")
				.append("\nRuntime.maxMemory() = ").append(getFileSizeDescription(rt.maxMemory())).append("\n")
				.append("Runtime.totalMemory() = ").append(getFileSizeDescription(rt.totalMemory())).append("\n")
				.append("Runtime.freeMemory() = ").append(getFileSizeDescription(rt.freeMemory())).append("\n");
		return result.toString();
	}
	/**
	 * CPU 名称
	 */
    public String getCpuName() {
		// Reads only the first line of /proc/cpuinfo and returns the text after the first colon
		// and its whitespace; any IO failure returns null.
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String text = br.readLine();
			// With a limit of 2, colons later in the value stay in the second part.
			String[] array = text.split(":\\s+", 2);
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 屏幕密度
	 */
	public int getScreenDensityDpi() {
		// Reads the system resources, not the activity's, so the result is the device density and
		// ignores any app-level override.
		return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

	/**
	 * 屏幕宽度
	 */
	public int getScreenWidth(Context context) {
		// On API 17 and up, getRealSize counts the area under the system bars; earlier versions
		// get only the usable size. Returns -1 when no window manager is available.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return -1;
		}
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(point);
		} else {
			wm.getDefaultDisplay().getSize(point);
		}
		return point.x;
    }


	/**
	 * 屏幕高度
	 */
	private int getScreenHeight(Context context) {
		// Same as getScreenWidth but returns the height; it is private and used only by
		// getDeviceInfo.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return -1;
		}
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(point);
		} else {
			wm.getDefaultDisplay().getSize(point);
		}
		return point.y;

    }

	/**
	 * 获取运营商的名称
	 */
	public String getNetworkOperatorName(){
		// The result is "unknown" when there is no SIM, when the SIM operator code is not in the
		// fixed lists below, or when any exception occurs, for example a missing telephony
		// service.
		String operator = "unknown";
		try {
			boolean hasSim = hasSim(_activity.getApplication().getApplicationContext());
			if (!hasSim) {
				return operator;
			}
			TelephonyManager telephonyManager = (TelephonyManager) _activity.getApplication().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = telephonyManager.getSimOperator();
			// The codes are compared as exact strings, so any code with different length or
			// padding falls through to "unknown".
			if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
				operator = "中国联通";
			} else if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46004".equals(simOperator)
					|| "46007".equals(simOperator)) {
				operator = "中国移动";
			} else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator)) {
				operator = "中国电信";
			} else {
				operator = "unknown";
			}
		} catch (Exception e) {
			operator = "unknown";
		}
        return operator;
    }

	/**
	 * 检测设备是否有SIM卡
	 *
	 * @return true:SIM卡存在 false:不存在
	 */
	private boolean hasSim(Context context) {
		// An empty or null SIM operator string is taken to mean no usable SIM.
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = mgr.getSimOperator();
		return !TextUtils.isEmpty(operator);
	}

	/**
	 * 判断是否开启流量状态
	 */
	public boolean isMobileDataEnabled() {
		// Calls a hidden ConnectivityManager method through reflection; if the method is missing,
		// not accessible, or throws, the catch keeps the default of false.
		boolean isOpen = false;
		try {
			Method method_getMobileDataEnabled = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			method_getMobileDataEnabled.setAccessible(true);
			ConnectivityManager cm = (ConnectivityManager) _activity.getApplication().getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			isOpen = (boolean) method_getMobileDataEnabled.invoke(cm);
		} catch (Throwable e) {
		}
		return isOpen;
	}

	/**
	 * Only target types 0, 1 and 2 do anything; any other value just stores the context. In this
	 * class, types 1 and 2 reach empty methods.
	 */
	public void share(int targetType, String imagePath, String title, String description, String jumpUrl, String context) {
		Log.v(LOG_TAG, "--- share TargetType: " + targetType);
		Log.v(LOG_TAG, "--- share ImagePath: " + imagePath);
		Log.v(LOG_TAG, "--- share Title: " + title);
		Log.v(LOG_TAG, "--- share Description: " + description);
		Log.v(LOG_TAG, "--- share JumpUrl: " + jumpUrl);
		Log.v(LOG_TAG, "--- share Context: " + context);

		_shareContext = context;
		switch (targetType) {
			case ShareTargetType.System: {
				this.shareBySystem(imagePath, title, description, jumpUrl);
				break;
			}
			case ShareTargetType.QQ: {
				this.shareByQQ(imagePath, title, description, jumpUrl);
				break;
			}
			case ShareTargetType.WeiXin: {
				this.shareByWeiXin(imagePath, title, description, jumpUrl);
				break;
			}
		}
	}

	public void copyTextToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("data", text);
		clipboard.setPrimaryClip(clip);
	}

	public String getTextFromClipboard() {
		ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns text only when the clip says it is plain text, and then reads only its first
		// item; otherwise the result is "".
		if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		}
		return "";
	}

	protected void shareBySystem(String imagePath, String title, String description, String jumpUrl) {
		File file = new File(imagePath);
		Uri uri = null;
		// From API 24 a file path can't be shared directly, so it is wrapped in a content URI from
		// the provider whose authority is the package name plus ".fileprovider", which must be
		// declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(_activity.getApplicationContext(), _activity.getApplicationContext().getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}

		Intent shareIntent = new Intent();
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		if (extension != null) {
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			shareIntent.setType(mimeType);
		}
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The read grant lets the receiving app open the content URI without its own storage
		// access.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/*");
		// The description goes into several extras, because different receiving apps read text
		// from different keys.
		shareIntent.putExtra("sms_body", description);
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		shareIntent.putExtra("Kdescription", description);

		// 选择结果通过 Receiver 广播回传
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Intent senderIntent = new Intent(_activity, Receiver.class);
			// With FLAG_UPDATE_CURRENT and request code 0, every share reuses one pending
			// broadcast to Receiver.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(_activity, 0, senderIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Intent chooserIntent = Intent.createChooser(
					shareIntent, "请选择", pendingIntent.getIntentSender());
			_activity.startActivity(chooserIntent);
		} else {
			_activity.startActivity(Intent.createChooser(shareIntent, description));
		}
	}

	protected void shareByWeiXin(String imagePath, String title, String description, String jumpUrl) {
	}

	protected void  shareByQQ(String imagePath, String title, String description, String jumpUrl) {
	}


	/**
	 * Copies the file into the MediaStore images collection with empty name and description, then
	 * asks the media scanner to index the file's file:// URI.
	 */
	public void saveImage(String imagePath, String title) throws FileNotFoundException {
		ContentResolver resolver = _activity.getContentResolver();

		MediaStore.Images.Media.insertImage(resolver, imagePath, "", "");
		Uri uri = Uri.fromFile(new File(imagePath));
		_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	public void installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// As with sharing, API 24 and up needs a content URI with a read grant, while older
		// versions use a plain file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// /data/data/包名/files/1.apk => content://authority/files/1.apk
			Uri contentUri = FileProvider.getUriForFile(_activity.getApplicationContext(), _activity.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set in both
		// branches.
		_activity.getApplicationContext().startActivity(intent);
	}

    /**
     * Launches this activity class again as a fresh task and then ends the process; the finally
     * block runs System.exit even if startActivity throws.
     */
    public void restartProcess() {
		try {
			Intent i = Intent.makeRestartActivityTask(new Intent(_activity, _activity.getClass()).getComponent());
			_activity.startActivity(i);
		}finally{
			System.exit(0);
		}
	}
	
	/**
	 * Opens a vendor-specific autostart or background-manager screen chosen by the lowercased
	 * device maker name, or else this app's system details page. Returns false if building or
	 * starting the intent throws, for example when that activity does not exist on the device.
	 */
	public boolean showAutostartSetting() {
        try {
        	String manufacturer = android.os.Build.MANUFACTURER;
        	Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	ComponentName cn = null;
            switch (manufacturer.toLowerCase()) {
                case "samsung":
                    cn = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                    break;
                case "huawei":
                    cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                    break;
                case "xiaomi":
                    cn = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                case "vivo":
                    cn = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                    break;
                case "oppo":
                	cn = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                    break;
                case "yulong":
                case "360":
                	cn = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                    break;
                case "meizu":
                	cn = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                    break;
                case "oneplus":
                	cn = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                    break;
                case "letv":
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                default:
                	intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", _activity.getPackageName(), null));
                    break;
            }
            // In the default branch cn stays null, so the intent is resolved by its action and
            // data instead of an explicit component.
            intent.setComponent(cn);
            _activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
	}

	/**
	 * Only the image-picker request is handled; every other request code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO: {
				JSONObject param = new JSONObject();
				try {
					// A null intent means the user left the picker without choosing, which is
					// reported as CancelCode.
					if (data != null) {
						Uri selectedImage = data.getData();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						try (InputStream is = _activity.getContentResolver().openInputStream(selectedImage)) {
							byte[] buf = new byte[255];

							// Copies the stream in 255-byte chunks until read returns 0 or -1; a
							// 600-byte image is read as 255, 255 and 90 bytes.
							int numReaded = is.read(buf, 0, buf.length);
							while (numReaded > 0) {
								baos.write(buf, 0, numReaded);
								numReaded = is.read(buf, 0, buf.length);
							}
						}

						// The whole image goes to Unity as one Base64 string, so the message size
						// grows about four thirds with the image size.
						param.put(PlatformSdk.Base64StrBytesKey, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
						param.put(PlatformSdk.ResultKey, PlatformSdk.SuccessCode);
					}  else {
						param.put(PlatformSdk.ResultKey, PlatformSdk.CancelCode);
					}
					
					handleMessage(HANDLE_TAKE_PHOTO, param);
					
				} catch (IOException e) {
					e.printStackTrace();
					// A picked image that can't be read is reported as FailCode.
					try {
						handleMessage(HANDLE_TAKE_PHOTO, new JSONObject().put(PlatformSdk.ResultKey, PlatformSdk.FailCode));
					} catch (JSONException ignored) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
		}
	}

	public void onStart() {
	}
	
	public void onRestart() {
	}
	
	/**
	 * The forwarded lifecycle calls skip an SDK that failed to load in init.
	 */
	public void onResume() {
		if (_adSdk != null) _adSdk.onResume();
		if (_reportSdk != null) _reportSdk.onResume();
	}
	
	public void onBackPressed() {
	}
	
	public void onDestroy() {
		if (_adSdk != null) _adSdk.onDestroy();
		if (_reportSdk != null) _reportSdk.onDestroy();
	}
	
	public void onPause() {
		if (_adSdk != null) _adSdk.onPause();
		if (_reportSdk != null) _reportSdk.onPause();
	}
	
	public void onStop() {
	}
	
	public void onSaveInstanceState(Bundle outState) {
	}
	
	public void onNewIntent(Intent intent) {
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Any empty result (the system can return one when the request is interrupted) or any single
	 * denial records _lastPermission as denied, so a later requestPermissions call for the same
	 * first permission fails without prompting.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		Log.v(LOG_TAG, "---onRequestPermissionsResult() begin");
		switch (requestCode) {
			case REQUEST_CODE_PERMISSIONS:
				if (grantResults == null || grantResults.length <= 0) {
					SavePermissionFail(_lastPermission,true);
					this.notifyRequestPermissionsFail();
				} else {
					boolean allGranted = true;
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							SavePermissionFail(_lastPermission,true);
							this.notifyRequestPermissionsFail();
							allGranted = false;
							break;
						}
					}
					if (allGranted) {
						this.notifyRequestPermissionsSuccess();
					}
				}
				break;
			default:
				break;
		}
		Log.v(LOG_TAG, "---onRequestPermissionsResult() end");
	}

	/**
	 * Each notify method builds a small JSON payload and sends it to Unity with a fixed message
	 * id; JSON errors are only printed.
	 */
	public void notifyLogin(int mode, boolean success, int accountType, String account, String rawRequest, String errorMsg) {
		try {
			JSONObject param = new JSONObject();
			param.put("Mode", mode);
			param.put("Success", success);
			param.put("AccountType", accountType);
			param.put("Account", account);
			param.put("RawRequest", rawRequest);
			param.put("ErrorMsg", errorMsg);
			
			this.handleMessage("NotifyLogin", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void notifyLogout() {
		try {
			this.handleMessage("NotifyLogout", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void notifyGameExit() {
		try {
			this.handleMessage("notifyGame", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void notifyPaySuccess(String rawRequest) {
		try {
			JSONObject param = new JSONObject();
			param.put("RawRequest", rawRequest);
			this.handleMessage("NotifyPaySuccess", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void notifyPayFail() {
		this.notifyPayFail("");
	}
	
	public void notifyPayFail(String errorMsg) {
		try {
			JSONObject param = new JSONObject();
			param.put("ErrorMsg", errorMsg);
			this.handleMessage("NotifyPayFail", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void notifyPayCancel() {
		try {
			// Passing null sends the message with no "Param" key at all, not with an empty object.
			this.handleMessage("NotifyPayCancel", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void notifyRequestPermissionsSuccess() {
		Log.v(LOG_TAG, "---notifyRequestPermissionsSuccess() begin");
		try {
			this.handleMessage("NotifyRequestPermissionsSuccess", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v(LOG_TAG, "---notifyRequestPermissionsSuccess() end");
	}

	public void notifyRequestPermissionsFail() {
		Log.v(LOG_TAG, "---notifyRequestPermissionsFail() begin");
		try {
			this.handleMessage("NotifyRequestPermissionsFail", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v(LOG_TAG, "---notifyRequestPermissionsFail() end");
	}

	/**
	 * Sends a fire-and-forget GET request whose query string carries the platform id, the app id
	 * and URL-encoded remarks; reason 105 with remark1 "a b" gives
	 * "...&reason=105&remark1=a+b&...". Any failure is printed and ignored.
	 */
	public void ReportOperation(int reason, String remark1, String remark2, String remark3, String remark4) {
		if (_reportOperationUrl == null) {
			return;
		}
		
		try {
			String url = String.format("%s?platformId=%d&os=Android&device=%s&reason=%d&remark1=%s&remark2=%s&remark3=%s&remark4=%s",
								_reportOperationUrl,
								_platformId,
								_appUniqueId,
								reason,
								URLEncoder.encode(remark1, "UTF-8"),
								URLEncoder.encode(remark2, "UTF-8"),
								URLEncoder.encode(remark3, "UTF-8"),
								URLEncoder.encode(remark4, "UTF-8")
								);
			
			org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
			org.apache.http.client.methods.HttpGet request = new org.apache.http.client.methods.HttpGet(url); 
			// The response is never read, and the call blocks the calling thread until the request
			// finishes or fails; the client's connections are then released.
			try {
				httpclient.execute(request);
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The shorter overloads fill the missing remarks with empty strings.
	 */
	public void ReportOperation(int reason, String remark1, String remark2, String remark3) {
		this.ReportOperation(reason, remark1, remark2, remark3, "");
	}
	
	public void ReportOperation(int reason, String remark1, String remark2) {
		this.ReportOperation(reason, remark1, remark2, "");
	}
	
	public void ReportOperation(int reason, String remark1) {
		this.ReportOperation(reason, remark1, "");
	}
	
	public void ReportOperation(int reason) {
		this.ReportOperation(reason, "");
	}
	
	/**
	 * Sends the throwable's message ("" when it has none) and its stack frames, one per line, as a
	 * crash report, then either passes the crash to the stored previous handler or ends the
	 * process. A report failure can't stop this, because ReportOperation catches everything.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] traces = throwable.getStackTrace();
		for (StackTraceElement stackTraceElement : traces) {
			sb.append(stackTraceElement.toString());
			sb.append('\n');
		}
		this.ReportOperation(PlatformSdk.OperationReason_AppCrash, throwable.getMessage() != null ? throwable.getMessage() : "", sb.toString());
		if (_defaultUncaughtExceptionHandler != null) {
			_defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
		} else {
			System.exit(0);
		}
	}

	/**
	 * The ad methods forward to _adSdk without checks, so they throw if the ad SDK failed to load
	 * in init.
	 */
	public void createAdObject(int id, int type, String posId) {
		_adSdk.createAdObject(id, type, posId);
	}
	
	public void destroyAdObject(int id) {
		_adSdk.destroyAdObject(id);
	}
	
	public void initAdObject(int id) {
		_adSdk.initAdObject(id);
	}
	
	public void loadAdObject(int id) {
		_adSdk.loadAdObject(id);
	}
	
	public void showAdObject(int id) {
		_adSdk.showAdObject(id);
	}
	
	public void showNativeAd(String codeId, int x, int y, int w, int h) {
		_adSdk.showNativeAd(codeId, x, y, w, h);
	}

	public void hideNativeAd(String codeId) {
		_adSdk.hideNativeAd(codeId);
	}
	
	/**
	 * The AdProxy callbacks turn ad SDK events into Unity messages carrying the ad object id, plus
	 * an error code and message on failure or the eCPM string under "Data".
	 */
	@Override
	public void notifyAdObjectOnReady(int id) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			
			this.handleMessage("NotifyAdObjectOnReady", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnFail(int id, String errCode, String errMsg) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			param.put("Code", errCode);
			param.put("Msg", errMsg);
			
			this.handleMessage("NotifyAdObjectOnFail", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnClicked(int id) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			
			this.handleMessage("NotifyAdObjectOnClicked", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnShow(int id) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			
			this.handleMessage("NotifyAdObjectOnShow", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnClose(int id) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			
			this.handleMessage("NotifyAdObjectOnClose", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnReward(int id) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			
			this.handleMessage("NotifyAdObjectOnReward", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnSkip(int id) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			
			this.handleMessage("NotifyAdObjectOnSkip", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyAdObjectOnECPM(int id, String ecpm) {
		try {
			JSONObject param = new JSONObject();
			param.put("Id", id);
			param.put("Data", ecpm);
			
			this.handleMessage("NotifyAdObjectOnECPM", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs the result with the context string that the last share call stored.
	 */
	public void notifyShare(boolean success) {
		try {
			JSONObject param = new JSONObject();
			param.put("Success", success);
			param.put("Context", _shareContext);
			
			this.handleMessage("NotifyShare", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The device identifier getters return empty values in this class; only getMacAddress
	 * delegates to real code.
	 */
	public String getOAID() {
		return "";
	}

	public String getIMEI() {
		return "";
	}

	public String getAndroidID() {
		return "";
	}

	public boolean supportedOAID() {
		return false;
	}

	public String getMacAddress() {
		return MacAddressHelper.getMacAddress(_activity);
	}
	
	/**
	 * Goes through the running processes and asks the system to kill each background one whose
	 * name differs from the main process, so the caller's own main process is spared. Any
	 * exception ends the loop early and is only printed.
	 */
	public void killAll() {
		Log.v(LOG_TAG, "---killAll() begin");
		try {
			ActivityManager activityManager = (ActivityManager) _activity
	                .getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
			String mainProcessName = _activity.getApplicationInfo().processName;
	        for (ActivityManager.RunningAppProcessInfo info : procList) {
	            String processName = info.processName;
	            if (!processName.equals(mainProcessName)) {
	            	// 此方法需要权限： android.permission.KILL_BACKGROUND_PROCESSES
	            	activityManager.killBackgroundProcesses(processName);
	            	Log.v(LOG_TAG, "---Killed -->PID:" + info.pid + " -->ProcessName:" + processName);
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(LOG_TAG, "---killAll() end");
	}
}

/*
 * Sends game and ad events to Firebase Analytics through one shared instance that is created on
 * first use. initSDK must run first. It obtains the FirebaseAnalytics handle from the application
 * and registers onECPMInfoEvent as the ECPM listener of U8Ad. Every public event method checks
 * that handle through isInit() and returns quietly while it is null. Each event method reads named
 * values from an SDKParams, copies them into a Bundle under Firebase standard or custom keys, logs
 * the event, writes it to the debug log, and catches any Throwable so a failing event never
 * reaches the caller. purchase also keeps an in-memory set of successful order IDs so that
 * repeated success callbacks are dropped.
 */
package com.u8.action.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.ad.ECPMData;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.plugin.U8Ad;
import com.u8.sdk.utils.LogUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class FirebaseAnalyticsSDK {
    private static final String TAG = "FirebaseAnalyticsSDK, ";
    /**
     * Single shared instance, created by getInstance on first call and kept for the life of the
     * process, so orderIdSet lasts just as long.
     */
    private static FirebaseAnalyticsSDK instance;
    /**
     * Set before the Firebase handle is obtained, so a later initSDK call returns early even if
     * the first one threw; isInit() checks mFirebaseAnalytics, not this flag.
     */
    private boolean isInit;
    /**
     * Null until initSDK obtains it; every event method treats null as not initialised through
     * isInit().
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    //成功支付订单订单Id
    private final Set<String> orderIdSet = new HashSet<>();

    /**
     * Creates the instance on first use and returns the same object afterwards; no locking is done
     * here.
     */
    public static FirebaseAnalyticsSDK getInstance(){
        if (instance == null){
            instance = new FirebaseAnalyticsSDK();
        }
        return instance;
    }

    /**
     * Only the first call does any work; later calls return at once because isInit is already
     * true.
     */
    public void initSDK(){
        try{
            //防止重复初始化
            if (isInit){
                return;
            }

            isInit = true;
            // The null check keeps an existing handle; the handle is built from U8SDK's
            // application object.
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(U8SDK.getInstance().getApplication());
            }

            //初始化回调
            initListener();
        }
        catch (Throwable e){
            // A failure is only logged; mFirebaseAnalytics then stays null, and every event method
            // becomes a no-op that logs "not init".
            LogUtil.e(TAG + "init failed.exception", e);
        }
    }

    /**
     * 初始化回调
     */
    private void initListener(){
        //初始化U8广告回调
        U8Ad.getInstance().setEcpmListener(this::onECPMInfoEvent);
    }

    /**
     * ecpm回调行为记录
     */
    private void onECPMInfoEvent(ECPMData ecpmData) {
        // Turns an ECPM report into an ad_impression event. ECPM is per thousand impressions, so
        // dividing by 1000 gives the value of one impression. For example, "1500" gives 1.5 for
        // price and value, and the custom ecpm key gets 1500 back.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            if (ecpmData == null) {
                return;
            }

            // The ECPM arrives as text; a null or non-numeric string makes parseDouble throw, the
            // catch below logs it, and no event is sent.
            String value = ecpmData.getEcpm();

            //进行计算收益
            double ecpm = Double.parseDouble(value);
            double usdValue = ecpm/1000.0;

            Bundle eventValue = new Bundle();
            eventValue.putString(FirebaseAnalytics.Param.AD_PLATFORM, ecpmData.getAdPlatformType());
            // The ad source is always recorded as admob, whatever getAdPlatformType returned.
            eventValue.putString(FirebaseAnalytics.Param.AD_SOURCE, "admob");
            eventValue.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ecpmData.getAdPosID());
            eventValue.putString(FirebaseAnalytics.Param.CURRENCY, ecpmData.getCurrency());
            eventValue.putDouble(FirebaseAnalytics.Param.PRICE, usdValue);
            eventValue.putDouble(FirebaseAnalytics.Param.VALUE, usdValue);
            // Multiplying back restores the ECPM figure for the custom key, apart from double
            // rounding.
            eventValue.putDouble("ecpm", usdValue*1000);
            // ad_type is copied as the caller's integer code without checking it.
            eventValue.putInt("ad_type", ecpmData.getAdType());

            //每次广告投放，如果有返回ecpm值，那么就埋点记录
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, eventValue);

            log("onECPMInfoEvent, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "onECPMInfoEvent fail", e);
        }
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        //是否初始化
        if (!isInit()){
            // Returns an empty string rather than null before initialisation.
            return "";
        }
        return mFirebaseAnalytics.getFirebaseInstanceId();
    }

    /**
     * 注册事件
     */
    public void register(SDKParams params){
        // Logs a sign_up event. When the caller gives no userID, the account ID from U8SDK's user
        // info is used instead. If that info is also missing, the empty or null value is stored as
        // given.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            // A null params throws here and is caught below, so no event is sent.
            String method = params.getString("method");
            String userID = params.getString("userID");
            if (TextUtils.isEmpty(userID)) {
                U8UserInfo u8UserInfo = U8SDK.getInstance().getU8UserInfo();
                if (u8UserInfo != null) {
                    // The numeric account ID is turned into text, for example 12345 becomes
                    // "12345".
                    userID = String.valueOf(u8UserInfo.getAccountId());
                }
            }

            Bundle eventValue = new Bundle();
            eventValue.putString(FirebaseAnalytics.Param.METHOD, method);
            eventValue.putString("userID", userID);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, eventValue);

            log("register, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e("register failed.exception", e);
        }
    }

    /**
     * 登录事件
     */
    public void login(SDKParams params){
        // Uses the same userID fallback as register, but records Firebase's login event.
        try{
            //是否初始化
            if (!isInit()){
                return;
            }

            String method = params.getString("method");
            String userID = params.getString("userID");
            if (TextUtils.isEmpty(userID)) {
                U8UserInfo u8UserInfo = U8SDK.getInstance().getU8UserInfo();
                if (u8UserInfo != null) {
                    userID = String.valueOf(u8UserInfo.getAccountId());
                }
            }

            Bundle eventValue = new Bundle();
            eventValue.putString(FirebaseAnalytics.Param.METHOD, method);
            eventValue.putString("userID", userID);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, eventValue);

            log("login, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "login fail", e);
        }
    }

    /**
     * 虚拟消费
     */
    public void buy(SDKParams params){
        // Records spend_virtual_currency from the caller's purchase details. isSuccess defaults to
        // true only when its key is absent.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            String buyType = params.getString("buyType");
            String targetName = params.getString("targetName");
            String targetID = params.getString("targetID");
            int targetCount = params.getInt("targetCount");
            boolean isVCurrency = params.getBoolean("isVCurrency");
            String currencyName = params.getString("currencyName");
            String currency = params.getString("currency");
            boolean isSuccess;
            // contains is checked first, so a missing key counts as success instead of whatever
            // getBoolean gives for an absent key.
            if (params.contains("isSuccess")) {
                isSuccess = params.getBoolean("isSuccess");
            }
            else {
                isSuccess = true;
            }
            int amount = params.getInt("amount");

            // Integer division counts amount in steps of 100, with a floor of 1. For example, 250
            // gives 2, and 50 or 0 give 0, which is raised to 1, so every event reports at least
            // one unit.
            int gemNum = amount/100;
            if (gemNum <= 0) {
                gemNum = 1;
            }

            Bundle eventValue = new Bundle();
            eventValue.putString("buyType", buyType);
            eventValue.putString("targetName", targetName);
            eventValue.putString("targetID", targetID);
            eventValue.putInt("targetCount", targetCount);
            eventValue.putBoolean("isVCurrency", isVCurrency);
            eventValue.putString("currencyName", currencyName);
            eventValue.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            eventValue.putBoolean(FirebaseAnalytics.Param.SUCCESS, isSuccess);
            // The same whole-unit count goes into both price and value, as an int.
            eventValue.putInt(FirebaseAnalytics.Param.PRICE, gemNum);
            eventValue.putInt(FirebaseAnalytics.Param.VALUE, gemNum);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, eventValue);

            log("buy, eventValue: " + eventValue);

        }
        catch (Throwable e){
            LogUtil.e(TAG + "buy fail", e);
        }
    }

    /**
     * 判断订单是否支付成功，并已进行统计
     */
    private boolean isPaySuccessRepeatCall(String orderId){
        // This check and savePaySuccessOrderId lock on the same string literal. Java interns
        // literals, so both blocks share one lock object.
        synchronized ("ECE327711184F43A5C1C98E5778F2CCF") {
            return orderIdSet.contains(orderId);
        }
    }

    /**
     * 保存支付成功订单ID
     */
    private void savePaySuccessOrderId(String orderId){
        // Adds under the same lock as the check; a set ignores an order ID that is already
        // present.
        synchronized ("ECE327711184F43A5C1C98E5778F2CCF") {
            orderIdSet.add(orderId);
        }
    }

    /**
     * 现金消费
     */
    public void purchase(SDKParams params) {
        // Records a purchase event once per successful order ID. Failed payments and payments
        // without an order ID skip the duplicate check and are logged every time.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            String productType = params.getString("productType");
            String productName = params.getString("productName");
            String productID = params.getString("productID");
            int productCount = params.getInt("productCount");
            String payType = params.getString("payType");
            String currency = params.getString("currency");
            String orderID = params.getString("orderID");
            String transactionID = params.getString("transaction_id");
            boolean isSuccess;
            if (params.contains("isSuccess")) {
                isSuccess = params.getBoolean("isSuccess");
            }
            else {
                isSuccess = true;
            }
            // price is divided by 100 below, so 499 is reported as 4.99.
            int price = params.getInt("price");

            //如果支付成功，并且是重复回调，则忽略
            if (isSuccess && !TextUtils.isEmpty(orderID)){
                //判断订单是否支付成功，并已进行统计
                if (isPaySuccessRepeatCall(orderID)) {
                    // A second success callback for an order already in the set returns here, so
                    // its revenue is counted once for as long as this in-memory set lives.
                    log("purchase, pay success repeat call, orderId: " + orderID);
                    return;
                }

                //保存支付成功订单ID
                savePaySuccessOrderId(orderID);
            }


            Bundle eventValue = new Bundle();
            eventValue.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionID);
            // The affiliation is always the same fixed store name, whatever payType says.
            eventValue.putString(FirebaseAnalytics.Param.AFFILIATION, "Google Store");
            eventValue.putString("productType", productType);
            eventValue.putString("productName", productName);
            eventValue.putString("productID", productID);
            eventValue.putInt("productCount", productCount);
            eventValue.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            // price/100.0f is computed in float and then widened to double, so 499 gives about
            // 4.99 with float rounding.
            eventValue.putDouble(FirebaseAnalytics.Param.PRICE, price/100.0f);
            eventValue.putDouble(FirebaseAnalytics.Param.VALUE, price/100.0f);
            eventValue.putString("payment_type", payType);
            // Without an isSuccess key this is true, matching the duplicate check above.
            eventValue.putBoolean(FirebaseAnalytics.Param.SUCCESS, isSuccess);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, eventValue);

            log("purchase, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "purchase fail", e);
        }
    }

    /**
     * 创建角色事件
     */
    public void createRole(SDKParams params){
        // Records a custom createRole event. roleLevel is stored under the key level, the same
        // layout as enterGame and levelUp.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }
            String roleID = params.getString("roleID");
            String roleName = params.getString("roleName");
            int roleLevel = params.getInt("roleLevel");
            String serverID = params.getString("serverID");
            String serverName = params.getString("serverName");

            Bundle eventValue = new Bundle();
            eventValue.putString("roleID", roleID);
            eventValue.putString("roleName", roleName);

            eventValue.putInt("level", roleLevel);
            eventValue.putString("serverID", serverID);
            eventValue.putString("serverName", serverName);

            mFirebaseAnalytics.logEvent("createRole", eventValue);

            log("createRole, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "createRole fail", e);
        }
    }

    /**
     * 进入游戏事件
     */
    public void enterGame(SDKParams params){
        // Sends the same role fields as createRole under the custom event name enterGame.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            String roleID = params.getString("roleID");
            String roleName = params.getString("roleName");
            int roleLevel = params.getInt("roleLevel");
            String serverID = params.getString("serverID");
            String serverName = params.getString("serverName");

            Bundle eventValue = new Bundle();
            eventValue.putString("roleID", roleID);
            eventValue.putString("roleName", roleName);

            eventValue.putInt("level", roleLevel);
            eventValue.putString("serverID", serverID);
            eventValue.putString("serverName", serverName);

            mFirebaseAnalytics.logEvent("enterGame", eventValue);

            log("enterGame, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "enterGame fail", e);
        }
    }

    /**
     * 玩家升级事件
     */
    public void levelUp(SDKParams params){
        // Sends the same role fields, recorded as Firebase's standard level_up event.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            String roleID = params.getString("roleID");
            String roleName = params.getString("roleName");
            int roleLevel = params.getInt("roleLevel");
            String serverID = params.getString("serverID");
            String serverName = params.getString("serverName");

            Bundle eventValue = new Bundle();
            eventValue.putString("roleID", roleID);
            eventValue.putString("roleName", roleName);

            eventValue.putInt("level", roleLevel);
            eventValue.putString("serverID", serverID);
            eventValue.putString("serverName", serverName);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, eventValue);

            log("levelUp, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "levelUp fail", e);
        }
    }

    /**
     * 玩家任务事件
     */
    public void task(SDKParams params){
        // Task results are recorded as Firebase's tutorial_complete event, with their ID, name and
        // success flag.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            String taskID = params.getString("taskID");
            String taskName = params.getString("taskName");
            Boolean isSuccess = params.getBoolean("isSuccess");
            // A null result falls back to true, so an unspecified task counts as successful.
            if (isSuccess == null) {
                isSuccess = true;
            }

            Bundle eventValue = new Bundle();
            eventValue.putString("taskID", taskID);
            eventValue.putString("taskName", taskName);
            eventValue.putBoolean(FirebaseAnalytics.Param.SUCCESS, isSuccess);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, eventValue);

            log("task, eventValue: " + eventValue);

        }catch (Throwable e){
            LogUtil.e(TAG + "task failed.exception", e);
        }
    }

    /**
     * 自定义事件
     */
    public void customEvent(String name, SDKParams params){
        // Forwards an event with a caller-chosen name. Every top-level key of the params' JSON
        // form is copied into the Bundle as a Serializable. A value that does not implement
        // Serializable makes the cast throw, and the catch below drops the whole event.
        try {
            //是否初始化
            if (!isInit()){
                return;
            }

            // An empty name or null params is logged as an error and sends nothing.
            if (TextUtils.isEmpty(name) || params == null) {
                LogUtil.e(TAG + "custom event name or params is null");
                return;
            }
            // A null JSON form ends the call without logging anything.
            JSONObject jsonObject = params.toJSONOBject();
            if (jsonObject == null) {
                return;
            }
            Bundle eventValue = new Bundle();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                eventValue.putSerializable(next, (Serializable) jsonObject.get(next));
            }

            mFirebaseAnalytics.logEvent(name, eventValue);

            log("customEvent, name:" + name + ", eventValue: " + eventValue);

        } catch (Throwable e){
            LogUtil.e(TAG + "custom event failed.exception", e);
        }
    }

    /**
     * 是否初始化
     */
    private boolean isInit(){
        // Checks the Firebase handle, not the isInit field, so this returns false whenever initSDK
        // failed to obtain it. Each call made while uninitialised logs an error.
        if (mFirebaseAnalytics == null) {
            LogUtil.e(TAG + "not init!!!");
            return false;
        }
        return true;
    }

    /**
     * Debug output carries the same TAG prefix as the error logs.
     */
    private void log(String message) {
        LogUtil.d(TAG + message);
    }
}

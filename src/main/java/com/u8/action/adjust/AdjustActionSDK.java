/*
 * Bridges the U8 SDK's game lifecycle to Adjust attribution tracking. initSDK reads the per-event
 * tokens and the debug flag, attaches the ThinkingData device id as a session parameter, then
 * calls initAdjust, which starts Adjust once. After that, register, login, createRole, enterGame,
 * levelUp and task all go through customEvent, while buy and purchase build revenue events
 * themselves, and trackAdRevenue reports ad income. Each reporting method returns without tracking
 * when its token is empty or params is null. Successful purchase order ids are kept in memory,
 * guarded by a lock, so that the same order is reported at most once per process.
 */
package com.u8.action.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.adapter.ActivityCallbackAdapter;
import com.u8.sdk.adapter.DefaultU8SDKListener;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IU8LoginCallBack;
import com.u8.sdk.plugin.U8ThinkingData;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.SDKTools;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class AdjustActionSDK {
    // 订单号集合与付费上报所用的锁对象
    private static final String SYNC_ORDER= "ECE327711184F43A5C1C98E5778F2CCD";
    /**
     * Serialises whole purchase calls, so the duplicate-order check and the save in purchase
     * cannot interleave between threads.
     */
    private static final String SYNC_PURCHASE= "ECE327711184F43A5C1C98E5778F2DDD";
    private static final String TAG = AdjustActionSDK.class.getSimpleName()+", ";
    private static AdjustActionSDK instance;
    private String appToken;
    private String buyToken;
    private String registerToken;
    private String loginToken;
    private String enterGameToken;
    private String purchaseToken;
    private String levelUpToken;
    private String createRoleToken;
    private String taskToken;
    private boolean isInit;

    /**
     * Read from manifest metadata in initSDK; true selects the sandbox environment and verbose
     * logging in initAdjust.
     */
    private boolean debugMode;

    // 记录付费成功的订单号
    private final Set<String> orderIdSet = new HashSet<>();

    public static AdjustActionSDK getInstance(){
        if(instance==null){
            synchronized (AdjustActionSDK.class) {
                instance = new AdjustActionSDK();
            }
        }
        return instance;
    }

    public AdjustActionSDK() {
        U8SDK.getInstance().addSDKListener(new DefaultU8SDKListener() {
            @Override
            public void onSwitchAccount(U8UserInfo info) {
            }
        });
        U8SDK.getInstance().addLoginCallBack(new IU8LoginCallBack<U8UserInfo>() {
            @Override
            public void onLoginFail(String msg) {
            }

            @Override
            public void onLoginSuccess(U8UserInfo u8UserInfo) {
            }
        });
    }

    /**
     * 将当前账号ID设置为会话回调参数
     */
    private void setTaAccountId() {
        // An account id of 0 is treated as no logged-in account, and no parameter is set.
        long accountId = U8SDK.getInstance().getAccountId();
        if (accountId == 0) {
            return;
        }
        Adjust.addSessionCallbackParameter("ta_account_id", String.valueOf(accountId));
    }

    /**
     * 将指定ID设置为会话回调参数
     */
    private void setTaAccountId(String accountId) {
        // An empty id returns early, so any ta_account_id set earlier stays in place.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        LogUtil.d(TAG+"setTaAccountId:"+accountId);
        Adjust.addSessionCallbackParameter("ta_account_id", accountId);
    }

    public void initSDK() {
        // Any exception while reading resources or metadata skips the rest of the block, including
        // initAdjust, so Adjust is not started from this path.
        try {
            appToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_app");
            buyToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_buy");
            registerToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_register");
            loginToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_login");
            enterGameToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_enter_game");
            purchaseToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_purchase");
            levelUpToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_level_up");
            createRoleToken = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_create_role");
            taskToken= ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.adjust_token_task");
            debugMode= SDKTools.getMetaData4Boolean(U8SDK.getInstance().getApplication(), "adjust_debug_mode");

            LogUtil.d(TAG + "init sdk, appToken:" + appToken);
            LogUtil.d(TAG + "init sdk, buyToken:" + buyToken);
            LogUtil.d(TAG + "init sdk, registerToken:" + registerToken);
            LogUtil.d(TAG + "init sdk, loginToken:" + loginToken);
            LogUtil.d(TAG + "init sdk, enterGameToken:" + enterGameToken);
            LogUtil.d(TAG + "init sdk, purchaseToken:" + purchaseToken);
            LogUtil.d(TAG + "init sdk, levelUpToken:" + levelUpToken);
            LogUtil.d(TAG + "init sdk, createRoleToken:" + createRoleToken);
            LogUtil.d(TAG + "init sdk, taskToken:" + taskToken);
            LogUtil.d(TAG + "init sdk, debugMode:" + debugMode);

            String ssDeviceId = U8ThinkingData.getInstance().getDeviceId();
            LogUtil.d(TAG + "init sdk, ssDeviceId:" + ssDeviceId);
            // Runs before initAdjust calls Adjust.onCreate, so the distinct id is already attached
            // as a session parameter when Adjust starts.
            setSessionDistinctId(ssDeviceId);

            AdjustActionSDK.getInstance().initAdjust();

        } catch (Exception e) {
            LogUtil.e(TAG + "sdk init params failed with exception", e);
        }
    }

    public void initAdjust(){
        try {
            if(isInit) {
                return;
            }
            // The flag is set before the appToken check, so a call made while appToken is empty
            // still marks the instance as initialised, and later calls return at once without
            // starting Adjust.
            isInit = true;

            // 提示： 正式上线时候，请务必修改debugMode标识
            if(TextUtils.isEmpty(appToken)){
                return;
            }
            // debugMode true selects the sandbox environment; false selects production.
            String environment= debugMode ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            LogUtil.d(TAG + "init, appToken: " + appToken+", debugMode:" + environment);

            AdjustConfig config = new AdjustConfig(U8SDK.getInstance().getApplication(),appToken,environment);
            config.setLogLevel(debugMode ? LogLevel.VERBOSE : LogLevel.INFO);
            String facebookAppID = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "facebook_app_id");
            if (!TextUtils.isEmpty(facebookAppID)) {
                config.setFbAppId(facebookAppID);
            }
            config.setPreinstallTrackingEnabled(true);
            config.setSendInBackground(true);
            config.setOnAttributionChangedListener(attribution -> {
                LogUtil.d(TAG + " onAttributionChanged " + attribution.toString());
            });
            config.setOnEventTrackingSucceededListener(adjustEventSuccess -> LogUtil.d(TAG + " onFinishedEventTrackingSucceeded "));
            // Tracking failures are logged and also forwarded to ThinkingData as
            // adjust_event_failed with the failure text; a null failure is sent as an empty
            // reason.
            config.setOnEventTrackingFailedListener(adjustEventFailure -> {
                String reasonStr = "";
                if (adjustEventFailure != null) {
                    reasonStr = adjustEventFailure.toString();
                }
                LogUtil.e(TAG + " onFinishedEventTrackingFailed :" + reasonStr);
                SDKParams param = new SDKParams();
                param.put("fail_reason", reasonStr);
                U8ThinkingData.getInstance().customEvent("adjust_event_failed", param);
            });

            config.setOnSessionTrackingSucceededListener(adjustSessionSuccess -> LogUtil.d(TAG + " onFinishedSessionTrackingSucceeded "));
            // Session failures follow the same pattern and are reported as adjust_session_failed.
            config.setOnSessionTrackingFailedListener(adjustSessionFailure -> {
                String reasonStr = "";
                if (adjustSessionFailure != null) {
                    reasonStr = adjustSessionFailure.toString();
                }
                LogUtil.e(TAG + " onFinishedSessionTrackingFailed: " + reasonStr);
                SDKParams param = new SDKParams();
                param.put("fail_reason", reasonStr);
                U8ThinkingData.getInstance().customEvent("adjust_session_failed", param);
            });
            Adjust.onCreate(config);
        }catch (Exception e){
            LogUtil.e(TAG + "sdk init failed with exception", e);
            // e.getMessage() may be null, and that value is passed on unchanged as fail_reason.
            SDKParams param = new SDKParams();
            param.put("fail_reason", e.getMessage());
            U8ThinkingData.getInstance().customEvent("adjust_init_failed", param);
        }
    }



    public void onCreate() {
        // Forwards the host activity's pause and resume to Adjust so that it can track session
        // start and end.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                Adjust.onPause();
            }

            @Override
            public void onResume() {
                Adjust.onResume();
            }
        });
    }

    /**
     * 首次调用,设置TA分布式ID
     *
     * @param distinctId TA 分布式ID
     */
    public void setSessionDistinctId(String distinctId) {

        LogUtil.d(TAG + "setSessionDistinctIdAndAccountId--------distinctId:" + distinctId);

        if (!TextUtils.isEmpty(distinctId)) {
            Adjust.addSessionCallbackParameter("ta_distinct_id", distinctId);
        }
    }


    /**
     * 注册事件
     *
     * @param params sdk通用的参数，参照api文档接入
     */
    public void register(SDKParams params) {

        LogUtil.d(TAG + "register, registerToken: " + registerToken+", params: "+params);
        if(TextUtils.isEmpty(registerToken)||params==null){
            return;
        }
        customEvent(registerToken, params);
    }


    /**
     * 登录 事件
     *
     * @param params sdk通用的参数，参照api文档接入
     */
    public void login(SDKParams params) {
        LogUtil.d(TAG+"login, loginToken: "+loginToken+", sdkParams: " + params);
        if(TextUtils.isEmpty(loginToken)||params==null){
            return;
        }
        // roleID, not an account id, becomes the ta_account_id session parameter; an empty roleID
        // leaves the previous value.
        setTaAccountId(params.getString("roleID"));
        customEvent(loginToken, params);
    }

    /**
     * 创建角色
     *
     * @param params sdk通用的参数，参照api文档接入
     */
    public void createRole(SDKParams params) {
        LogUtil.d(TAG+"createRole, createRoleToken: "+createRoleToken+", sdkParams: " + params);
        if(TextUtils.isEmpty(createRoleToken)||params==null){
            return;
        }
        setTaAccountId(params.getString("roleID"));
        customEvent(createRoleToken, params);

    }

    /**
     * 进入游戏
     *
     * @param params sdk通用的参数，参照api文档接入
     */
    public void enterGame(SDKParams params) {
        LogUtil.d(TAG+"enterGame, enterGameToken: "+enterGameToken+", sdkParams: " + params);
        if(TextUtils.isEmpty(enterGameToken)||params==null){
            return;
        }
        customEvent(enterGameToken,params);
    }

    /**
     * 付款事件
     *
     * @param params sdk通用的参数，参照api文档接入
     */
    public void buy(SDKParams params) {
        try {
            LogUtil.d(TAG + "buy, buyToken:" + buyToken + ", params: " + params);
            if(TextUtils.isEmpty(buyToken)||params==null){
                return;
            }
            // Unlike purchase, amount is used as given with no unit conversion, and no
            // duplicate-order check is made.
            AdjustEvent event = new AdjustEvent(buyToken);

            String orderId = params.getString("targetID");
            String revenueStr = params.getString("amount");
            String currency = params.getString("currency");
            Boolean isSuccess = params.getBoolean("isSuccess");

            // A missing isSuccess (null) counts as failure and nothing is tracked.
            if(isSuccess!=null&&isSuccess){
                if(!TextUtils.isEmpty(revenueStr)){
                    // A non-numeric amount throws NumberFormatException; it is caught below and
                    // the event is not sent.
                    event.setRevenue(Double.parseDouble(revenueStr),currency);
                }
                LogUtil.d(TAG+"buy..."+buyToken);
                event.setOrderId(orderId);
                Adjust.trackEvent(event);
            }else{
                LogUtil.e(TAG+"buy failures do not need to be reported !!!");
            }
        } catch (Throwable e) {
            LogUtil.e(TAG + "buy failed.exception", e);
        }
    }

    //判断购买行为是否被多次调用
    private boolean isPaySuccessRepeatCall(String orderId) {
        synchronized (SYNC_ORDER) {
            return orderIdSet.contains(orderId);
        }
    }

    private void savePaySuccessOrderId(String orderId) {
        synchronized (SYNC_ORDER) {
            orderIdSet.add(orderId);
        }
    }

    /**
     * 付费
     *
     * @param params sdk通用的参数，参照api文档接入
     */
    public void purchase(SDKParams params) {
        synchronized (SYNC_PURCHASE) {
            try {
                LogUtil.d(TAG+"purchase, purchaseToken: "+purchaseToken+", params: "+params);
                if(TextUtils.isEmpty(purchaseToken)||params==null){
                    return;
                }

                AdjustEvent event = new AdjustEvent(purchaseToken);

                String payPrice = params.getString("price");
                String orderId = params.getString("orderID");
                String currency = params.getString("currency");
                Boolean isSuccess = params.getBoolean("isSuccess");

                if (isSuccess != null && isSuccess) {
                    //判断购买行为是否被多次调用
                    if (!TextUtils.isEmpty(orderId)) {
                        if (isPaySuccessRepeatCall(orderId)) {
                            LogUtil.d(TAG + "purchase, pay success repeat call, orderId: " + orderId);
                            return;
                        } else {
                            // The id is saved before the price is parsed, so if parsing then
                            // throws, the order still counts as reported and a retry is treated as
                            // a repeat.
                            savePaySuccessOrderId(orderId);
                        }
                    }
                    if (!TextUtils.isEmpty(payPrice)) {
                        double revenueNum = Double.parseDouble(payPrice);

                        // 价格单位为分，换算为元
                        revenueNum = revenueNum / 100;
                        event.setRevenue(revenueNum, currency);
                    }
                    event.setOrderId(orderId);

                    // Every param, including price and orderID, is also copied to the event as a
                    // partner parameter, and the values are stringified with String.valueOf.
                    JSONObject jsonObject=params.toJSONOBject();
                    Iterator<String> keys =jsonObject.keys();
                    StringBuilder s= new StringBuilder();
                    while (keys.hasNext()){
                        String key = keys.next();
                        String value = String.valueOf(jsonObject.get(key));
                        event.addPartnerParameter(key,value);
                        s.append("\n").append(key).append(":").append(value);
                    }
                    LogUtil.d(TAG+purchaseToken+":"+s);

                    Adjust.trackEvent(event);
                } else {
                    LogUtil.e(TAG + "purchase failures do not need to be reported !!!");
                }
            } catch (Throwable e) {
                LogUtil.e(TAG + "purchase failed.exception", e);
            }
        }
    }

    public void levelUp(SDKParams params){
        LogUtil.d(TAG+"levelUp, levelUpToken: "+ levelUpToken+", sdkParams:"+params);
        if(TextUtils.isEmpty(levelUpToken)||params==null){
            return;
        }
        customEvent(levelUpToken, params);
    }

    public void task(SDKParams params){
        LogUtil.d(TAG+"task, taskToken: "+ taskToken+",sdkParams: "+params);
        if(TextUtils.isEmpty(taskToken)||params==null){
            return;
        }
        customEvent(taskToken, params);
    }


    /**
     * Builds one Adjust event from the token, adds every param as a partner parameter and tracks
     * it. A null params object still sends a bare event. Any throwable, such as a failed number
     * parse, is logged, and the event is dropped.
     */
    public void customEvent(String token, SDKParams params){

        try{

            AdjustEvent event = new AdjustEvent(token);
            if(params!=null){
                JSONObject jsonObject=params.toJSONOBject();
                Iterator<String> keys =jsonObject.keys();
                StringBuilder s = new StringBuilder();
                while (keys.hasNext()){
                    String key = keys.next();
                    String value = String.valueOf(jsonObject.get(key));
                    s.append("\n").append(key).append(":").append(value);
                    // The orderID and targetID keys also set revenue and order id. If both keys
                    // are present, the one reached later in the iteration overwrites what the
                    // earlier one set.
                    switch (key){
                        case "orderID":
                            String orderId = params.getString("orderID");
                            // Revenue here comes from productCount and is used without conversion;
                            // for example, productCount "3" gives a revenue of 3.0.
                            String revenueStr = params.getString("productCount");
                            String currency = params.getString("currency");

                            if (!TextUtils.isEmpty(orderId)) {

                                if(!TextUtils.isEmpty(revenueStr)){
                                    double revenueNum = Double.parseDouble(revenueStr);
                                    event.setRevenue(revenueNum,currency);
                                }
                                event.setOrderId(orderId);
                            }
                            break;
                        case "targetID":
                            String targetId = params.getString("targetID");
                            String targetCount = params.getString("targetCount");
                            String targetCurrency = params.getString("currency");

                            if (!TextUtils.isEmpty(targetId)){

                                if(!TextUtils.isEmpty(targetCount)){
                                    // targetCount is used as the revenue amount, and currency is
                                    // shared with the orderID case.
                                    double revenueNum = Double.parseDouble(targetCount);
                                    event.setRevenue(revenueNum,targetCurrency);

                                }
                                event.setOrderId(targetId);
                            }
                            break;
                    }
                    // Runs for every key, including orderID and targetID, after the switch.
                    event.addPartnerParameter(key,value);
                }
                LogUtil.d(TAG+"customEvent:"+token+s);

            }
            Adjust.trackEvent(event);
        }catch (Throwable e){
            LogUtil.e(TAG+"customEvent failed.exception",e);
        }

    }

    /**
     * admob广告价值上报
     *
     * @param valueMicros  广告价值，广告金额的1000000倍
     * @param currencyCode 广告价值单位，ISO 4217标准货币单位，例如CNY(人民币)，USD（美元）。
     */
    public void trackAdRevenue(double valueMicros, String currencyCode) {
        try {
            LogUtil.d(TAG + "admob trackAdRevenue micros:" + valueMicros + "---currencyCode:" + currencyCode);
            AdjustAdRevenue revenue = new AdjustAdRevenue("admob_sdk");
            // 1000 * 1000 is the int 1,000,000, and dividing the double by it keeps a double
            // result; for example, 250000 micros becomes 0.25.
            double t = valueMicros / (1000 * 1000);
            revenue.setRevenue(t, currencyCode);
            Adjust.trackAdRevenue(revenue);
        } catch (Throwable e) {
            LogUtil.e(TAG + "trackAdRevenue failed.exception", e);
        }
    }

    public String getDeviceId() {
        // Returns Adjust's own advertising id, which is separate from the ThinkingData device id
        // set as ta_distinct_id in initSDK.
        return Adjust.getAdid();
    }

}

/*
 * Runs AdMob rewarded video ads, with AppLovin and IronSource set up alongside, behind one shared
 * instance. init sets do-not-sell flags and calls initSDK, which reads the rewarded unit ID and
 * asks the User Messaging Platform for consent information. While consent is required, the consent
 * form is shown. Once consent is obtained or not needed, agreementConsent starts MobileAds and
 * preloads the first rewarded ad. showRewardVideoAd plays the cached ad on the UI thread, or
 * starts a load when none is ready. Each paid event is reported to Adjust, U8Ad and ThinkingData.
 * The cached rewardedAd and the caller's listener are shared between loading, showing and the
 * callbacks.
 */
package com.u8.ad.google;

import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.adapter.ActivityCallbackAdapter;
import com.u8.sdk.entity.ad.ECPMData;
import com.u8.sdk.impl.IAdListener;
import com.u8.sdk.impl.IRewardVideoAdListener;
import com.u8.sdk.impl.IRewardedAdListener;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.plugin.U8Ad;
import com.u8.sdk.plugin.U8ThinkingData;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.SDKTools;

import java.text.DecimalFormat;

public class GoogleAdSDK {

    /**
     * Guards init only; initSDK itself has no repeat check.
     */
    private boolean isInit;
    private static final String TAG = "GoogleAdSDK, ";

    /**
     * Set in initSDK and read by the consent callbacks and loadConsentForm, which assume it is
     * already assigned.
     */
    private ConsentInformation information;

    /**
     * The caller's listener, replaced on every showRewardVideoAd call. It is null before the first
     * call, so results of the initial preload reach nobody.
     */
    private IRewardVideoAdListener mAdListener;
    private String googleAd_RewardedId;
    /**
     * Holds at most one loaded ad. It is set on load and cleared on load failure, click or
     * dismissal.
     */
    private RewardedAd rewardedAd;

    /**
     * Relays every ad callback to whatever mAdListener is current when the callback fires, so load
     * results reach the listener of the latest show call.
     */
    private final IRewardedAdListener mIRewardedAdListener = new IRewardedAdListener() {
        @Override
        public void onFailed(int code, String msg) {
            if (mAdListener != null)
                mAdListener.onFailed(code,msg);
        }

        @Override
        public void onLoaded() {
            if (mAdListener != null)
                mAdListener.onLoaded();
        }

        @Override
        public void onShow() {
            if (mAdListener != null)
                mAdListener.onShow();
        }

        @Override
        public void onClicked() {
            if (mAdListener != null)
                mAdListener.onClicked();
        }

        @Override
        public void onClosed() {
            if (mAdListener != null)
                mAdListener.onClosed();
        }

        @Override
        public void onSkip() {
            if (mAdListener != null)
                mAdListener.onSkip();
        }

        @Override
        public void onReward(String type, int amount) {
            if (mAdListener != null)
                mAdListener.onReward(type,amount);
        }
    };

    private static GoogleAdSDK instance;
    /**
     * Creates the instance on first use without locking and returns the same object afterwards.
     */
    public static GoogleAdSDK getInstance() {
        if (instance == null) {
            instance = new GoogleAdSDK();
        }
        return instance;
    }

    public void init(){
        if (isInit){
            return;
        }
        isInit = true;

        // Opt-out flags are set first, ahead of the consent flow and any ad load.
        AppLovinPrivacySettings.setDoNotSell(true, U8SDK.getInstance().getApplication());
        IronSource.setMetaData("do_not_sell","true");
        // getInstance() returns this same object here.
        getInstance().initSDK();
        IntegrationHelper.validateIntegration(U8SDK.getInstance().getContext());
    }

    public void initSDK(){
        // An empty unit ID stops initialisation before the consent request. No ads are ever
        // loaded, and U8Ad gets neither an init success nor a failure.
        googleAd_RewardedId = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.admob_ad_reward_unit_id");
        if (TextUtils.isEmpty(googleAd_RewardedId)) {
            LogUtil.e(TAG + "reward id is empty !!!");
            return;
        }

        information = UserMessagingPlatform.getConsentInformation(U8SDK.getInstance().getContext());

        ConsentRequestParameters params;
        boolean admobDebug = SDKTools.getMetaData4Boolean(U8SDK.getInstance().getApplication(), "U8_ADMOB_DEBUG");
        // The debug branch forces EEA geography for the listed test device and resets stored
        // consent, so the consent flow starts afresh on each run.
        if (admobDebug){
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(U8SDK.getInstance().getContext())
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("A53FFA5444624A25A382D5E3CCFC2B80")
                    .build();

            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .setConsentDebugSettings(debugSettings)
                    .build();

            information.reset();
        }else {
            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }

        // On success, an available form is loaded and shown; otherwise consent is treated as not
        // needed and ads start at once. A failure is reported to U8Ad as an init failure.
        information.requestConsentInfoUpdate(U8SDK.getInstance().getContext(), params, ()->{
            LogUtil.d(TAG + "onConsentInfoUpdateSuccess:" + information.isConsentFormAvailable());
            if (information.isConsentFormAvailable()){
                loadConsentForm();
            }else {
                agreementConsent();
            }
        }, it->{
            LogUtil.e(TAG + "onConsentInfoUpdateFailure:" + it.getMessage());
            U8Ad.getInstance().onInitFailed("onConsentInfoUpdateFailure:" + it.getMessage());
        });

        // Forwards activity pause and resume to IronSource.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onPause() {
                super.onPause();
                IronSource.onPause(U8SDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                super.onResume();
                IronSource.onResume(U8SDK.getInstance().getContext());
            }
        });

    }

    private void initAdmob(){
        // U8Ad is told of success once MobileAds finishes initialising, whatever the adapter
        // status says.
        MobileAds.initialize(U8SDK.getInstance().getContext(), it->{
            LogUtil.d("GoogleAdSDK ad init result:"+it);
            U8Ad.getInstance().onInitSuccess();
        });
    }

    private void loadConsentForm(){
        // If the status is REQUIRED, the form is shown, and after it closes it is loaded again,
        // repeating until consent is no longer required. Any other known status moves on to
        // agreementConsent. UNKNOWN stops here with no callback to U8Ad.
        UserMessagingPlatform.loadConsentForm(U8SDK.getInstance().getContext(), form -> {
            LogUtil.d(TAG + "onConsentFormLoadSuccess getConsentStatus:" + information.getConsentStatus());
            if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                // 表单关闭后重新加载，直到状态不再为 REQUIRED
                form.show(U8SDK.getInstance().getContext(), formError -> loadConsentForm());

            }else if (information.getConsentStatus() != ConsentInformation.ConsentStatus.UNKNOWN){
                agreementConsent();
            }
        }, it->{
            LogUtil.e(TAG + "onConsentFormLoadFailure:" + it.getMessage());
            U8Ad.getInstance().onInitFailed("onConsentInfoUpdateFailure:" + it.getMessage());
        });
    }

    private void noAgreementConsent(){
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");

        AppLovinPrivacySettings.setHasUserConsent(false, U8SDK.getInstance().getApplication());
        IronSource.setConsent(false);
    }

    /**
     * Starts MobileAds, marks consent for AppLovin and IronSource, then preloads a rewarded ad.
     * The load does not wait for the asynchronous MobileAds initialisation.
     */
    private void agreementConsent(){
        initAdmob();

        AppLovinPrivacySettings.setHasUserConsent(true, U8SDK.getInstance().getContext());
        IronSource.setConsent(true);

        loadRewardVideoAd(mIRewardedAdListener);
    }


    /**
     * With no ad cached, this only starts a load. The listener then gets onLoaded or onFailed
     * rather than a show, and the caller must call again to play the ad.
     */
    public void showRewardVideoAd(IRewardVideoAdListener listener) {

        mAdListener = listener;
        if (rewardedAd == null){
            loadRewardVideoAd(mIRewardedAdListener);
        }
        else {
            // Setting callbacks and showing the ad both happen on the UI thread of U8SDK's
            // activity.
            U8SDK.getInstance().getContext().runOnUiThread(() -> {
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        mIRewardedAdListener.onClicked();
                        // The ad is dropped on click as well as on dismissal, so a loaded ad is
                        // shown at most once.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        mIRewardedAdListener.onClosed();
                        rewardedAd = null;
                        // Dismissal preloads the next ad, so the following show can play at once.
                        loadRewardVideoAd(mIRewardedAdListener);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // An ad that failed to show (expired or already used) is dropped and the
                        // next one loaded, as after a dismissal.
                        mIRewardedAdListener.onFailed(adError.getCode(), adError.getMessage());
                        rewardedAd = null;
                        loadRewardVideoAd(mIRewardedAdListener);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        mIRewardedAdListener.onShow();
                    }
                });

                LogUtil.d(TAG + ", " + "show reward video ad:" + rewardedAd.getResponseInfo());

                // Each paid event goes to Adjust first, then through onECPMCallBack to U8Ad and
                // ThinkingData, for the ad shown here even after a click or close has dropped it.
                RewardedAd shownAd = rewardedAd;
                rewardedAd.setOnPaidEventListener(value -> {
                    adjustRelationAdmob(value);
                    onECPMCallBack(value, shownAd);
                });
                rewardedAd.show(U8SDK.getInstance().getContext(), rewardItem -> {
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    // The reward goes straight to the listener passed into this call, not through
                    // mIRewardedAdListener.
                    listener.onReward(rewardType, rewardAmount);
                });
            });
        }

    }

    public void showVideoAd(IAdListener listener){
    }

    /**
     * Load results go to the given listener and replace rewardedAd on success.
     */
    public void loadRewardVideoAd(IRewardedAdListener iRewardedAdListener){

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LogUtil.d(TAG + "loadRewardVideoAd.onAdFailedToLoad: " + loadAdError.getCode() + "-" + loadAdError.getMessage());

                iRewardedAdListener.onFailed(loadAdError.getCode(), loadAdError.getMessage());
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                LogUtil.d(TAG + "loadRewardVideoAd.onAdLoaded()");

                rewardedAd = ad;
                iRewardedAdListener.onLoaded();
            }
        };

        // Account ID 0 means no account ID is known, so a fixed ID is sent to IronSource instead.
        String userId = U8SDK.getInstance().getAccountId() != 0 ? String.valueOf(U8SDK.getInstance().getAccountId()) : "1234";
        IronSource.setUserId(userId);

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(U8SDK.getInstance().getContext(), googleAd_RewardedId, adRequest, adLoadCallback);
    }

    /**
     * Converts the paid value in micro-units to an ECPM string. For example, 1,500,000 micros is
     * 1.5, and times 1000 gives "1500". The pattern keeps up to six decimals and drops trailing
     * zeros. adType is always 4 here.
     */
    private void onECPMCallBack(AdValue value, RewardedAd ad){

        ECPMData data = new ECPMData();
        ResponseInfo responseInfo = ad.getResponseInfo();
        data.setAdPlatformType(responseInfo.getMediationAdapterClassName());
        data.setAdPosID(ad.getAdUnitId());
        String format = "0.######";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        // Float division can lose precision for large micro values before formatting.
        float p = value.getValueMicros() / 1000000.0f;
        data.setEcpm(decimalFormat.format(p * 1000.0f));
        data.setCurrency(value.getCurrencyCode());
        data.setEcpmPrecision(String.valueOf(value.getPrecisionType()));
        data.setAdType(4);

        // U8Ad is notified before the ThinkingData report, and that report's own failures are
        // caught inside reportAdECPM.
        U8Ad.getInstance().onECPMCallback(data);
        reportAdECPM(data, value.getValueMicros());

    }

    /**
     * 上报广告ecpm
     */
    private void reportAdECPM(ECPMData ecpmData, long valueMicros) {
        // Reports both the single-impression earnings and the ECPM. For example, 1,500,000 micros
        // gives earnings "1.5" and ecpm "1500". The raw micros are added too, so the exact amount
        // survives float rounding.
        try {

            SDKParams eventValue = new SDKParams();
            eventValue.put("ad_type", ecpmData.getAdType());
            eventValue.put("adunit_id", ecpmData.getAdPosID());

            String format = "0.######";
            DecimalFormat decimalFormat = new DecimalFormat(format);
            float p = valueMicros / 1000000.0f;
            eventValue.put("earnings", decimalFormat.format(p));
            eventValue.put("ecpm", decimalFormat.format(p * 1000.0f));

            eventValue.put("currency_type", ecpmData.getCurrency());
            eventValue.put("ad_platform", ecpmData.getAdPlatformType());
            eventValue.put("valueMicros", valueMicros);

            //自定义事件记录
            U8ThinkingData.getInstance().customEvent("sdk_ad_show", eventValue);

        } catch (Throwable e) {
            LogUtil.e(TAG + "report ad ecpm failed", e);
        }
    }

    /**
     * Passes the raw micros and the currency code to Adjust as a custom Admob event, without
     * conversion.
     */
    private void adjustRelationAdmob(AdValue adValue){
        SDKParams eventValue = new SDKParams();
        eventValue.put("AdmobMicros", adValue.getValueMicros());
        eventValue.put("AdmobCurrencyCode", adValue.getCurrencyCode());
        U8Action.getInstance().customEventByAdjust("Admob", eventValue);
    }
}

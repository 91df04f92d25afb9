/*
 * Stand-in for Google Mobile Ads' RewardedAd. No ads are served: load answers on the main looper
 * with a new RewardedAd for the unit id, and show plays a whole ad at once on the main looper:
 * onAdShowedFullScreenContent, onAdImpression, the paid event (an AdValue with no revenue:
 * 0 micros, "USD"), the reward (amount 1, type "reward"), then onAdDismissedFullScreenContent.
 *
 * Test seams, each used once and then cleared:
 *   nextLoadError - the next load fails with this error (onAdFailedToLoad) instead of loading;
 *   nextShowError - the next shown ad fails with this error (onAdFailedToShowFullScreenContent
 *                   only), at this show and every later one, as an expired ad does;
 *   clickNextShow - the next show also reports a click (onAdClicked), right before the paid event;
 *   nextPaidValue - the next show's paid event carries this value instead of no revenue.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

    public static volatile LoadAdError nextLoadError;
    public static volatile AdError nextShowError;
    public static volatile boolean clickNextShow;
    public static volatile AdValue nextPaidValue;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(ResponseInfo.ADMOB_ADAPTER_CLASS_NAME);
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private AdError showError;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        LoadAdError error = nextLoadError;
        nextLoadError = null;
        post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (nextShowError != null) {
            showError = nextShowError;
            nextShowError = null;
        }
        AdError showError = this.showError;
        boolean click = clickNextShow;
        clickNextShow = false;
        AdValue paidValue = nextPaidValue != null ? nextPaidValue : new AdValue(0, "USD", 0L);
        nextPaidValue = null;
        post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (showError != null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(showError);
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (click && callback != null) {
                callback.onAdClicked();
            }
            if (onPaidEventListener != null) {
                // Unless a test gave a value: precision type 0 (UNKNOWN), the stand-in earns nothing.
                onPaidEventListener.onPaidEvent(paidValue);
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new StandInReward());
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return "RewardedAd{adUnitId=" + adUnitId + "}";
    }

    /**
     * The one reward every stand-in ad gives.
     */
    private static final class StandInReward implements RewardItem {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public String toString() {
            return "RewardItem{amount=1, type=reward}";
        }
    }
}

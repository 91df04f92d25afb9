/*
 * Stand-in for Google Mobile Ads' RewardItem: the reward of a watched rewarded ad (the stand-in
 * RewardedAd gives amount 1 of type "reward").
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}

/*
 * The rewarded-ad events inside the ad plugin, between loading, showing and its caller's
 * IRewardVideoAdListener; the same events.
 */
package com.u8.sdk.impl;

public interface IRewardedAdListener extends IRewardVideoAdListener {
}

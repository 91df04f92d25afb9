/*
 * Events of one rewarded video, as the ad plugin reports them to its caller.
 */
package com.u8.sdk.impl;

public interface IRewardVideoAdListener {

    void onLoaded();

    void onReward(String name, int amount);

    void onFailed(int code, String msg);

    void onShow();

    void onClicked();

    void onClosed();

    void onSkip();
}

/*
 * Facade of the ad plugin, GoogleAdSDK: starts it, shows rewarded videos through it, and hands
 * each ECPM report to the listener of each kind set through setEcpmListener, the latest replacing.
 */
package com.u8.sdk.plugin;

import com.u8.ad.google.GoogleAdSDK;
import com.u8.sdk.entity.ad.ECPMData;
import com.u8.sdk.impl.IECPMListener;
import com.u8.sdk.impl.IRewardVideoAdListener;
import com.u8.sdk.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class U8Ad {

    private static final U8Ad instance = new U8Ad();

    private final Map<Class<?>, IECPMListener> ecpmListeners = new LinkedHashMap<>();

    public static U8Ad getInstance() {
        return instance;
    }

    public void init() {
        GoogleAdSDK.getInstance().init();
    }

    public void onInitSuccess() {
        LogUtil.d("ad init success");
    }

    public void onInitFailed(String msg) {
        LogUtil.e("ad init failed: " + msg);
    }

    public void setEcpmListener(IECPMListener listener) {
        if (listener != null) ecpmListeners.put(listener.getClass(), listener);
    }

    public void onECPMCallback(ECPMData data) {
        for (IECPMListener listener : ecpmListeners.values()) {
            listener.onECPMInfo(data);
        }
    }

    public void showRewardVideoAd(IRewardVideoAdListener listener) {
        GoogleAdSDK.getInstance().showRewardVideoAd(listener);
    }
}

/*
 * Stand-in for Google Mobile Ads' MobileAds: initialize answers its listener on the main looper
 * with an initialization status that says the AdMob adapter is ready. Nothing else is set up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
            @Override
            public String toString() {
                return "InitializationStatus{" + ResponseInfo.ADMOB_ADAPTER_CLASS_NAME + "=READY}";
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }
}

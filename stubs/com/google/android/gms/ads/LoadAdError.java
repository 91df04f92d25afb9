/*
 * Stand-in for Google Mobile Ads' LoadAdError: the error of a failed ad load. The stand-in
 * RewardedAd reports one when a test puts it in RewardedAd.nextLoadError.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

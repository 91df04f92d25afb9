/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback: what happens to a shown full-screen
 * ad. Every method does nothing; callers override the ones they need and may call super.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}

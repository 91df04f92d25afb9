/*
 * Stand-in for Google Mobile Ads' AdRequest: an ad request with no options; the stand-in
 * RewardedAd.load only takes it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

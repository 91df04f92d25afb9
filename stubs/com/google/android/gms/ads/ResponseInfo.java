/*
 * Stand-in for Google Mobile Ads' ResponseInfo: which mediation adapter served an ad. Every
 * stand-in ad is served by the AdMob adapter itself.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
    /**
     * The class name of AdMob's own adapter, as mediation reports it.
     */
    public static final String ADMOB_ADAPTER_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    @Override
    public String toString() {
        return "ResponseInfo{mediationAdapterClassName=" + mediationAdapterClassName + "}";
    }
}

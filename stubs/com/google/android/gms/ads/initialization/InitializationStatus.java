/*
 * Stand-in for Google Mobile Ads' InitializationStatus: the result of MobileAds.initialize. The
 * callers only print it, so it has no members here.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

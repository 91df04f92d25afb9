/*
 * Stand-in for Play In-App Review's ReviewInfo: the handle that requestReviewFlow gives and
 * launchReviewFlow takes. It carries nothing here.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }

    @Override
    public String toString() {
        return "ReviewInfo{}";
    }
}

/*
 * Small replacement for the Adjust SDK v4 OnEventTrackingFailedListener: told when an event could
 * not be tracked. Nothing is sent to Adjust, so the replacement never calls it.
 */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData);
}

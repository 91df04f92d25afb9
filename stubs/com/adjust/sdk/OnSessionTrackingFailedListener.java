/*
 * Small replacement for the Adjust SDK v4 OnSessionTrackingFailedListener: told when a session
 * could not be tracked. Nothing is sent to Adjust, so the replacement never calls it.
 */
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData);
}

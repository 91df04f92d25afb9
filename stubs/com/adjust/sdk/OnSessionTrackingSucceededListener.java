/*
 * Small replacement for the Adjust SDK v4 OnSessionTrackingSucceededListener: told when a session
 * was tracked. Nothing is sent to Adjust, so the replacement never calls it.
 */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}

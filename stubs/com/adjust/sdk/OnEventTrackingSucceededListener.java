/*
 * Small replacement for the Adjust SDK v4 OnEventTrackingSucceededListener: told when an event was
 * tracked. Nothing is sent to Adjust, so the replacement never calls it.
 */
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}

/*
 * Small replacement for the Adjust SDK v4 OnAttributionChangedListener: told when the attribution
 * changes. Nothing is sent to Adjust, so the replacement never calls it.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}

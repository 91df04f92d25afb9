/*
 * Stand-in for AppLovin's AppLovinPrivacySettings: accepts the do-not-sell and user-consent
 * values and does nothing with them, since no ad network runs here.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private AppLovinPrivacySettings() {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}

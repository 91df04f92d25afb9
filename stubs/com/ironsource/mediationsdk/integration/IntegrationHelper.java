/*
 * Stand-in for IronSource's IntegrationHelper: there are no ad network adapters to check here,
 * so validateIntegration does nothing.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
    }
}

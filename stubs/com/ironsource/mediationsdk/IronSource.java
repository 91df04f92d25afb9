/*
 * Stand-in for IronSource's IronSource facade: accepts the meta data, consent, user id and the
 * pause and resume calls and does nothing with them, since no ad network runs here.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setConsent(boolean consent) {
    }

    public static void setUserId(String userId) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}

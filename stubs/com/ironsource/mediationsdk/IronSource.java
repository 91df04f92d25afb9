/*
 * Stand-in for IronSource's IronSource facade: keeps the meta data, consent, user id and the
 * paused/resumed state it is given and does nothing else.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IronSource {
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();
    private static volatile Boolean consent;
    private static volatile String userId;
    private static volatile boolean resumed;

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }
}

/*
 * Small replacement for the Adjust Android SDK v4 facade (com.adjust.sdk.Adjust); no served
 * version has the v4 calls the project makes. Nothing is sent to Adjust, so no listener of the
 * config is ever called. It keeps what it is given, for tests to read: the config of the first
 * onCreate (a later one is ignored, as the SDK ignores a second start), the session callback
 * parameters, every tracked event, and whether the app is resumed. Each tracked
 * event is printed as one line to System.out:
 *   [adjust] trackEvent token=<t> revenue=<r> currency=<c> orderId=<o> partner={k=v, ...}
 * and each ad revenue as "[adjust] trackAdRevenue source=<s> revenue=<r> currency=<c>".
 * getAdid gives an id made once onCreate has run (32 hex digits), null before.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {

    private static volatile AdjustConfig config;
    private static volatile String adid;
    private static volatile boolean resumed;
    private static final Map<String, String> sessionCallbackParameters =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            System.out.println("[adjust] onCreate ignored: Adjust already started");
            return;
        }
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        System.out.println("[adjust] onCreate appToken=" + adjustConfig.getAppToken()
                + " environment=" + adjustConfig.getEnvironment());
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onResume() {
        resumed = true;
    }

    /**
     * A key given again replaces its value and keeps its place.
     */
    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        System.out.println("[adjust] trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("[adjust] trackAdRevenue " + adRevenue);
    }

    public static String getAdid() {
        return adid;
    }

    /**
     * The config given to the first onCreate, or null before it.
     */
    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    /**
     * The session callback parameters in the order they were first added (live).
     */
    public static Map<String, String> getSessionCallbackParameters() {
        return sessionCallbackParameters;
    }

    /**
     * Every tracked event, oldest first. The list is live: tests may clear it.
     */
    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }
}

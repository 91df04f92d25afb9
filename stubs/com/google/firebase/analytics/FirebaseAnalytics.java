/*
 * Small replacement for Firebase Analytics' FirebaseAnalytics (the served package needs Google
 * Play services to log anything). Nothing is sent: every logged event (its name and a copy of its
 * bundle) is kept in a list that tests can read through getLoggedEvents(), and is printed as one
 * line to System.out: "[firebase] logEvent <name> {key=value, ...}" (keys sorted). The Param and
 * Event names carry the library's values. getFirebaseInstanceId gives a random UUID made once per
 * instance, that is once per install of the one shared instance.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String AFFILIATION = "affiliation";
        public static final String CURRENCY = "currency";
        public static final String METHOD = "method";
        public static final String PRICE = "price";
        public static final String SUCCESS = "success";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";

        private Param() {
        }
    }

    public static final class Event {
        public static final String AD_IMPRESSION = "ad_impression";
        public static final String LEVEL_UP = "level_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String SIGN_UP = "sign_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";

        private Event() {
        }
    }

    /**
     * One logged event: its name and a copy of the bundle it was logged with (empty for null).
     */
    public static final class LoggedEvent {
        private final String name;
        private final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }

        @Override
        public String toString() {
            return name + " " + format(params);
        }
    }

    private static FirebaseAnalytics instance;

    private final String firebaseInstanceId = UUID.randomUUID().toString();
    private final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params != null ? new Bundle(params) : new Bundle());
        loggedEvents.add(event);
        System.out.println("[firebase] logEvent " + event);
    }

    public String getFirebaseInstanceId() {
        return firebaseInstanceId;
    }

    /**
     * Every event logged so far, oldest first. The list is live: tests may clear it.
     */
    public List<LoggedEvent> getLoggedEvents() {
        return loggedEvents;
    }

    @SuppressWarnings("deprecation")
    private static String format(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }
}

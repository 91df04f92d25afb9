/*
 * Event reports on a started PlatformActivity: the game's action calls reach Adjust (one event
 * per call with the job's token and the params as partner parameters) and Firebase Analytics
 * (the matching event), and the login shows in the SDK's event log; Adjust starts from the
 * resources and meta-data and follows the activity's pause and resume. Then the rules the
 * reports rest on, on the reporters the SDK holds: Adjust purchase (order id once, cents to
 * units), Adjust customEvent (revenue and order id from orderID/targetID), Firebase purchase
 * (repeated successful order dropped) and buy (whole units, floor of one), and nothing reported
 * before initSDK. The login test uses the server replacement.
 */
package com.u8.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.garvoria.defense.GameTestCase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.u8.action.adjust.AdjustActionSDK;
import com.u8.action.firebase.FirebaseAnalyticsSDK;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.plugin.U8ThinkingData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Each test starts from the launcher activity and clearReports empties both event recorders, so
 * only events of the test body are counted.
 */
public class EventReportsTest extends GameTestCase {

    /**
     * Adjust partner parameters for the role events, in the key order the TreeMap in adjustEvents
     * gives; ROLE_FIELDS is the Firebase form, with level in place of roleLevel and without
     * isSuccess.
     */
    private static final String ROLE = "{isSuccess=true, roleID=r1, roleLevel=3, roleName=Hero, serverID=7, serverName=S7}";
    private static final String ROLE_FIELDS = "{level=3, roleID=r1, roleName=Hero, serverID=7, serverName=S7}";

    @Before
    public void clearReports() {
        // Both recorders keep their events across calls, so each test clears them to count only
        // what its own body reports.
        Adjust.getTrackedEvents().clear();
        firebase().getLoggedEvents().clear();
    }

    @Test
    public void gameActionsReachAdjustFirebaseAndTheLog() throws Exception {
        // Before any login there is no user, so no login method.
        sdk().actionLogin(false);
        sdk().actionRegister(false);
        // The server replacement must run before login, which goes to it.
        server();
        String account = login().getString("Account");
        // The role is set before the successful actions so the role events carry its id, name,
        // level and server.
        sdk().setRoleInfo("r1", "Hero", 3, "v0", 7, "S7", 100);

        sdk().actionLogin(true);
        sdk().actionRegister(true);
        sdk().actionCreateRole(true);
        sdk().actionEnterGame(true);
        sdk().actionLeveUp(true);
        sdk().actionTask(true, "t1");

        // The calls made before login report an empty method and userID; after login the method is
        // "visitor" and register's userID is the role id r1.
        assertEquals(Arrays.asList(
                "gdlog1 {isSuccess=false, method=}", "gdreg1 {isSuccess=false, method=, userID=}",
                "gdlog1 {isSuccess=true, method=visitor}",
                "gdreg1 {isSuccess=true, method=visitor, userID=r1}",
                "gdrol1 " + ROLE, "gdent1 " + ROLE,
                "gdlvl1 " + ROLE,
                "gdtsk1 {isSuccess=true, taskID=t1}"), adjustEvents());
        // Firebase login carries the account from NotifyLogin once logged in and a null userID
        // before.
        assertEquals(Arrays.asList(
                "login {method=, userID=null}", "sign_up {method=, userID=}",
                "login {method=visitor, userID=" + account + "}",
                "sign_up {method=visitor, userID=r1}",
                "createRole " + ROLE_FIELDS, "enterGame " + ROLE_FIELDS, "level_up " + ROLE_FIELDS,
                "tutorial_complete {success=true, taskID=t1, taskName=null}"), firebaseEvents());
        // The Adjust session parameter ta_account_id holds the role id.
        assertEquals("r1", Adjust.getSessionCallbackParameters().get("ta_account_id"));

        List<String> log = new ArrayList<>();
        // The SDK's own event log is read from logcat lines under the U8SDK tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8SDK")) {
            log.add(item.msg);
        }
        assertTrue(log.contains("event sdk_login_start {}"));
        assertTrue(log.contains("event sdk_login_result {\"login_method\":\"visitor\",\"login_result\":\"true\"}"));
    }

    @Test
    public void adjustStartsFromResourcesAndFollowsTheActivity() {
        // The app token, environment and Facebook app id come from the app's resources and
        // meta-data at start.
        AdjustConfig config = Adjust.getConfig();
        assertEquals("garvoriadef1", config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.getEnvironment());
        assertEquals("100000000000001", config.getFbAppId());
        // The ThinkingData device id is handed to Adjust as the ta_distinct_id session parameter.
        assertEquals(U8ThinkingData.getInstance().getDeviceId(), Adjust.getSessionCallbackParameters().get("ta_distinct_id"));

        // Adjust follows the activity: paused on onPause and resumed on onResume.
        assertTrue(Adjust.isResumed());
        activity.onPause();
        assertFalse(Adjust.isResumed());
        activity.onResume();
        assertTrue(Adjust.isResumed());
    }

    @Test
    public void adjustPurchaseCountsAnOrderOnceInUnits() {
        AdjustActionSDK adjust = AdjustActionSDK.getInstance();
        // The repeated o1 is tracked once and the failed o2 not at all; the price 499 in cents
        // becomes revenue 4.99 while the raw "499" stays as a partner parameter.
        adjust.purchase(params("orderID", "o1", "price", "499", "currency", "USD", "isSuccess", "true"));
        adjust.purchase(params("orderID", "o1", "price", "499", "currency", "USD", "isSuccess", "true"));
        adjust.purchase(params("orderID", "o2", "price", "499", "currency", "USD", "isSuccess", "false"));

        assertEquals(1, Adjust.getTrackedEvents().size());
        AdjustEvent event = Adjust.getTrackedEvents().get(0);
        assertEquals("gdpur1", event.getEventToken());
        assertEquals(4.99, event.getRevenue(), 1e-9);
        assertEquals("USD", event.getCurrency());
        assertEquals("o1", event.getOrderId());
        assertEquals("499", event.getPartnerParameters().get("price"));
    }

    @Test
    public void adjustCustomEventTakesRevenueFromOrderOrTarget() {
        // With orderID the revenue is productCount (3.0) and the order id is o3; with targetID the
        // revenue is targetCount (5.0) and the target id g1 fills the order id.
        U8Action.getInstance().customEventByAdjust("tokO", params("orderID", "o3", "productCount", "3", "currency", "USD"));
        U8Action.getInstance().customEventByAdjust("tokT", params("targetID", "g1", "targetCount", "5", "currency", "EUR"));

        List<String> seen = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            seen.add(event.getEventToken() + " " + event.getRevenue() + " " + event.getCurrency() + " " + event.getOrderId()
                    + " " + new TreeMap<>(event.getPartnerParameters()));
        }
        // Every given param is passed through as a partner parameter.
        assertEquals(Arrays.asList(
                "tokO 3.0 USD o3 {currency=USD, orderID=o3, productCount=3}",
                "tokT 5.0 EUR g1 {currency=EUR, targetCount=5, targetID=g1}"), seen);
    }

    @Test
    public void firebaseDropsRepeatedPaidOrderAndBuysWholeUnits() {
        FirebaseAnalyticsSDK firebase = FirebaseAnalyticsSDK.getInstance();
        // The repeated successful o4 is logged once; the failed o5 is logged each time; 250 cents
        // gives a value of 2.5.
        firebase.purchase(params("orderID", "o4", "price", "250", "isSuccess", "true"));
        firebase.purchase(params("orderID", "o4", "price", "250", "isSuccess", "true"));
        firebase.purchase(params("orderID", "o5", "price", "250", "isSuccess", "false"));
        firebase.purchase(params("orderID", "o5", "price", "250", "isSuccess", "false"));
        // buy turns 250 into 2 whole units and 50 into 1, as one is the floor.
        firebase.buy(params("amount", "250"));
        firebase.buy(params("amount", "50"));

        List<String> seen = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : firebase().getLoggedEvents()) {
            seen.add(event.getName() + " " + event.getParams().get("value") + " " + event.getParams().get("success"));
        }
        assertEquals(Arrays.asList("purchase 2.5 true", "purchase 2.5 false", "purchase 2.5 false",
                "spend_virtual_currency 2 true", "spend_virtual_currency 1 true"), seen);
    }

    @Test
    public void reportsBeforeInitSdkDoNothing() {
        // Fresh instances rather than the SDK's singletons, so initSDK has not run on them.
        AdjustActionSDK adjust = new AdjustActionSDK();
        FirebaseAnalyticsSDK firebase = new FirebaseAnalyticsSDK();
        SDKParams params = params("orderID", "o6", "price", "100", "amount", "100", "isSuccess", "true", "roleID", "r1");
        adjust.login(params);
        adjust.purchase(params);
        adjust.buy(params);
        firebase.login(params);
        firebase.purchase(params);
        firebase.buy(params);
        assertEquals(0, Adjust.getTrackedEvents().size());
        assertEquals(0, firebase().getLoggedEvents().size());

        // After initSDK the same params bring exactly one event from each reporter.
        adjust.initSDK();
        firebase.initSDK();
        adjust.purchase(params);
        firebase.purchase(params);
        assertEquals(1, Adjust.getTrackedEvents().size());
        assertEquals(1, firebase().getLoggedEvents().size());
    }

    private static FirebaseAnalytics firebase() {
        // The FirebaseAnalytics instance of the SDK's application, the one the reporters log to.
        return FirebaseAnalytics.getInstance(U8SDK.getInstance().getApplication());
    }

    /**
     * Alternating keys and values; an odd count would run past the array's end.
     */
    private static SDKParams params(String... keysAndValues) {
        SDKParams params = new SDKParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static List<String> adjustEvents() {
        List<String> seen = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            // The TreeMap orders the partner parameters by key so the strings compare stably.
            seen.add(event.getEventToken() + " " + new TreeMap<>(event.getPartnerParameters()));
        }
        return seen;
    }

    private static List<String> firebaseEvents() {
        List<String> seen = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : firebase().getLoggedEvents()) {
            // A LoggedEvent prints as its name followed by its params.
            seen.add(event.toString());
        }
        return seen;
    }
}

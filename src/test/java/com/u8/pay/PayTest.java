/*
 * Payment as the game calls it (PlatformSdk.pay on the started activity, against the SDK server
 * replacement and the Play Billing stand-in, whose store a test may tell to deliver a purchase):
 * the unpaid flow with its cash fee, paying after the game is launched again, a paid purchase, a
 * refused validation recovered after the next login, the recovery's account filter and the
 * product query. Then the rules the jobs rest on: the cancel /
 * fail split with its messages, OrderQueryRequest's retry budget and settled statuses, and which
 * failed validations are stored.
 */
package com.u8.pay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.belvaren.platformsdk_u8oversea.PlatformActivity;
import com.android.billingclient.api.BillingClient.PlayStore;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garvoria.defense.GameTestCase;
import com.sun.net.httpserver.HttpServer;
import com.u8.pay.entity.GooglePayInfo;
import com.u8.pay.helper.GooglePayHelper;
import com.u8.pay.request.OrderQueryRequest;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.pay.ProductQueryResult;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.impl.IU8ProductQueryListener;
import com.u8.sdk.utils.GPStoreUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Each test pays on the started game through the server replacement, and the store's behaviour is
 * swapped per test through BillingClient.playStore.
 */
public class PayTest extends GameTestCase {

    @After
    public void unpaidStore() {
        // Resets the store so a purchase answer set by one test does not carry over to the next.
        BillingClient.playStore = PlayStore.UNPAID;
    }

    @Test
    public void payNeedsLoginAndProductAndUnpaidFlowIsCancelled() throws Exception {
        server();
        // The first pay comes after logout and fails with "Please login first!"; after login gem60
        // reaches the unpaid store and is cancelled; the empty product id fails.
        sdk().logout(0);
        pay("gem60");
        assertTrue(login().getBoolean("Success"));
        pay("gem60");
        pay("");
        assertEquals(asList("start google pay, Please login first!", "start google pay, product id is null!"), failures());
        assertEquals(1, unity("NotifyPayCancel").size());
        BillingFlowParams flow = BillingClient.getLastBillingFlowParams();
        assertEquals(String.valueOf(U8SDK.getInstance().getAccountId()), flow.getObfuscatedAccountId());
        assertFalse(flow.getObfuscatedProfileId().isEmpty());
        // The store's 4.99 is a cash fee of 499 hundredths.
        assertTrue(ShadowLog.getLogsForTag("U8SDK").stream().anyMatch(log -> log.msg.contains("sdk_create_order") && log.msg.contains("\"cash_fee\":\"4.99\"")));
    }

    @Test
    public void aGameLaunchedAgainAfterItsActivityIsDestroyedCanPay() throws Exception {
        server();
        assertTrue(login().getBoolean("Success"));
        // A second launcher activity is started and taken down to destroy, then a newer one
        // becomes the game's activity that pays.
        ActivityController<PlatformActivity> left = Robolectric.buildActivity(PlatformActivity.class).setup();
        settle();
        left.pause().stop().destroy();
        activity = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        settle();
        pay("gem60");
        // After the relaunch the pay goes through to the store's cancel and no failure is
        // reported.
        assertEquals(asList(), failures());
        assertEquals(1, unity("NotifyPayCancel").size());
    }

    @Test
    public void paidPurchaseIsConsumedValidatedAndReportedOnce() throws Exception {
        server();
        assertTrue(login().getBoolean("Success"));
        BillingClient.playStore = new PlayStore() {
            @Override
            public void answerBillingFlow(BillingFlowParams params, PurchasesUpdatedListener listener) {
                // Response code 0 is OK; the purchase echoes the flow's account and profile ids so
                // it matches the order being paid.
                listener.onPurchasesUpdated(result(0, ""), asList(purchase("t1", params.getObfuscatedAccountId(), params.getObfuscatedProfileId())));
            }
        };
        pay("gem60");
        // waitFor is needed as consuming and validating answer from background request threads.
        waitFor("NotifyPaySuccess", 1);
        assertEquals(1, unity("NotifyPaySuccess").size());
        assertEquals(0, unity("NotifyPayFail").size() + unity("NotifyPayCancel").size());
        // A validated purchase leaves nothing in GPStoreUtils for later retry.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void refusedValidationIsStoredAndValidatedAfterNextLogin() throws Exception {
        server();
        assertTrue(login().getBoolean("Success"));
        // The order is made; the server is gone when the paid purchase is to be validated.
        BillingClient.playStore = new PlayStore() {
            @Override
            public void answerBillingFlow(BillingFlowParams params, PurchasesUpdatedListener listener) {
                // The order was already made against the server; stopping it here makes only the
                // validation fail.
                stopServer();
                listener.onPurchasesUpdated(result(0, ""), asList(purchase("t2", params.getObfuscatedAccountId(), params.getObfuscatedProfileId())));
            }
        };
        pay("gem60");
        waitFor("NotifyPayFail", 1);
        assertEquals(1, failures().size());
        // The failure message ends with ":false".
        assertTrue(failures().get(0), failures().get(0).endsWith(":false"));
        // The failed validation is kept under its purchase token.
        assertEquals(Collections.singleton("t2"), stored().keySet());
        assertEquals(0, unity("NotifyPaySuccess").size());

        server();
        // With the server back, the next login retries the stored validation, which succeeds and
        // removes the stored entry.
        assertTrue(login().getBoolean("Success"));
        waitFor("NotifyPaySuccess", 1);
        assertEquals(1, unity("NotifyPaySuccess").size());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void recoveryAfterLoginSkipsPurchasesOfOtherAccounts() throws Exception {
        server();
        assertTrue(login().getBoolean("Success"));
        List<String> orders = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pay("gem60");
            orders.add(BillingClient.getLastBillingFlowParams().getObfuscatedProfileId());
        }
        String account = String.valueOf(U8SDK.getInstance().getAccountId());
        BillingClient.playStore = new PlayStore() {
            @Override
            public void answerQueryPurchases(QueryPurchasesParams params, PurchasesResponseListener listener) {
                // q1 carries this account, q2 no account id, q3 another account ("1"); two
                // successes mean q1 and q2 are validated and q3 is skipped.
                listener.onQueryPurchasesResponse(result(0, ""), asList(purchase("q1", account, orders.get(0)),
                        purchase("q2", null, orders.get(1)), purchase("q3", "1", orders.get(2))));
            }
        };
        assertTrue(login().getBoolean("Success"));
        waitFor("NotifyPaySuccess", 2);
        assertEquals(2, unity("NotifyPaySuccess").size());
        assertEquals(0, unity("NotifyPayFail").size());
    }

    @Test
    public void productQueryAnswersEachProductOrFailsForNone() {
        List<String> answers = new ArrayList<>();
        U8SDK.getInstance().setProductQueryCallBacks(new IU8ProductQueryListener() {
            @Override
            public void onProductQuerySuccess(List<ProductQueryResult> products) {
                for (ProductQueryResult product : products) {
                    answers.add(product.getProductID() + " " + product.getProductName() + " " + product.getPrice());
                }
            }

            @Override
            public void onProductQueryFail(String msg) {
                answers.add("fail " + msg);
            }
        });
        GooglePayImpl pay = new GooglePayImpl();
        // gem60 comes back with id, name and price 4.99; an empty list goes to onProductQueryFail.
        pay.queryProductDetailsAsync(asList("gem60"));
        settle();
        pay.queryProductDetailsAsync(new ArrayList<>());
        settle();
        assertEquals(asList("gem60 gem60 4.99", "fail product list is is empty!"), answers);
    }

    @Test
    public void billingResultsSplitIntoCancelAndFailWithTheirMessages() throws Exception {
        server();
        assertTrue(login().getBoolean("Success"));
        // Play Billing codes 4 (item unavailable), 6 (error) and 12 (network error), each answered
        // once per pay.
        for (BillingResult answer : asList(result(4, ""), result(6, "store error"), result(12, "network"))) {
            BillingClient.playStore = new PlayStore() {
                @Override
                public void answerBillingFlow(BillingFlowParams params, PurchasesUpdatedListener listener) {
                    listener.onPurchasesUpdated(answer, null);
                }
            };
            pay("gem60");
        }
        assertEquals(0, unity("NotifyPayCancel").size());
        // None of them counts as a cancel; code 4 with an empty debug message gets "item
        // unavailable", code 6 passes its debug message and code 12 gives an empty one.
        assertEquals(asList("item unavailable", "store error", ""), failures());
    }

    @Test
    public void orderQueryPostsAtMostThreeTimesAndSettlesOnStatusOneToFour() throws Exception {
        // The port is taken from the server replacement before stopping it, so the local
        // HttpServer can answer on the same port the SDK posts to.
        int port = server().getPort();
        stopServer();
        LinkedList<String> replies = new LinkedList<>();
        List<String> posts = new ArrayList<>();
        HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Runs on the HttpServer's threads, so the path is recorded and the next reply taken under
        // the lock.
        fake.createContext("/", exchange -> {
            String reply;
            synchronized (posts) {
                posts.add(exchange.getRequestURI().getPath());
                reply = replies.poll();
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        try {
            String api4 = "{\"code\":4,\"msg\":\"unknown order\"}";
            // Statuses 0 and 5 make it post again; 4 settles on the third post.
            assertEquals(asList("successful 4"), query(replies, posts, 3, status(0), status(5), status(4)));
            // Status 1 settles on the first post.
            assertEquals(asList("successful 1"), query(replies, posts, 1, status(1)));
            // An API error is retried as well; after three posts the last one, code 4, goes to
            // errorApi and the queued status 1 is never read.
            assertEquals(asList("errorApi 4"), query(replies, posts, 3, api4, status(0), api4, status(1)));
            // Three unpaid statuses use up the three posts and end in error; the fourth reply is
            // never read.
            assertEquals(asList("error 订单未支付"), query(replies, posts, 3, status(0), status(0), status(0), status(1)));
            // Every post goes to the one validate path.
            assertEquals(Collections.singleton("/order/v3/googlepay/validate"), new HashSet<>(posts));
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void onlyCompleteFailedValidationsAreStored() throws Exception {
        server();
        assertTrue(login().getBoolean("Success"));
        long account = U8SDK.getInstance().getAccountId();
        // The server knows none of these orders: each ends in API error 4, which is kept for retry.
        GooglePayHelper.getInstance().orderValidate(info("o1", "GPA.1", account), "k1", false);
        GooglePayHelper.getInstance().orderValidate(info("o2", "", account), "k2", false);
        GooglePayHelper.getInstance().orderValidate(info("o3", "GPA.3", 0), "k3", false);
        GooglePayHelper.getInstance().orderValidate(info("o4", "GPA.4", account), "", false);
        // Polls until something is stored or 20 seconds pass, as validation answers from request
        // threads.
        for (long end = System.currentTimeMillis() + 20000; stored().isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        assertEquals(Collections.singleton("k1"), stored().keySet());
        // The stored entry keeps the account id of the purchase.
        assertEquals(account, new JSONObject((String) stored().get("k1")).getLong("u8AccountId"));
    }

    private void pay(String productId) {
        // The role is set before each pay, as the order is made for it.
        sdk().setRoleInfo("r1", "Hero", 3, "v0", 7, "S7", 100);
        sdk().pay(productId, "60 Gems", "A pile of gems", 99, "ext1", "http://notify.example/pay");
        settle();
    }

    private static void waitFor(String id, int count) {
        // Polls until that many messages arrived or 20 seconds pass, then settles once more so
        // messages that follow still land.
        for (long end = System.currentTimeMillis() + 20000; unity(id).size() < count && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
    }

    private static List<String> failures() throws Exception {
        List<String> messages = new ArrayList<>();
        for (JSONObject param : unity("NotifyPayFail")) {
            messages.add(param.getString("ErrorMsg"));
        }
        return messages;
    }

    private static Map<String, ?> stored() {
        return GPStoreUtils.getAllData(U8SDK.getInstance().getApplication());
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static Purchase purchase(String token, String account, String order) {
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + token).put("purchaseToken", token)
                    .put("productId", "gem60").put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("obfuscatedProfileId", order);
            return new Purchase((account != null ? json.put("obfuscatedAccountId", account) : json).toString(), "sig");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static GooglePayInfo info(String order, String googleOrder, long account) {
        GooglePayInfo info = new GooglePayInfo();
        info.setU8OrderId(order);
        info.setGoogleOrderId(googleOrder);
        info.setGoogleToken("token-" + order);
        info.setGoogleProductId("gem60");
        info.setU8AccountId(account);
        return info;
    }

    private static String status(int status) {
        // A reply with code 0 and the given order status.
        return "{\"code\":0,\"msg\":\"success\",\"data\":{\"status\":" + status + ",\"order_id\":\"o1\"}}";
    }

    /**
     * Validates once against the fake server answering replies in turn; checks how many posts
     * went out and returns what the caller's callback got.
     */
    private static List<String> query(LinkedList<String> replies, List<String> posts, int expectedPosts, String... answers) {
        replies.clear();
        replies.addAll(asList(answers));
        posts.clear();
        List<String> got = new ArrayList<>();
        new OrderQueryRequest(info("o1", "GPA.1", 1), false).doPost(new NetworkCallback() {
            @Override
            public void error(String message) {
                got.add("error " + message);
            }

            @Override
            public void errorApi(int code, String message) {
                got.add("errorApi " + code);
            }

            @Override
            public void successful(String data) {
                // The regex keeps only the status digit, e.g. data {"status":4,"order_id":"o1"}
                // gives "4".
                got.add("successful " + data.replaceAll(".*\"status\":(\\d).*", "$1"));
            }
        });
        // Waits for the callback, which comes from a request thread, for at most 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; got.isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        // The post count shows how many attempts the retry made before settling.
        assertEquals(expectedPosts, posts.size());
        return got;
    }
}

/*
 * Login and logout as the game calls them (PlatformSdk.login / logout on the started activity,
 * against the SDK server replacement), with no session token in the log, and the request rules they rest on: the
 * auto-login check without a stored token, API error codes and an empty response body.
 */
package com.u8.user;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.garvoria.defense.GameTestCase;
import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.request.BaseRequest;
import com.u8.sdk.utils.StoreUtils;
import com.u8.user.request.CheckAutoLoginRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks login and logout as the game calls them, against a local HTTP server started by the base
 * class. Each result is read as a JSON object with Success, Account, RawRequest and ErrorMsg
 * fields. The tests cover a first visitor login, reuse of the stored token both in the same run
 * and after the in-memory user is cleared, a stopped server, logout, a stale token, a stored user
 * without a token, and a server whose replies carry no user fields. answers() and record() turn a
 * request's NetworkCallback into strings, so CheckAutoLoginRequest can also be checked on its own.
 */
public class LoginTest extends GameTestCase {

    private Application app;

    @Before
    public void freshInstall() {
        // The SDK's singletons outlive a test in this JVM; a fresh install caches no user.
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached user makes every test start as a fresh install; otherwise a user
        // left behind by an earlier test would be picked up.
        U8SDK.getInstance().setU8UserInfo(null);
    }

    @Test
    public void firstLoginMakesVisitorAccount() throws Exception {
        server();
        JSONObject result = login();
        assertTrue(result.getBoolean("Success"));
        // RawRequest holds the user JSON the server answered with, so its account_id, visitor flag
        // and access_token can be matched against the result and against the SDK's cached user.
        JSONObject user = new JSONObject(result.getString("RawRequest"));
        assertEquals(result.getString("Account"), user.getString("account_id"));
        assertEquals(1, user.getInt("visitor"));
        String token = user.getString("access_token");
        assertEquals(token, U8SDK.getInstance().getU8UserInfo().getAccessToken());

        // The session token stays out of the device log, also when a response updates the user.
        U8SDK.getInstance().getU8UserInfo().updateData(user.toString());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(token)));
    }

    @Test
    public void laterLoginAndNewStartLogInWithStoredToken() throws Exception {
        server();
        JSONObject user = new JSONObject(login().getString("RawRequest"));
        assertSameSession(user, login());
        assertTrue(((TextView) view("u8_account_tip_des")).getText().toString().contains(user.getString("account_id")));
        // The account tip dialog from the repeat login is dismissed here, before the next login.
        ShadowDialog.getLatestDialog().dismiss();

        // A new start: nothing cached in memory, the stored user JSON kept as the app wrote it.
        String stored = StoreUtils.getString(app, "U8_USER_INFO");
        U8SDK.getInstance().setU8UserInfo(null);
        StoreUtils.putString(app, "U8_USER_INFO", stored);
        assertSameSession(user, login());
        assertNotNull(view("u8_account_tip_des"));
    }

    @Test
    public void loginWithServerStoppedFails() throws Exception {
        server();
        login();
        // The first login leaves a stored user behind. With the server down, the second login must
        // report failure with an empty Account and a VISITOR-prefixed connection error, and the
        // activity must stay open.
        stopServer();
        JSONObject result = login();
        assertFalse(result.getBoolean("Success"));
        assertEquals("", result.getString("Account"));
        assertTrue(result.getString("ErrorMsg"), result.getString("ErrorMsg").startsWith("VISITOR:Connection refused"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutClearsUserAndLoginWorksAgain() throws Exception {
        server();
        JSONObject user = new JSONObject(login().getString("RawRequest"));
        // After logout(0) and settle(), isLogin must be false and the stored user must be the
        // empty string. The next login must then return the same account_id with a new
        // access_token.
        sdk().logout(0);
        settle();
        assertFalse(U8SDK.getInstance().isLogin());
        assertEquals("", StoreUtils.getString(app, "U8_USER_INFO"));

        JSONObject result = login();
        assertTrue(result.getBoolean("Success"));
        assertEquals(user.getString("account_id"), result.getString("Account"));
        assertNotEquals(user.getString("access_token"), new JSONObject(result.getString("RawRequest")).getString("access_token"));
    }

    @Test
    public void staleSessionIsAnApiErrorAndLoginFallsBackToVisitor() throws Exception {
        server();
        // A user holding the token "stale" is set in memory. The auto-login check must answer only
        // with errorApi code 2, and a full login must then succeed with a token other than
        // "stale".
        U8SDK.getInstance().setU8UserInfo(new U8UserInfo("{\"account_id\":100001,\"access_token\":\"stale\",\"platform_type\":\"visitor\"}"));
        assertEquals(asList("errorApi 2 account or session invalid"), answers(new CheckAutoLoginRequest()));

        JSONObject result = login();
        assertTrue(result.getBoolean("Success"));
        assertNotEquals("stale", new JSONObject(result.getString("RawRequest")).getString("access_token"));
    }

    @Test
    public void autoLoginWithoutStoredTokenFallsBackToVisitor() throws Exception {
        server();
        U8SDK.getInstance().setU8UserInfo(new U8UserInfo("{\"account_id\":100001,\"platform_type\":\"visitor\"}"));
        List<String> answers = new ArrayList<>();
        // The answer list is checked right after doPost with no waiting, so the "no data" error
        // has to be delivered synchronously.
        new CheckAutoLoginRequest().doPost(record(answers));
        // Answered at once, before anything could be posted.
        assertEquals(asList("error no data"), answers);

        JSONObject result = login();
        assertTrue(result.getBoolean("Success"));
        assertFalse(new JSONObject(result.getString("RawRequest")).getString("access_token").isEmpty());
    }

    @Test
    public void emptyResponseBodyFailsTheLogin() throws Exception {
        // The base server is stopped and its port reused by a server that answers every path with
        // code 0 and no user fields. It records each request path it sees.
        int port = server().getPort();
        stopServer();
        List<String> paths = new ArrayList<>();
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        empty.createContext("/", exchange -> {
            // The handler runs on the server's thread, so its adds to the list are synchronized.
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            byte[] body = "{\"code\":0,\"msg\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        JSONObject result;
        try {
            // With a stored token, the login is expected to hit the auto-login endpoint first and
            // the visitor endpoint second, and the paths assertion checks that order. Both replies
            // lack user data, so the login fails with the VISITOR-prefixed empty-user message.
            U8SDK.getInstance().setU8UserInfo(new U8UserInfo("{\"account_id\":100001,\"access_token\":\"t\",\"platform_type\":\"visitor\"}"));
            result = login();
        } finally {
            // Stopped in finally, so the port is freed even when login throws.
            empty.stop(0);
        }
        assertEquals(asList("/usercenter/v3/auto/login", "/usercenter/v3/visitor"), paths);
        assertFalse(result.getBoolean("Success"));
        assertEquals("VISITOR:用户信息为空", result.getString("ErrorMsg"));
        assertFalse(U8SDK.getInstance().isLogin());
    }

    private static void assertSameSession(JSONObject user, JSONObject result) throws Exception {
        assertTrue(result.getBoolean("Success"));
        assertEquals(user.getString("account_id"), result.getString("Account"));
        assertEquals(user.getString("access_token"), new JSONObject(result.getString("RawRequest")).getString("access_token"));
    }

    /**
     * The callbacks a request answered with, as "error msg", "errorApi code msg" or "successful".
     */
    private static List<String> answers(BaseRequest request) {
        List<String> answers = new ArrayList<>();
        request.doPost(record(answers));
        // Calls settle() repeatedly for up to 20000 ms, until some callback has added an answer.
        // One more settle() afterwards lets a later callback be recorded too. If the time runs
        // out, the list comes back empty.
        for (long end = System.currentTimeMillis() + 20000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        return answers;
    }

    private static NetworkCallback record(List<String> answers) {
        // Each callback adds one string, so a request that answers twice shows up as two entries.
        return new NetworkCallback() {
            @Override
            public void error(String message) {
                answers.add("error " + message);
            }

            @Override
            public void errorApi(int code, String message) {
                answers.add("errorApi " + code + " " + message);
            }

            @Override
            public void successful(String data) {
                answers.add("successful");
            }
        };
    }
}

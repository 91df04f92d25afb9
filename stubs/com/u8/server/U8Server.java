/*
 * Replacement for the U8 SDK's own server (user center, order service and report URL), which can't
 * be had here. It serves on loopback with the JDK HTTP server and keeps accounts, sessions, orders
 * and reports in memory; every answer is computed from what was stored. Accounts, sessions and
 * orders live as long as the process, as a server's database outlives an outage: a stop and a new
 * start keep them.
 *
 * Actions (POST, JSON body, envelope of BaseRequest: HTTP 200 with {"code":0,"msg":..,"data":{..}}
 * or {"code":n,"msg":reason}; every body must carry the MD5Util sign made with the private key):
 *   /usercenter/v3/visitor       one visitor account per device id, new session per login
 *   /usercenter/v3/auto/login    account id + access token of the live session
 *   /usercenter/v3/login         "gg" / "fb" login, new account for an unknown identity
 *   /usercenter/v3/oversea/bind  binds a "gg" / "fb" identity to an account
 *   /order/v3/create             opens an order for a logged-in account
 *   /order/v3/googlepay/validate settles an open order with the Google order id and token
 * and GET /report?... which records the query string and answers "ok".
 * Codes: 1 bad sign, 2 unknown account or stale session, 3 unparsable or missing field,
 * 4 unknown order, 5 identity bound to another account, 6 order does not match.
 */
package com.u8.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class U8Server {

    private static final int OK = 0;
    private static final int BAD_SIGN = 1;
    private static final int BAD_SESSION = 2;
    private static final int BAD_REQUEST = 3;
    private static final int NO_ORDER = 4;
    private static final int ALREADY_BOUND = 5;
    private static final int MISMATCH = 6;

    private final HttpServer http;
    private final String privateKey;
    private final SecureRandom random = new SecureRandom();
    private final long startedAt = System.currentTimeMillis();

    private static final Map<Long, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Long> visitorByDevice = new HashMap<>();
    /** "type:identity" -> account id */
    private static final Map<String, Long> accountByIdentity = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private static long nextAccountId = 100001;
    private static long nextOrderSeq = 1;

    /** An API error: the code and reason go back in the envelope. */
    private static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private static class Platform {
        String type;
        String id;
        String nickname;
        String avatar;
    }

    private static class Account {
        long id;
        String deviceId = "";
        int channelId;
        int gameId;
        int visitor;
        String platformType = "";
        String nickname = "";
        String avatar = "";
        String registerTime;
        String accessToken = "";
        final List<Platform> platforms = new ArrayList<>();
    }

    private static class Order {
        String id;
        long accountId;
        String productId;
        String body;
        int amount;
        String currency;
        int cashFee;
        String cashCurrency;
        int status;
        String googleOrderId = "";
        String token = "";
    }

    private U8Server(HttpServer http, String privateKey) {
        this.http = http;
        this.privateKey = privateKey == null ? "" : privateKey;
    }

    /**
     * Binds 127.0.0.1:port (0 picks a free port) and starts serving.
     */
    public static U8Server start(int port, String privateKey) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        U8Server server = new U8Server(http, privateKey);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The raw query strings of the report GETs, oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("/report".equals(path)) {
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (this) {
                    reports.add(query == null ? "" : query);
                }
                System.out.println("[u8 server] " + exchange.getRequestMethod() + " /report?" + (query == null ? "" : query));
                send(exchange, 200, "text/plain; charset=utf-8", "ok");
            } else if (!isAction(path)) {
                System.out.println("[u8 server] " + path + " -> 404");
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            } else {
                String answer;
                try {
                    answer = envelope(path, readBody(exchange));
                } catch (RuntimeException | JSONException e) {
                    System.out.println("[u8 server] " + path + " -> 500 " + e);
                    e.printStackTrace(System.out);
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
                    return;
                }
                send(exchange, 200, "application/json; charset=utf-8", answer);
            }
        } finally {
            exchange.close();
        }
    }

    /** The envelope text for one action, also printed as one line. */
    private String envelope(String path, String body) throws JSONException {
        JSONObject answer = new JSONObject();
        String note;
        try {
            JSONObject data = answer(path, body);
            answer.put("code", OK);
            answer.put("msg", "success");
            answer.put("data", data);
            note = data.has("account_id") ? "account " + data.opt("account_id") : "order " + data.opt("order_id");
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
            note = e.getMessage();
        }
        System.out.println("[u8 server] " + path + " -> code " + answer.optInt("code") + " " + note);
        return answer.toString();
    }

    private static boolean isAction(String path) {
        switch (path) {
            case "/usercenter/v3/visitor":
            case "/usercenter/v3/auto/login":
            case "/usercenter/v3/login":
            case "/usercenter/v3/oversea/bind":
            case "/order/v3/create":
            case "/order/v3/googlepay/validate":
                return true;
            default:
                return false;
        }
    }

    private JSONObject answer(String path, String text) throws ApiError, JSONException {
        // The accounts and orders are shared by every start of the server.
        synchronized (U8Server.class) {
            return answerLocked(path, text);
        }
    }

    private JSONObject answerLocked(String path, String text) throws ApiError, JSONException {
        JSONObject body;
        try {
            body = new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiError(BAD_REQUEST, "unparsable body: " + e.getMessage());
        }
        String sign = body.optString("sign", "");
        if (sign.isEmpty() || !sign.equals(sign(body))) {
            throw new ApiError(BAD_SIGN, "sign error");
        }
        switch (path) {
            case "/usercenter/v3/visitor":
                return visitor(body);
            case "/usercenter/v3/auto/login":
                return autoLogin(body);
            case "/usercenter/v3/login":
                return login(body);
            case "/usercenter/v3/oversea/bind":
                return bind(body);
            case "/order/v3/create":
                return createOrder(body);
            default:
                return validate(body);
        }
    }

    private JSONObject visitor(JSONObject body) throws ApiError, JSONException {
        String deviceId = required(body, "device_id");
        Long id = visitorByDevice.get(deviceId);
        Account account;
        if (id == null) {
            account = newAccount(deviceId);
            account.visitor = 1;
            account.platformType = "visitor";
            visitorByDevice.put(deviceId, account.id);
        } else {
            account = accounts.get(id);
        }
        if (body.has("channel_id")) {
            account.channelId = body.optInt("channel_id", account.channelId);
        }
        openSession(account);
        return userJson(account);
    }

    private JSONObject autoLogin(JSONObject body) throws ApiError, JSONException {
        Account account = liveSession(body);
        return userJson(account);
    }

    private JSONObject login(JSONObject body) throws ApiError, JSONException {
        String type = body.optString("platform_type", "");
        JSONObject extend = extend(body);
        String identity = identity(type, extend);
        Long id = accountByIdentity.get(type + ":" + identity);
        Account account;
        if (id == null) {
            account = newAccount(body.optString("device_id", ""));
            account.nickname = extend.optString("nickname", "");
            account.avatar = extend.optString("avatar", "");
            addPlatform(account, type, identity, extend);
        } else {
            account = accounts.get(id);
            Platform platform = findPlatform(account, type);
            String nickname = extend.optString("nickname", "");
            String avatar = extend.optString("avatar", "");
            if (!nickname.isEmpty()) {
                platform.nickname = nickname;
            }
            if (!avatar.isEmpty()) {
                platform.avatar = avatar;
            }
        }
        account.visitor = 0;
        account.platformType = type;
        openSession(account);
        return userJson(account);
    }

    private JSONObject bind(JSONObject body) throws ApiError, JSONException {
        Account account = accounts.get(accountId(body));
        if (account == null) {
            throw new ApiError(BAD_SESSION, "unknown account");
        }
        String type = body.optString("platform_type", "");
        JSONObject extend = extend(body);
        String identity = identity(type, extend);
        Long owner = accountByIdentity.get(type + ":" + identity);
        if (owner != null && owner != account.id) {
            throw new ApiError(ALREADY_BOUND, type + " identity already bound to another account");
        }
        if (owner == null) {
            if (findPlatform(account, type) != null) {
                throw new ApiError(ALREADY_BOUND, "account already bound to another " + type + " identity");
            }
            addPlatform(account, type, identity, extend);
            if (account.nickname.isEmpty()) {
                account.nickname = extend.optString("nickname", "");
            }
            if (account.avatar.isEmpty()) {
                account.avatar = extend.optString("avatar", "");
            }
        }
        account.visitor = 0;
        account.platformType = type;
        return userJson(account);
    }

    private JSONObject createOrder(JSONObject body) throws ApiError, JSONException {
        Account account = liveSession(body);
        String productId = body.optString("product_id", "");
        if (productId.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "product_id is empty");
        }
        if (body.has("game_id")) {
            account.gameId = body.optInt("game_id", account.gameId);
        }
        Order order = new Order();
        order.id = String.format("%d%06d", startedAt, nextOrderSeq++);
        order.accountId = account.id;
        order.productId = productId;
        order.body = body.optString("body", "");
        order.amount = body.optInt("amount", 0);
        order.currency = body.optString("currency", "");
        order.cashFee = body.optInt("cash_fee", 0);
        order.cashCurrency = body.optString("cash_currency", "");
        orders.put(order.id, order);
        JSONObject data = new JSONObject();
        data.put("order_id", order.id);
        return data;
    }

    private JSONObject validate(JSONObject body) throws ApiError, JSONException {
        Order order = orders.get(body.optString("order_id", ""));
        if (order == null) {
            throw new ApiError(NO_ORDER, "unknown order");
        }
        if (!String.valueOf(order.accountId).equals(body.optString("account_id", ""))
                || !order.productId.equals(body.optString("product_id", ""))) {
            throw new ApiError(MISMATCH, "order does not match account or product");
        }
        String googleOrderId = body.optString("google_order_id", "");
        String token = body.optString("token", "");
        if (googleOrderId.isEmpty() || token.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "google_order_id or token is empty");
        }
        if (order.status == 1) {
            if (!order.token.equals(token)) {
                throw new ApiError(MISMATCH, "order already settled with another token");
            }
        } else {
            order.status = 1;
            order.googleOrderId = googleOrderId;
            order.token = token;
        }
        JSONObject data = new JSONObject();
        data.put("status", order.status);
        data.put("order_id", order.id);
        data.put("product_id", order.productId);
        data.put("body", order.body);
        data.put("amount", order.amount);
        data.put("cash_fee", order.cashFee);
        data.put("cash_currency", order.cashCurrency);
        data.put("currency", order.currency);
        data.put("transaction_id", order.googleOrderId);
        data.put("transaction_token", order.token);
        return data;
    }

    private Account newAccount(String deviceId) {
        Account account = new Account();
        account.id = nextAccountId++;
        account.deviceId = deviceId;
        account.registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(account.id, account);
        return account;
    }

    private void openSession(Account account) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        account.accessToken = hex(bytes);
    }

    /** The account whose live session matches account_id + access_token. */
    private Account liveSession(JSONObject body) throws ApiError {
        Account account = accounts.get(accountId(body));
        String token = body.optString("access_token", "");
        if (account == null || token.isEmpty() || !token.equals(account.accessToken)) {
            throw new ApiError(BAD_SESSION, "account or session invalid");
        }
        return account;
    }

    private static long accountId(JSONObject body) throws ApiError {
        try {
            return Long.parseLong(required(body, "account_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_REQUEST, "account_id is not a number");
        }
    }

    private static String required(JSONObject body, String key) throws ApiError {
        String value = body.optString(key, "");
        if (value.isEmpty()) {
            throw new ApiError(BAD_REQUEST, key + " is empty");
        }
        return value;
    }

    /** extend is a JSON string (a nested object is taken as well). */
    private static JSONObject extend(JSONObject body) throws ApiError {
        Object value = body.opt("extend");
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(value instanceof String ? (String) value : "");
        } catch (JSONException e) {
            throw new ApiError(BAD_REQUEST, "unparsable extend");
        }
    }

    /** "gg" is known by the Google id token, "fb" by the platform id; anything else has none. */
    private static String identity(String type, JSONObject extend) throws ApiError {
        String identity = "gg".equals(type) ? extend.optString("access_token", "")
                : "fb".equals(type) ? extend.optString("platform_id", "") : "";
        if (identity.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "empty " + type + " identity");
        }
        return identity;
    }

    private void addPlatform(Account account, String type, String identity, JSONObject extend) {
        Platform platform = new Platform();
        platform.type = type;
        platform.id = identity;
        platform.nickname = extend.optString("nickname", "");
        platform.avatar = extend.optString("avatar", "");
        account.platforms.add(platform);
        accountByIdentity.put(type + ":" + identity, account.id);
    }

    private static Platform findPlatform(Account account, String type) {
        for (Platform platform : account.platforms) {
            if (platform.type.equals(type)) {
                return platform;
            }
        }
        return null;
    }

    private JSONObject userJson(Account account) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("account_id", account.id);
        json.put("access_token", account.accessToken);
        json.put("platform_type", account.platformType);
        JSONArray platforms = new JSONArray();
        for (Platform platform : account.platforms) {
            JSONObject p = new JSONObject();
            p.put("platform_type", platform.type);
            p.put("platform_id", platform.id);
            p.put("avatar", platform.avatar);
            p.put("nickname", platform.nickname);
            platforms.put(p);
        }
        json.put("platforms", platforms);
        json.put("channel_id", account.channelId);
        json.put("game_id", account.gameId);
        json.put("device_id", account.deviceId);
        json.put("visitor", account.visitor);
        json.put("nickname", account.nickname);
        json.put("avatar", account.avatar);
        json.put("register_time", account.registerTime);
        json.put("is_first_pay", hasPaid(account) ? 1 : 0);
        json.put("current_time", System.currentTimeMillis());
        return json;
    }

    private boolean hasPaid(Account account) {
        for (Order order : orders.values()) {
            if (order.accountId == account.id && order.status == 1) {
                return true;
            }
        }
        return false;
    }

    /** The sign as MD5Util makes it: sorted "k=v&" of every field but sign, then "key=" + key. */
    private String sign(JSONObject body) throws JSONException {
        Map<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"sign".equals(key)) {
                sorted.put(key, String.valueOf(body.get(key)));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(privateKey);
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

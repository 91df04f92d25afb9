/*
 * Base of every request to the SDK server. doPost keeps the callback, runs preAction (a false
 * result sends nothing), then posts getContent() as JSON to the U8_BASE_URL meta-data plus
 * getAction() on a background thread. The server answers {"code":0,"msg":...,"data":...}: code 0
 * goes to successful with data as JSON text, any other code to errorApi, and a failed exchange
 * to error. Callbacks run on the main thread.
 */
package com.u8.sdk.request;

import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class BaseRequest {

    protected NetworkCallback callback;

    public abstract String getAction();

    public abstract String getContent();

    public boolean preAction() {
        return true;
    }

    public void doPost(NetworkCallback callback) {
        this.callback = callback;
        if (!preAction()) {
            return;
        }
        final String url = U8SDK.getInstance().getBaseUrl() + getAction();
        final String content = getContent();
        new Thread(() -> post(url, content, callback), "u8-request").start();
    }

    private void post(String url, String content, NetworkCallback callback) {
        try {
            LogUtil.d("request " + url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                answer(callback, () -> callback.error("http status " + status));
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            LogUtil.d("response " + url);
            JSONObject json = new JSONObject(text);
            int code = json.optInt("code", -1);
            Object data = json.opt("data");
            String msg = json.optString("msg");
            if (code == 0) {
                answer(callback, () -> callback.successful(data == null || data == JSONObject.NULL ? "" : data.toString()));
            } else if (code == -1) {
                answer(callback, () -> callback.error(msg));
            } else {
                answer(callback, () -> callback.errorApi(code, msg));
            }
        } catch (Exception e) {
            LogUtil.e("request failed: " + url, e);
            answer(callback, () -> callback.error(e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    /**
     * Gives the callback its answer on the main thread.
     */
    private void answer(NetworkCallback callback, Runnable answer) {
        if (callback != null) {
            U8SDK.getInstance().runOnMainThread(answer);
        }
    }

    public U8UserInfo updateU8UserInfo(String content) {
        U8UserInfo userInfo = new U8UserInfo(content);
        U8SDK.getInstance().setU8UserInfo(userInfo);
        return userInfo;
    }
}

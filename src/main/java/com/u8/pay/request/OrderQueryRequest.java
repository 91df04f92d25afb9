/*
 * Asks the server to validate a completed Google Play purchase and resends the request when it
 * does not get a paid result. preAction rejects missing purchase data before anything is sent.
 * getContent builds the signed JSON body. doPost wraps the caller's callback so that network
 * errors, API errors and unpaid statuses all trigger a resend until the shared retry budget in
 * count runs out.
 */
package com.u8.pay.request;

import android.text.TextUtils;

import com.u8.pay.entity.GooglePayInfo;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.pay.U8PayInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.request.BaseRequest;
import com.u8.sdk.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OrderQueryRequest extends BaseRequest {
    private final GooglePayInfo gpPayInfo;
    /**
     * Retries left for this instance. It is shared by every wrapped callback, so with 2 there are
     * at most three posts in all: the first and two retries.
     */
    private int count = 2;

    public OrderQueryRequest(GooglePayInfo gpPayInfo, boolean isDebug) {
        this.gpPayInfo = gpPayInfo;
    }

    @Override
    public boolean preAction() {
        if (gpPayInfo == null) {
            if (callback != null) {
                callback.error("google pay info is null");
            }
            return false;
        }
        // All four identifiers must be non-empty, because getContent sends each of them to the
        // server.
        if (TextUtils.isEmpty(gpPayInfo.getU8OrderId()) || TextUtils.isEmpty(gpPayInfo.getGoogleOrderId())
                || TextUtils.isEmpty(gpPayInfo.getGoogleProductId()) || TextUtils.isEmpty(gpPayInfo.getGoogleToken())) {
            if (callback != null) {
                callback.error("google pay info error:" + gpPayInfo);
            }
            return false;
        }
        return super.preAction();
    }


    @Override
    public String getContent() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", gpPayInfo.getU8OrderId());
        params.put("google_order_id", gpPayInfo.getGoogleOrderId());
        params.put("token", gpPayInfo.getGoogleToken());
        params.put("product_id", gpPayInfo.getGoogleProductId());
        params.put("account_id", U8SDK.getInstance().getAccountId());
        // A fresh timestamp and a dashless random nonce are drawn on every call. They are added
        // before signing so the sign covers them.
        params.put("timestamp", System.currentTimeMillis());
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // The sign is computed over every other field, so it must be added after all of them and
        // is not part of its own input.
        String sign = MD5Util.getSign(params);
        params.put("sign", sign);
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }

    @Override
    public String getAction() {
        return "/order/v3/googlepay/validate";
    }

    @Override
    public void doPost(NetworkCallback callback) {
        super.doPost(new NetworkCallback() {
            @Override
            public void error(String data) {
                if (count > 0) {
                    count--;
                    // Resends with the caller's original callback, not with this wrapper. The
                    // nested doPost wraps it again, and count falls 2, then 1, then 0, before
                    // errors reach the caller.
                    doPost(callback);
                    return;
                }
                if (callback != null) {
                    callback.error(data);
                }
            }

            @Override
            public void errorApi(int code, String data) {
                if (count > 0) {
                    count--;
                    doPost(callback);
                    return;
                }
                if (callback != null) {
                    callback.errorApi(code, data);
                }
            }

            @Override
            public void successful(String data) {
                U8PayInfo u8PayInfo = new U8PayInfo(data);
                // Only statuses 1 through 4 count as a settled result. Anything else, for example
                // 0 or 5, is treated as not yet paid and is retried like an error.
                if (u8PayInfo.getStatus() < 1 || u8PayInfo.getStatus() > 4) {
                    if (count > 0) {
                        count--;
                        doPost(callback);
                        return;
                    }
                    if (callback != null) {
                        // Once retries are used up, an unpaid status is reported through error,
                        // with a message meaning the order is unpaid, rather than through
                        // successful.
                        callback.error("订单未支付");
                    }
                    return;
                }
                // Zeroing count ensures that nothing else on this instance resends after a
                // success.
                count = 0;
                if (callback != null) {
                    callback.successful(data);
                }
            }
        });
    }
}

/*
 * Asks the order service to create an order for the logged-in account. The body is the pay
 * request built by GooglePayHelper plus the session token, a timestamp, a nonce and the MD5 sign
 * over all of them; on success the data holds the new order id.
 */
package com.u8.pay.request;

import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.request.BaseRequest;
import com.u8.sdk.utils.MD5Util;
import com.u8.sdk.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OrderCreateRequest extends BaseRequest {

    private final JSONObject params;

    public OrderCreateRequest(JSONObject params) {
        this.params = params;
    }

    @Override
    public String getAction() {
        return "/order/v3/create";
    }

    @Override
    public String getContent() {
        Map<String, Object> parameters = new HashMap<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            parameters.put(key, params.opt(key));
        }
        U8UserInfo userInfo = U8SDK.getInstance().getU8UserInfo();
        parameters.put("access_token", userInfo != null ? userInfo.getAccessToken() : "");
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("nonce", UUIDUtils.getRandomUUID());
        parameters.put("sign", MD5Util.getSign(parameters));
        return new JSONObject(parameters).toString();
    }
}

/*
 * The SDK's own event log. No analytics SDK for it is part of this game, so each event is written
 * to the SDK log with its properties merged over the super properties; getDeviceId gives the
 * SDK's device id.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.SDKParams;
import com.u8.sdk.utils.AppDeviceUtils;
import com.u8.sdk.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class U8ThinkingData {

    private static final U8ThinkingData instance = new U8ThinkingData();

    private final JSONObject superProperties = new JSONObject();

    public static U8ThinkingData getInstance() {
        return instance;
    }

    public void init() {
        LogUtil.d("event log ready, device id " + getDeviceId());
    }

    public void customEvent(String eventName, SDKParams params) {
        try {
            customEvent(eventName, params == null ? new JSONObject() : params.toJSONOBject());
        } catch (Exception e) {
            LogUtil.e("event " + eventName + " failed", e);
        }
    }

    public synchronized void customEvent(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject(superProperties.toString());
            merge(properties, event);
            LogUtil.d("event " + eventName + " " + event);
        } catch (Exception e) {
            LogUtil.e("event " + eventName + " failed", e);
        }
    }

    public synchronized void setSuperProperties(SDKParams params) {
        try {
            merge(params.toJSONOBject(), superProperties);
        } catch (Exception e) {
            LogUtil.e("set super properties failed", e);
        }
    }

    private static void merge(JSONObject from, JSONObject into) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    public String getDeviceId() {
        return AppDeviceUtils.getDeviceId();
    }
}

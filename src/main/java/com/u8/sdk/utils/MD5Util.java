/*
 * Signs request bodies for the SDK server: the fields other than "sign", sorted by key, are joined
 * as "k1=v1&k2=v2&...&key=<private key>" and the MD5 of that text, in lower-case hex, is the sign.
 */
package com.u8.sdk.utils;

import com.u8.sdk.U8SDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class MD5Util {

    public static String getSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(U8SDK.getInstance().getPrivateKey());
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e("md5 failed", e);
            return "";
        }
    }
}

/*
 * Identifiers the login requests send: the device id (the Android id, or the SDK's UUID where the
 * Android id is a placeholder) and the SDK's UUID, made once and kept in StoreUtils.
 */
package com.u8.sdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.u8.sdk.U8SDK;

public class AppDeviceUtils {

    public static String getDeviceId() {
        return GUtils.isDeviceUUID() ? getUUID() : GUtils.getAndroidId(U8SDK.getInstance().getApplication());
    }

    public static String getUUID() {
        Application app = U8SDK.getInstance().getApplication();
        String uuid = StoreUtils.getString(app, "U8_UUID");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUIDUtils.getRandomUUID();
            StoreUtils.putString(app, "U8_UUID", uuid);
        }
        return uuid;
    }
}

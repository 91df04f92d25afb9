/*
 * Device identity: the Android id, and whether it is a placeholder (a run of twelve zeros), in
 * which case the SDK's own stored UUID stands in for it.
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.provider.Settings;

import com.u8.sdk.U8SDK;

public class GUtils {

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isDeviceUUID() {
        String id = getAndroidId(U8SDK.getInstance().getApplication());
        return id.isEmpty() || id.contains("000000000000");
    }
}

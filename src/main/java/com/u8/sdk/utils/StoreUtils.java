/*
 * The SDK's key-value store, kept in the private preferences "u8_sdk_store".
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same private preferences file, so any key written through putString can
 * be read back through getString.
 */
public class StoreUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("u8_sdk_store", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A key that was never stored reads back as the empty string, not as null.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit finishes the write before it returns, so it blocks the calling thread while the
        // write runs.
        prefs(context).edit().putString(key, value).commit();
    }
}

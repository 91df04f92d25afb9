/*
 * Keeps Google purchases whose server validation failed, as JSON keyed by purchase token, in the
 * private preferences "u8_google_pay", so they can be validated again after a later login.
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class GPStoreUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("u8_google_pay", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static Map<String, ?> getAllData(Context context) {
        return prefs(context).getAll();
    }
}

/*
 * The SDK's log: every line goes to android.util.Log under the tag "U8SDK".
 */
package com.u8.sdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "U8SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}

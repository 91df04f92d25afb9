/*
 * Shows a short toast over the application, on the main thread whatever thread calls it.
 */
package com.u8.sdk.utils;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.u8.sdk.U8SDK;

public class ToastUtil {

    public static void show(String msg) {
        Application app = U8SDK.getInstance().getApplication();
        if (app == null || TextUtils.isEmpty(msg)) {
            return;
        }
        U8SDK.getInstance().runOnMainThread(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }
}

/*
 * Reads the application's manifest meta-data and answers small questions about the device.
 * Numbers may be written in the manifest as numbers or as text; a missing or unreadable value
 * gives 0, "" or false.
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class SDKTools {

    private static Object getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            LogUtil.e("read meta-data " + key + " failed", e);
            return null;
        }
    }

    public static int getMetaData4Integer(Context context, String key) {
        Object value = getMetaData(context, key);
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            LogUtil.e("meta-data " + key + " is not a number: " + value);
            return 0;
        }
    }

    public static String getMetaData4String(Context context, String key) {
        Object value = getMetaData(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getMetaData4Boolean(Context context, String key) {
        return Boolean.parseBoolean(String.valueOf(getMetaData(context, key)));
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    /**
     * True when QQ or TIM, the apps that open mqqwpa links, is installed.
     */
    public static boolean isQQClientAvailable(Context context) {
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}

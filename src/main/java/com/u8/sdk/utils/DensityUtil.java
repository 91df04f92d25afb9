/*
 * Converts density-independent pixels to pixels, and puts text on the clipboard.
 */
package com.u8.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class DensityUtil {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces the current clip with the text as plain text, labelled "content".
     */
    public static void copyContentToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
    }
}

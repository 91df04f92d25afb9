/*
 * Resolves a drawable of the app from its bare resource name, e.g. "u8_ic_float_ball"; null when
 * the app has no drawable of that name.
 */
package com.u8.user.floatball;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.u8.sdk.utils.ResourceHelper;

public class BackGroudSeletor {

    public static Drawable getdrawble(String drawableName, Context context) {
        return ResourceHelper.getDrawable(context, drawableName);
    }
}

/*
 * Looks up the app's resources by name at runtime. A name is either "R.<type>.<name>" (for
 * example "R.string.u8_account_login") or a bare resource name, read as the type the method
 * returns. A resource that does not exist gives 0, "" or null instead of throwing.
 */
package com.u8.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResourceHelper {

    public static int getIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String defaultType) {
        if (context == null || name == null) {
            return 0;
        }
        String type = defaultType;
        if (name.startsWith("R.")) {
            String[] parts = name.split("\\.", 3);
            if (parts.length < 3) {
                return 0;
            }
            type = parts[1];
            name = parts[2];
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static View getView(Activity activity, String name) {
        return activity.findViewById(getIdentifier(activity, name, "id"));
    }
}

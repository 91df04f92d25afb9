/*
 * The dialog window of the SDK's pages: an android.app.Dialog with no title whose content is a
 * view inflated from a layout. Its Builder inflates the layout first, so the page can find and
 * fill its views and attach click listeners before create() puts them in the window. The window
 * background is transparent so the layout's own background gives the dialog its look. Pages are
 * left only through their own buttons: the system back key and taps outside do not close them.
 */
package com.u8.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.u8.sdk.utils.LogUtil;

public class CustomDialog extends android.app.Dialog {

    private CustomDialog(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    public static class Builder {
        private final Context context;
        private final View contentView;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        /**
         * Finds a view of the inflated layout; null when the layout has no view with that id.
         */
        public View findViewDialogById(int id) {
            return contentView.findViewById(id);
        }

        /**
         * Sets the click listener of a view of the layout. A missing view is logged and skipped.
         */
        public Builder addViewOnclick(int id, View.OnClickListener listener) {
            View view = findViewDialogById(id);
            if (view == null) {
                LogUtil.e("CustomDialog, no view for click listener, id=" + id);
                return this;
            }
            view.setOnClickListener(listener);
            return this;
        }

        public CustomDialog create() {
            return new CustomDialog(context, contentView);
        }
    }
}

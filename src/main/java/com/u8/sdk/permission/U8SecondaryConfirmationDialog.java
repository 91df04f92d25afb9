/*
 * Asks the player to confirm before a web page leaves the app for QQ (U8WebViewActivity's mqqwpa
 * links). The dialog (layout u8_secondary_confirmation_dialog) has an allow and a cancel button;
 * either one dismisses it and then calls onAllow or onCancel. It can't be closed any other way,
 * so the page always gets one of the two answers.
 */
package com.u8.sdk.permission;

import android.app.Activity;

import com.u8.sdk.ui.CustomDialog;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public class U8SecondaryConfirmationDialog {

    public interface ISecondConfirmListener {
        void onAllow();

        void onCancel();
    }

    public static void showDialog(Activity activity, ISecondConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("U8SecondaryConfirmationDialog, no activity to show on");
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity,
                ResourceHelper.getIdentifier(activity, "R.layout.u8_secondary_confirmation_dialog"));
        // The builder's views are the dialog's content, so listeners added after create() work.
        CustomDialog dialog = builder.create();
        builder.addViewOnclick(ResourceHelper.getIdentifier(activity, "R.id.u8_secondary_confirm_allow"), v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onAllow();
            }
        });
        builder.addViewOnclick(ResourceHelper.getIdentifier(activity, "R.id.u8_secondary_confirm_cancel"), v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        dialog.show();
    }
}

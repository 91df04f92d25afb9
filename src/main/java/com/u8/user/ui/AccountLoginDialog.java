/*
 * The login page: one button per login type, Facebook, Google and guest. A tap dismisses the
 * dialog and reports the type's tag ("fb", "gg" or "visitor") through the listener's
 * onOtherLogin. The title and the back button follow the DialogBuilder, like the sibling pages.
 */
package com.u8.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u8.sdk.ui.BaseDialog;
import com.u8.sdk.ui.CustomDialog;
import com.u8.user.entity.DialogBuilder;
import com.u8.user.impl.IAccountListener;

public class AccountLoginDialog extends BaseDialog {
    private final DialogBuilder config;

    private IAccountListener<AccountLoginDialog> mListener;

    public AccountLoginDialog(DialogBuilder config) {
        super();
        this.config = config;
        init();
    }

    @Override
    public String getLayoutId() {
        return "R.layout.u8_account_dialog_login";
    }

    @Override
    public void initUI(CustomDialog.Builder builder) {
        String title = config.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_title"));
            tvTitle.setText(title);
        }

        ImageView ivBack = (ImageView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_back"));
        ivBack.setVisibility(config.isShowGoBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener(CustomDialog.Builder builder) {
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_back"), v -> {
            dismiss();
            if (mListener != null) {
                mListener.onGoBack(this);
            }
        });
        builder.addViewOnclick(getIdentifier("R.id.u8_account_login_fb"), v -> onLoginClick("fb"));
        builder.addViewOnclick(getIdentifier("R.id.u8_account_login_gg"), v -> onLoginClick("gg"));
        builder.addViewOnclick(getIdentifier("R.id.u8_account_login_visitor"), v -> onLoginClick("visitor"));
    }

    private void onLoginClick(String from) {
        dismiss();
        if (mListener != null) {
            mListener.onOtherLogin(this, from);
        }
    }

    public void setListener(IAccountListener<AccountLoginDialog> listener) {
        this.mListener = listener;
    }
}

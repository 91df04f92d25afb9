/*
 * The customer-service page: the title from the builder and the customer-service contact text
 * (string u8_account_customer_service_contact). Its only control is the back button, which
 * dismisses the page and tells the listener's onGoBack.
 */
package com.u8.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u8.sdk.ui.BaseDialog;
import com.u8.sdk.ui.CustomDialog;
import com.u8.user.entity.CommonDialogBuilder;
import com.u8.user.impl.IDialogListener;

/**
 * Shares the tip page's title bar ids, but reads only the title and showGoBack from the builder;
 * the description, buttons and links a CommonDialogBuilder can carry are not used here.
 */
public class AccountCustomerServiceDialog extends BaseDialog {
    private final CommonDialogBuilder config;

    private IDialogListener<AccountCustomerServiceDialog> mListener;

    public AccountCustomerServiceDialog(CommonDialogBuilder config) {
        super();
        this.config = config;
        init();
    }

    @Override
    public String getLayoutId() {
        return "R.layout.u8_account_dialog_customer_service";
    }

    @Override
    public void initUI(CustomDialog.Builder builder) {
        String title = config.getTitle();
        // A null or empty title leaves whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_title"));
            tvTitle.setText(title);
        }

        ImageView ivBack = (ImageView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_back"));
        // GONE rather than INVISIBLE, so a hidden back button takes no room in the title bar.
        ivBack.setVisibility(config.isShowGoBack() ? View.VISIBLE : View.GONE);

        TextView tvContact = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_account_customer_service_contact"));
        // The contact text comes from a string resource looked up by name rather than from the
        // builder, so setDes has no effect on this page.
        tvContact.setText(getString("R.string.u8_account_customer_service_contact"));
    }

    @Override
    public void initListener(CustomDialog.Builder builder) {
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_back"), v -> {
            // The dialog is dismissed before the listener is told, so a listener that opens
            // another page does so with this one already closed.
            dismiss();
            if (mListener != null) {
                mListener.onGoBack(this);
            }
        });
    }

    /**
     * Without a listener, back still dismisses the page but nothing else learns of it.
     */
    public void setListener(IDialogListener<AccountCustomerServiceDialog> listener) {
        this.mListener = listener;
    }
}

/*
 * Shows a dialog that offers to bind the account to another login type, coded "fb" or "gg". The
 * constructor stores the DialogBuilder and then runs init(). The UI and listener overrides read
 * that config and the listener field. Each click dismisses the dialog before reporting to the
 * optional IAccountListener, so the page closes even when no listener was set.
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

public class AccountBindDialog extends BaseDialog {
    private final DialogBuilder config;

    private IAccountListener<AccountBindDialog> mListener;

    /**
     * config is assigned before init(), so the overrides that read it find it already set.
     */
    public AccountBindDialog(DialogBuilder config) {
        super();
        this.config = config;
        init();
    }

    @Override
    public String getLayoutId() {
        // The layout is named by a resource-path string rather than a generated R constant.
        return "R.layout.u8_account_dialog_bind";
    }

    @Override
    public void initUI(CustomDialog.Builder builder) {
        // 设置标题
        String title = config.getTitle();
        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_title"));
            tvTitle.setText(title);
        }

        // 是否需要显示返回按钮
        ImageView ivBack = (ImageView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_back"));
        // The back button is hidden with GONE, so it takes no space, unless the builder asks for
        // it.
        ivBack.setVisibility(config.isShowGoBack() ? View.VISIBLE : View.GONE);

        // 设置说明文字
        TextView tvDes = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_account_des"));
        tvDes.setText(getString("R.string.u8_account_bind_des"));

    }

    @Override
    public void initListener(CustomDialog.Builder builder) {
        // 返回按钮点击
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_back"), v -> {
            dismiss();
            if (mListener != null) {
                mListener.onGoBack(this);
            }
        });

        // 绑定FB
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_rl_fb"), v -> {
            // A type that is already bound ends the click here, leaving the dialog open and the
            // listener uncalled.
            if(isBind("fb")) {
                return;
            }
            dismiss();
            if (mListener != null) {
                mListener.onOtherLogin(this, "fb");
            }
        });

        // 绑定Google
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_rl_google"), v -> {
            if(isBind("gg")) {
                return;
            }
            dismiss();
            if (mListener != null) {
                mListener.onOtherLogin(this, "gg");
            }
        });
    }

    /**
     * This can be set after construction. Clicks read the field only when they happen, so a
     * listener set later is still used.
     */
    public void setListener(IAccountListener<AccountBindDialog> listener) {
        this.mListener = listener;
    }
}

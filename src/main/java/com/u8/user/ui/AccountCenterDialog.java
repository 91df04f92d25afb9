/*
 * Shows the account center: the current account id, which is copied when tapped, and entries
 * leading to binding, customer service, protocol and account switching. Each entry dismisses this
 * dialog and asks UserHelper to show the next page. Only the bind and customer service entries
 * first mark that the move came from the account center. Binding is offered only to a visitor
 * account; any other account gets a toast instead.
 */
package com.u8.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u8.sdk.U8SDK;
import com.u8.sdk.ui.BaseDialog;
import com.u8.sdk.ui.CustomDialog;
import com.u8.sdk.utils.DensityUtil;
import com.u8.sdk.utils.ToastUtil;
import com.u8.user.entity.DialogBuilder;
import com.u8.user.helper.UserHelper;
import com.u8.user.impl.DialogPageType;

/**
 * 账号中心界面
 */
public class AccountCenterDialog extends BaseDialog {
    private final DialogBuilder config;
    private TextView tvAccountUid;

    public AccountCenterDialog(DialogBuilder config) {
        super();
        this.config = config;
        init();
    }

    @Override
    public String getLayoutId() {
        return "R.layout.u8_account_dialog_account_center";
    }

    @Override
    public void initUI(CustomDialog.Builder builder) {
        // 设置标题
        String title = config.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_title"));
            tvTitle.setText(title);
        }

        // 是否需要显示返回按钮
        ImageView ivBack = (ImageView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_back"));
        ivBack.setVisibility(config.isShowGoBack() ? View.VISIBLE : View.GONE);
        // This view is kept in a field so the copy click can read back the id text shown here.
        tvAccountUid = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_domestic_account_center_tv_uid"));
        tvAccountUid.setText(String.valueOf(U8SDK.getInstance().getAccountId()));
    }

    @Override
    public void initListener(CustomDialog.Builder builder) {
        // Back only closes the dialog; unlike the bind dialog, no listener is told.
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_back"), v -> dismiss());

        // 点击复制账号
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_tv_uid"), v -> {
            // The value stays empty if initUI never set the field, in which case an empty string
            // is copied.
            String value = "";
            if(tvAccountUid != null) {
                value = tvAccountUid.getText().toString();
            }
            DensityUtil.copyContentToClipboard( U8SDK.getInstance().getApplication(), value);
            ToastUtil.show(getString("R.string.u8_overseas_account_info_copy_tips"));
        });

        // 绑定游客页面
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_rl_bind"), v -> {
            // A non-visitor account counts as already bound: a toast is shown and the dialog stays
            // open.
            if(!U8SDK.getInstance().isVisitor()) {
                ToastUtil.show(getString("R.string.u8_account_is_bind"));
                return;
            }
            dismiss();
            // The flag is set before showDialog so it is already in place when the next page
            // appears.
            UserHelper.getInstance().setFromAccountCenter(true);
            UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_BIND);
        });

        // 客服页面
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_rl_customer_service"), v -> {
            dismiss();
            UserHelper.getInstance().setFromAccountCenter(true);
            UserHelper.getInstance().showDialog(DialogPageType.CUSTOMER_SERVICE);
        });

        // 协议跳转
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_rl_protocol"), v -> {
            dismiss();
            // Unlike the bind and customer service entries, this one leaves the account-center
            // flag unchanged.
            UserHelper.getInstance().showDialog(DialogPageType.PROTOCOL_SERVICE);
        });

        // 点击切换账号
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_account_center_rl_switch"), v -> {
            dismiss();
            UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_SWITCH_TIPS);
        });
    }
}

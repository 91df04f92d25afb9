/*
 * The tip page shared by the switch tips, other-function, upgrade and protocol pages. It shows
 * what the CommonDialogBuilder carries: title and back button, the description with its gravity,
 * button one (text, hidden when turned off) and button two (text, background drawable when one is
 * given). With desNeedJumpUrl on, every place a JumpUrlInfo key appears in the description is
 * coloured with the key's colour and opens the key's page in U8WebViewActivity under the key's
 * title; the dialog stays open behind the web page. Buttons and back dismiss the dialog first and
 * then tell the listener.
 */
package com.u8.user.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u8.sdk.U8SDK;
import com.u8.sdk.ui.BaseDialog;
import com.u8.sdk.ui.CustomDialog;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.webview.U8WebViewActivity;
import com.u8.user.entity.CommonDialogBuilder;
import com.u8.user.entity.JumpUrlInfo;
import com.u8.user.impl.IDialogListener;

import java.util.List;

public class AccountCommonTipDialog extends BaseDialog {
    private final CommonDialogBuilder config;

    private IDialogListener<AccountCommonTipDialog> mListener;

    public AccountCommonTipDialog(CommonDialogBuilder config) {
        super();
        this.config = config;
        init();
    }

    @Override
    public String getLayoutId() {
        return "R.layout.u8_account_dialog_common_tip";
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

        TextView tvDes = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_account_tip_des"));
        tvDes.setGravity(config.getDesGravity());
        String des = config.getDes() == null ? "" : config.getDes();
        if (config.isDesNeedJumpUrl() && config.getDesJumpInfoList() != null) {
            tvDes.setText(buildLinks(des, config.getDesJumpInfoList(), tvDes.getLinkTextColors().getDefaultColor()));
            tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvDes.setText(des);
        }

        TextView btnOne = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_account_tip_btn_one"));
        if (!TextUtils.isEmpty(config.getTxtOneButton())) {
            btnOne.setText(config.getTxtOneButton());
        }
        btnOne.setVisibility(config.isShowOneButton() ? View.VISIBLE : View.GONE);

        TextView btnTwo = (TextView) builder.findViewDialogById(getIdentifier("R.id.u8_account_tip_btn_two"));
        if (!TextUtils.isEmpty(config.getTxtTwoButton())) {
            btnTwo.setText(config.getTxtTwoButton());
        }
        Drawable twoButtonBg = config.getTwoButtonBg();
        if (twoButtonBg != null) {
            btnTwo.setBackground(twoButtonBg);
        }
    }

    /**
     * Marks every occurrence of each key; a key that is empty or absent from the text marks
     * nothing. A colour string that does not parse leaves the link in the default link colour.
     */
    private SpannableString buildLinks(String des, List<JumpUrlInfo> infoList, int defaultColor) {
        SpannableString text = new SpannableString(des);
        for (JumpUrlInfo info : infoList) {
            String key = info.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            int color = defaultColor;
            try {
                color = Color.parseColor(info.getKeyColor());
            } catch (RuntimeException e) {
                LogUtil.e("AccountCommonTipDialog, bad key color: " + info.getKeyColor());
            }
            int start = des.indexOf(key);
            while (start >= 0) {
                text.setSpan(new JumpSpan(info, color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = des.indexOf(key, start + key.length());
            }
        }
        return text;
    }

    @Override
    public void initListener(CustomDialog.Builder builder) {
        builder.addViewOnclick(getIdentifier("R.id.u8_domestic_back"), v -> {
            dismiss();
            if (mListener != null) {
                mListener.onGoBack(this);
            }
        });
        builder.addViewOnclick(getIdentifier("R.id.u8_account_tip_btn_one"), v -> onButtonClick(IDialogListener.ButtonType.ONE));
        builder.addViewOnclick(getIdentifier("R.id.u8_account_tip_btn_two"), v -> onButtonClick(IDialogListener.ButtonType.TWO));
    }

    private void onButtonClick(IDialogListener.ButtonType type) {
        dismiss();
        if (mListener != null) {
            mListener.onButtonClick(this, type);
        }
    }

    public void setListener(IDialogListener<AccountCommonTipDialog> listener) {
        this.mListener = listener;
    }

    /**
     * A link in the description: drawn in the key's colour, underlined, and opening the key's
     * page on the SDK's current activity.
     */
    private static class JumpSpan extends ClickableSpan {
        private final JumpUrlInfo info;
        private final int color;

        JumpSpan(JumpUrlInfo info, int color) {
            this.info = info;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            U8WebViewActivity.openUrl(U8SDK.getInstance().getContext(), info.getJumpUrl(), info.getTitle());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
        }
    }
}

/*
 * Base of the SDK's account pages. The constructor does nothing, so a subclass can store its
 * configuration first and then call init(), which inflates the layout named by getLayoutId() on
 * the SDK's current activity, lets initUI and initListener fill it and wire it, and builds the
 * CustomDialog that show() and dismiss() act on. Resource names are "R.<type>.<name>" strings
 * resolved through ResourceHelper.
 */
package com.u8.sdk.ui;

import android.app.Activity;

import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public abstract class BaseDialog {

    private CustomDialog mDialog;

    public BaseDialog() {
        super();
    }

    /**
     * A layout name that does not resolve throws here, naming the layout, instead of showing an
     * empty window.
     */
    public void init() {
        String layoutName = getLayoutId();
        int layoutId = getIdentifier(layoutName);
        if (layoutId == 0) {
            throw new IllegalStateException("dialog layout not found: " + layoutName);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext(), layoutId);
        initUI(builder);
        initListener(builder);
        mDialog = builder.create();
    }

    /**
     * The layout as a resource-path string, e.g. "R.layout.u8_account_dialog_bind".
     */
    public abstract String getLayoutId();

    public abstract void initUI(CustomDialog.Builder builder);

    public abstract void initListener(CustomDialog.Builder builder);

    public int getIdentifier(String name) {
        return ResourceHelper.getIdentifier(getContext(), name);
    }

    public String getString(String name) {
        return ResourceHelper.getString(getContext(), name);
    }

    /**
     * True when the current user already has the platform ("fb", "gg") bound.
     */
    public boolean isBind(String platformType) {
        return U8User.getInstance().isPlatformBind(platformType);
    }

    public void show() {
        if (mDialog == null) {
            LogUtil.e("BaseDialog, show before init: " + getClass().getSimpleName());
            return;
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Activity getContext() {
        return U8SDK.getInstance().getContext();
    }
}

/*
 * Implements the SDK's IUser interface by passing each call on to the OverseasUser singleton.
 * Constructing it runs initSDK, which reads U8SDK's context, so that context must already exist.
 * unbindAccount, updateUserInfo and the test-cleanup methods do nothing.
 */
package com.u8.user;

import android.app.Activity;
import android.text.TextUtils;

import com.u8.sdk.impl.IUser;
import com.u8.sdk.utils.LogUtil;

public class OverseasUserImpl implements IUser {

    public OverseasUserImpl() {
        OverseasUser.getInstance().initSDK();
    }


    @Override
    public void visitLogin() {
        OverseasUser.getInstance().visitLogin();
    }

    /**
     * 自定义登录 支持多渠道登录（目前仅支持Google，FaceBook登录）
     *
     * @param type 登录方式 gg 或 fb
     */
    @Override
    public void loginCustom(String type) {
        // Rejects null or empty types before they reach OverseasUser's string switch. Only "gg"
        // and "fb" are passed on, and anything else is only logged.
        if (TextUtils.isEmpty(type)) {
            LogUtil.e("login type is null !!");
            return;
        }
        //海外暂不支持其他渠道
        if (type.equals("gg")) {
            OverseasUser.getInstance().loginCustom("gg");
        } else if (type.equals("fb")) {
            OverseasUser.getInstance().loginCustom("fb");
        } else {
            LogUtil.e("暂不支持当前登录类型:" + type);
        }
    }

    @Override
    public boolean isPlatformBind(String platformType) {
        return OverseasUser.getInstance().isPlatformBind(platformType);
    }

    @Override
    public void switchAccount() {
        OverseasUser.getInstance().switchAccount();
    }

    @Override
    public void showBindCustom() {
        // Binding has no page of its own and opens the same account-center dialog.
        OverseasUser.getInstance().showAccountInfo();
    }

    @Override
    public void unbindAccount(String platformType) {
        //空实现
    }

    @Override
    public void logout() {
        OverseasUser.getInstance().logout();
    }

    @Override
    public void updateUserInfo(String userInfo) {
        //空实现
    }

    @Override
    public void showFloatOrHide(boolean show) {
        OverseasUser.getInstance().showFloatOrHide(show);
    }

    @Override
    public void showAccountInfo() {
        OverseasUser.getInstance().showAccountInfo();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as supported, including unbindAccount and updateUserInfo,
        // which do nothing here.
        return true;
    }

    @Override
    public void onReviewFlow(Activity activity) {
        OverseasUser.getInstance().onReviewFlow(activity);
    }

    @Override
    public void cleanAccountAllDataForTest() {

    }

    @Override
    public void cleanAccountRealNameForTest() {

    }
}

/*
 * The user plugin's contract; the implementation is named in the plugin config and built by
 * U8User through PluginFactory.
 */
package com.u8.sdk.impl;

import android.app.Activity;

public interface IUser {

    void visitLogin();

    void loginCustom(String type);

    boolean isPlatformBind(String platformType);

    void switchAccount();

    void showBindCustom();

    void unbindAccount(String platformType);

    void logout();

    void updateUserInfo(String userInfo);

    void showFloatOrHide(boolean show);

    void showAccountInfo();

    boolean isSupportMethod(String methodName);

    void onReviewFlow(Activity activity);

    void cleanAccountAllDataForTest();

    void cleanAccountRealNameForTest();
}

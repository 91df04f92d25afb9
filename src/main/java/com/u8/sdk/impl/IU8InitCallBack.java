/*
 * The game's long-lived callback, given to GamePlatform.init, for init, bind, unbind, account
 * switch and logout events.
 */
package com.u8.sdk.impl;

import com.u8.sdk.entity.user.U8UserInfo;

public interface IU8InitCallBack {

    void onSwitchAccountStart();

    void onInitSuccess();

    void onInitFail(String msg);

    void onUnBindSuccess(U8UserInfo userInfo);

    void onUnBindFail(String msg);

    void onBindSuccess(U8UserInfo userInfo);

    void onBindFail(String msg);

    void onSwitchBindSuccess(U8UserInfo userInfo);

    void onSwitchBindFail(String msg);

    void onSwitchAccount(U8UserInfo userInfo);

    void onSwitchAccountFail(String msg);

    void onLogout();
}

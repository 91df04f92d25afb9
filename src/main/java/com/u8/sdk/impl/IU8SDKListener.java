/*
 * SDK-wide events: init, bind, account switch, logout and generic results.
 */
package com.u8.sdk.impl;

import com.u8.sdk.entity.user.U8UserInfo;

public interface IU8SDKListener {

    void onInitSuccess();

    void onInitFail(String msg);

    void onBindSuccess(U8UserInfo userInfo);

    void onBindFail(String msg);

    void onSwitchAccountStart();

    void onSwitchAccount(U8UserInfo userInfo);

    void onSwitchAccountFail(String msg);

    void onResult(int code, String msg);

    void onLogout();
}

/*
 * Result of a login.
 */
package com.u8.sdk.impl;

public interface IU8LoginCallBack<T> {

    void onLoginSuccess(T result);

    void onLoginFail(String msg);
}

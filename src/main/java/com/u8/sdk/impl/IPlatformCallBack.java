/*
 * Result of a third-party sign-in ("gg" or "fb").
 */
package com.u8.sdk.impl;

public interface IPlatformCallBack<T> {

    void onSuccess(String platform, T result);

    void onCancel(String platform);

    void onError(String platform, String msg);
}

/*
 * Result of a payment.
 */
package com.u8.sdk.impl;

import com.u8.sdk.entity.PayError;

/**
 * Cancel has no payload; GamePlatform binds T to U8PayInfo.
 */
public interface IU8PayCallBack<T> {

    void onPaySuccess(T result);

    void onPayCancel();

    void onPayFail(PayError error);
}

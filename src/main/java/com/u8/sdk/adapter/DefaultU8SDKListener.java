/*
 * IU8SDKListener with every event ignored, so a listener overrides only the events it needs.
 */
package com.u8.sdk.adapter;

import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IU8SDKListener;

/**
 * Every method body is empty, so a subclass sees only the events it overrides, and any other event
 * is dropped without a trace.
 */
public class DefaultU8SDKListener implements IU8SDKListener {

    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onInitFail(String msg) {
    }

    @Override
    public void onBindSuccess(U8UserInfo userInfo) {
    }

    @Override
    public void onBindFail(String msg) {
    }

    @Override
    public void onSwitchAccountStart() {
    }

    @Override
    public void onSwitchAccount(U8UserInfo userInfo) {
    }

    @Override
    public void onSwitchAccountFail(String msg) {
    }

    /**
     * Unlike the other events, this one carries only a number and a message, so an override must
     * tell results apart by code.
     */
    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onLogout() {
    }
}

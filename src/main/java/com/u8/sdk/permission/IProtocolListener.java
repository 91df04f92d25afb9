/*
 * The player's answer to the user agreement.
 */
package com.u8.sdk.permission;

public interface IProtocolListener {

    void onAgreed();

    void onCancel();
}

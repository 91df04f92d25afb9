/*
 * Receiver of push events; registered through U8SDK.setPushListeners.
 */
package com.u8.sdk.impl;

public interface IPushListener {
}

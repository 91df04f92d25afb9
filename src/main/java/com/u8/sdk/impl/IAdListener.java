/*
 * Listener of a plain (non-rewarded) video ad.
 */
package com.u8.sdk.impl;

public interface IAdListener {
}

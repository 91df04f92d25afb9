/*
 * End of an automatic dangerous-permission request; on failure the permissions asked for and
 * their results, as text.
 */
package com.u8.sdk.permission;

public interface IAutoPermissionListener {

    void onAutoPermissionSuccess();

    void onAutoPermissionFailed(String[] permissions, String[] grantResults);
}

/*
 * The account pages UserHelper.showDialog can open. ACCOUNT_LOGOUT is the other-function page.
 */
package com.u8.user.impl;

public enum DialogPageType {
    ACCOUNT_CENTER,
    ACCOUNT_LOGIN,
    ACCOUNT_LOGOUT,
    ACCOUNT_BIND,
    ACCOUNT_SWITCH_TIPS,
    CUSTOMER_SERVICE,
    PROTOCOL_SERVICE,
    ACCOUNT_UPGRADE_TIPS
}

/*
 * Listener of the login and bind dialogs: the back button, and the choice of a login type
 * ("fb", "gg" or "visitor"). Both do nothing by default, so a listener overrides what it needs.
 */
package com.u8.user.impl;

public interface IAccountListener<T> {

    default void onGoBack(T dialog) {
    }

    default void onOtherLogin(T dialog, String from) {
    }
}

/*
 * Listener of the tip and customer-service dialogs: which of the two buttons was tapped, and the
 * back button.
 */
package com.u8.user.impl;

public interface IDialogListener<T> {

    enum ButtonType {
        ONE,
        TWO
    }

    void onButtonClick(T dialog, ButtonType type);

    void onGoBack(T dialog);
}

/*
 * Stand-in for the Facebook SDK's FacebookCallback (no Facebook code): the three outcomes of a
 * Facebook request such as login.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

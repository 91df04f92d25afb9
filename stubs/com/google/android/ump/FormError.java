/*
 * Stand-in for Google UMP's FormError: the message of a failed consent step. The stand-in UMP
 * never fails, so it never makes one.
 */
package com.google.android.ump;

public abstract class FormError {

    public abstract String getMessage();
}

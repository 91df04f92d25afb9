/*
 * Stand-in for Google Play services' Task (gms tasks): the result of an asynchronous call. Every
 * task the stand-ins return is already complete (see Tasks), and a listener added to one is
 * called on the main looper.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /**
     * The result; a failed task throws an IllegalStateException whose cause is its exception.
     */
    public abstract TResult getResult();

    /**
     * The result; a failed task throws its exception when it is an X, otherwise as getResult().
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /**
     * The exception of a failed task, or null.
     */
    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}

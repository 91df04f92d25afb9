/*
 * Stand-in for Google Play services' ConnectionResult: only the SUCCESS status, with the
 * library's value.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

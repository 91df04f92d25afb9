/*
 * Stand-in for the Facebook SDK's AccessToken (no Facebook code): the signed-in Facebook user's
 * id. LoginManager keeps the current one after a successful login and forgets it on logOut.
 */
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}

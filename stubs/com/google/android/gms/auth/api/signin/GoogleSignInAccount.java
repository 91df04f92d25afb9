/*
 * Stand-in for Google sign-in's GoogleSignInAccount: the id token, display name and photo URL
 * that GoogleSignIn read from the sign-in result Intent.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String idToken, String displayName, Uri photoUrl) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{displayName=" + displayName + ", photoUrl=" + photoUrl + "}";
    }
}

/*
 * Stand-in for Google sign-in's GoogleSignInClient: gives the Intent that starts sign-in (action
 * GoogleSignIn.ACTION_SIGN_IN) and signs out by forgetting the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetLastSignedInAccount();
        return Tasks.forResult(null);
    }
}

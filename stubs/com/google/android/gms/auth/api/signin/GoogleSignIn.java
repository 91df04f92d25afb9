/*
 * Stand-in for Google sign-in's GoogleSignIn. No Google account service is reached: the account
 * comes from the result Intent that the sign-in activity returns. The sign-in Intent has the
 * action ACTION_SIGN_IN; its result carries the account as extras:
 *   EXTRA_ID_TOKEN ("id_token", required), EXTRA_DISPLAY_NAME ("display_name"),
 *   EXTRA_PHOTO_URL ("photo_url", a URL string).
 * getSignedInAccountFromIntent gives a completed Task: successful with that account, which is
 * then kept as the last signed-in account, or failed with ApiException 12501 ("sign in
 * cancelled") when the Intent is null or has no id token. GoogleSignInClient.signOut forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    /**
     * Status code of a cancelled sign-in, with the library's value.
     */
    static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
        if (TextUtils.isEmpty(idToken)) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(idToken,
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl));
        lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    static void forgetLastSignedInAccount() {
        lastSignedInAccount = null;
    }
}

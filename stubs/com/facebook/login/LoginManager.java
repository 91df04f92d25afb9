/*
 * Stand-in for the Facebook SDK's LoginManager (no Facebook code, no Facebook server). Login
 * starts a sign-in activity for result: an Intent with action ACTION_SIGN_IN, started with
 * request code REQUEST_CODE (0xFB01 = 64257). The sign-in activity answers with its result:
 *   RESULT_CANCELED                         -> FacebookCallback.onCancel()
 *   RESULT_OK with the account as extras:
 *     EXTRA_USER_ID ("user_id", required), EXTRA_NAME ("name"), EXTRA_PICTURE_URL ("picture_url")
 *                                         -> the account becomes the current AccessToken and
 *                                            Profile, then onSuccess(LoginResult)
 *   any other answer, or no user id         -> onError(FacebookException)
 * The result reaches the registered callback through the CallbackManager the app hands its
 * activity results to. logOut forgets the current account.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_SIGN_IN = "com.facebook.login.FACEBOOK_SIGN_IN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PICTURE_URL = "picture_url";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return true;
            }
            String userId = data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
            if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(userId)) {
                callback.onError(new FacebookException("no Facebook account in the sign-in result, resultCode=" + resultCode));
                return true;
            }
            AccessToken token = new AccessToken(userId);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_PICTURE_URL)));
            callback.onSuccess(new LoginResult(token));
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}

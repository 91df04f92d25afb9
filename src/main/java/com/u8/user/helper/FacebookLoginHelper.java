/*
 * Drives Facebook login for the SDK and reports the outcome as a LoginInfo through an
 * IPlatformCallBack, like GoogleLoginHelper does for Google. init builds the CallbackManager and
 * registers the login callback once. login stores the callback, logs out an account that is
 * still signed in (so the sign-in screen asks again, e.g. when switching accounts) and starts
 * Facebook's sign-in activity for result. UserHelper hands every activity result to
 * onActivityResult; the CallbackManager picks out the login's own request code. The outcome goes
 * to the callback of the latest login: onSuccess("fb", info) with the Facebook user id as
 * platformId, onCancel("fb"), or onError("fb", msg).
 */
package com.u8.user.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.impl.IPlatformCallBack;
import com.u8.sdk.utils.LogUtil;
import com.u8.user.entity.LoginInfo;

import java.util.Collections;

public class FacebookLoginHelper {

    private static final String TAG = "FacebookLoginHelper, ";

    private CallbackManager mCallbackManager;
    /**
     * Callback from the most recent login call; the login result is reported to it.
     */
    private IPlatformCallBack<LoginInfo> mListener;

    public static FacebookLoginHelper getInstance() {
        return FacebookHelperHandler.instance;
    }

    public void init() {
        getCallbackManager();
    }

    private CallbackManager getCallbackManager() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleLoginResult(loginResult);
                }

                @Override
                public void onCancel() {
                    LogUtil.d(TAG + "login cancel");
                    if (mListener != null) {
                        mListener.onCancel("fb");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtil.d(TAG + "login fail: " + error.getMessage());
                    if (mListener != null) {
                        mListener.onError("fb", "login fail, " + error.getMessage());
                    }
                }
            });
        }
        return mCallbackManager;
    }

    public void login(IPlatformCallBack<LoginInfo> listener) {
        this.mListener = listener;
        getCallbackManager();
        // 当前已有facebook登录账号, 先退出, 重新选择账号
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().logInWithReadPermissions(U8SDK.getInstance().getContext(), Collections.singletonList("public_profile"));
    }

    /**
     * Receives every activity result of the host; results of other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleLoginResult(LoginResult loginResult) {
        AccessToken token = loginResult != null ? loginResult.getAccessToken() : null;
        if (token == null || TextUtils.isEmpty(token.getUserId())) {
            if (mListener != null) {
                mListener.onError("fb", "login fail, no facebook user id");
            }
            return;
        }
        Profile profile = Profile.getCurrentProfile();
        String name = profile != null && profile.getName() != null ? profile.getName() : "";
        Uri picture = profile != null ? profile.getProfilePictureUri(200, 200) : null;
        LogUtil.d(TAG + "login success");

        LoginInfo loginInfo = new LoginInfo();
        // The Facebook user id is the platform id the login or bind request sends.
        loginInfo.setPlatformId(token.getUserId());
        loginInfo.setNickName(name);
        loginInfo.setAvatar(picture != null ? picture.toString() : "");
        if (mListener != null) {
            mListener.onSuccess("fb", loginInfo);
        }
    }

    private static class FacebookHelperHandler {
        private static final FacebookLoginHelper instance = new FacebookLoginHelper();
    }
}

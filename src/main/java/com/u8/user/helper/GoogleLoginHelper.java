/*
 * Drives Google sign-in for the SDK and reports the outcome as a LoginInfo through an
 * IPlatformCallBack. login stores the callback and checks that Play services are available. It
 * then lazily builds a GoogleSignInClient and launches the sign-in activity with request code
 * GOOGLE_RESULT_CODE, signing out an existing account first if there is one. The activity result
 * is not received here: the host must pass it to handleSignInResult, which reads the account and
 * calls onSuccess or onError on the callback stored by the latest login. One shared instance holds
 * both the client and that callback.
 */
package com.u8.user.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.u8.sdk.U8SDK;
import com.u8.sdk.impl.IPlatformCallBack;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.ToastUtil;
import com.u8.user.entity.LoginInfo;

public class GoogleLoginHelper {

    private static final String TAG = "GoogleLoginHelper, ";
    /**
     * Created on the first successful getGoogleSignInClient call and reused afterwards; it stays
     * null while the web client id resource is empty, so every later call tries again.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Callback from the most recent login call; handleSignInResult reports to it, so a second
     * login before a result arrives sends that result to the newer listener.
     */
    private IPlatformCallBack<LoginInfo> mListener;
    /**
     * Request code passed to startActivityForResult; UserHelper compares the requestCode in
     * onActivityResult with it to decide whether to call handleSignInResult.
     */
    public static final int GOOGLE_RESULT_CODE = 10001;

    public static GoogleLoginHelper getInstance() {
        return GoogleHelperHandler.instance;
    }

    /**
     * Builds the client early so a missing client id shows its toast at startup; the return value
     * is dropped, and login builds the client again if it is still null.
     */
    public void init() {
        getGoogleSignInClient();
    }

    private GoogleSignInClient getGoogleSignInClient() {
        if (mGoogleSignInClient == null) {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

            String webClientId = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.google_pay_server_client_id");
            // Without an id the ID token cannot be requested, so a toast is shown and null is
            // returned without caching; login turns that null into an onError.
            if (TextUtils.isEmpty(webClientId)) {
                ToastUtil.show(ResourceHelper.getString(U8SDK.getInstance().getContext(),"R.string.u8_overseas_google_parameter_error"));
                return null;
            }

            // requestIdToken makes the signed-in account carry an ID token, which
            // handleSignInResult passes on as the platform id.
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(U8SDK.getInstance().getContext(), gso);
        }

        return mGoogleSignInClient;
    }

    public void login(IPlatformCallBack<LoginInfo> listener){
        this.mListener = listener;
        if (isSupportGoogleServer()) {
            GoogleSignInClient mGoogleClient = getGoogleSignInClient();
            if (null == mGoogleClient) {
                //登录失败(google登录初始化失败)
                String message = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_overseas_google_init_fail");
                if (null != mListener) {
                    mListener.onError("gg", message);
                }
                return;
            }

            // An account that is already signed in is signed out first, so the account picker
            // appears again instead of the old account being reused; signOut then launches the
            // same intent.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(U8SDK.getInstance().getContext());
            //当前已有google登录账号
            if (null != account) {
                signOut();
            } else {
                //无Google账号登录，进行登录
                Intent signInIntent = mGoogleClient.getSignInIntent();
                // The result arrives later in the host activity's onActivityResult under
                // GOOGLE_RESULT_CODE, not as a return value of this call.
                U8SDK.getInstance().getContext().startActivityForResult(signInIntent, GOOGLE_RESULT_CODE);
            }
        } else {
            //当前设备不支持google服务
            LogUtil.d(TAG + "当前设备暂不支持google服务");
            String message = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_overseas_no_supper_google_server_tips");
            if (mListener != null) {
                mListener.onError("gg", message);
            }
        }
    }

    private boolean isSupportGoogleServer() {
        // 谷歌服务是否支持
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Any status other than SUCCESS counts as unsupported; for one the user could resolve, the
        // error dialog is shown.
        int result = availability.isGooglePlayServicesAvailable(U8SDK.getInstance().getContext());
        if (result != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(result))
                availability.getErrorDialog(U8SDK.getInstance().getContext(), result, 2404).show();
            return false;
        }
        return true;
    }

    /**
     * Expects the data Intent from the activity started by login or signOut, and reports to
     * mListener, so login must have run first for any callback to fire.
     */
    public void handleSignInResult(Intent data) {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; both go to the
            // catch branch and are reported through onError, never onCancel.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String accountIdToken = account.getIdToken();
            String accountName = account.getDisplayName();
            // The photo URL can be absent, in which case the avatar is an empty string rather than
            // null.
            String imgUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            LogUtil.d(TAG + "CustomSDK signInResult:success");

            LoginInfo loginInfo = new LoginInfo();
            // The ID token, not the account id, becomes the platform id sent on to the login or
            // bind request.
            loginInfo.setPlatformId(accountIdToken);
            loginInfo.setNickName(accountName);
            loginInfo.setAvatar(imgUrl);
            //登录请求, 传递这个accountIdToken, accountIdToken = openId
            if (mListener != null) {
                mListener.onSuccess("gg", loginInfo);
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            LogUtil.d(TAG + "CustomSDK signInResult:failed code=" + e.getStatusCode()+", msg: "+e.getLocalizedMessage());
            //登录失败
            if (mListener != null) {
                mListener.onError("gg", "login fail,api failed code=" + e.getStatusCode());
            }
        }

    }

    private void signOut() {
        GoogleSignInClient googleSignInClient = getGoogleSignInClient();
        if (null != googleSignInClient) {
            googleSignInClient
                    .signOut()
                    .addOnCompleteListener(U8SDK.getInstance().getContext(), task -> {
                        LogUtil.d(TAG + "signOut: task=" + task);
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        U8SDK.getInstance().getContext().startActivityForResult(signInIntent, GOOGLE_RESULT_CODE);
                    });
        } else {
            LogUtil.d(TAG + "google login sign out fail, please init!!!");
        }
    }

    /**
     * Holder idiom: instance is created when getInstance first touches this class, and the JVM's
     * class initialization gives every caller the same object.
     */
    private static class GoogleHelperHandler{
        private static final GoogleLoginHelper instance = new GoogleLoginHelper();
    }

}

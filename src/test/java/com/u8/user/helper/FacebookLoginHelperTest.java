/*
 * Facebook sign-in through the stand-in, on a started PlatformActivity: the sign-in activity is
 * started for result, and its answer, delivered to the activity like any result, reaches the
 * helper through UserHelper's activity callback. An account gives onSuccess with the Facebook
 * user id, name and picture; RESULT_CANCELED gives onCancel; a result without an account gives
 * onError; another request's result is ignored. The end-to-end test switches a visitor to a
 * Facebook account on the server replacement (port 17080: run under flock /tmp/u8-port.lock).
 */
package com.u8.user.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvoria.defense.GameTestCase;
import com.facebook.login.LoginManager;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IPlatformCallBack;
import com.u8.user.entity.LoginInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class FacebookLoginHelperTest extends GameTestCase {

    private final List<String> results = new ArrayList<>();
    private final IPlatformCallBack<LoginInfo> callBack = new IPlatformCallBack<LoginInfo>() {
        @Override
        public void onSuccess(String platform, LoginInfo info) {
            results.add(platform + " success " + info.getPlatformId() + " " + info.getNickName() + " " + info.getAvatar());
        }

        @Override
        public void onCancel(String platform) {
            results.add(platform + " cancel");
        }

        @Override
        public void onError(String platform, String msg) {
            results.add(platform + " error");
        }
    };

    @Test
    public void signInResults() {
        Intent account = new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-777")
                .putExtra(LoginManager.EXTRA_NAME, "Ann")
                .putExtra(LoginManager.EXTRA_PICTURE_URL, "https://example.com/ann.png");
        answer(Activity.RESULT_OK, account);
        answer(Activity.RESULT_CANCELED, null);
        answer(Activity.RESULT_OK, new Intent());
        answer(Activity.RESULT_OK, null);
        assertEquals(List.of("fb success fb-777 Ann https://example.com/ann.png", "fb cancel", "fb error", "fb error"), results);

        // a result of another request is not the helper's
        FacebookLoginHelper.getInstance().login(callBack);
        shadowOf(activity).getNextStartedActivityForResult();
        FacebookLoginHelper.getInstance().onActivityResult(LoginManager.REQUEST_CODE + 1, Activity.RESULT_OK, account);
        assertEquals(4, results.size());
    }

    private void answer(int resultCode, Intent data) {
        FacebookLoginHelper.getInstance().login(callBack);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(LoginManager.REQUEST_CODE, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
    }

    @Test
    public void switchToFacebookAccountOnServer() throws Exception {
        server();
        U8SDK.getInstance().setU8UserInfo(new U8UserInfo("{\"account_id\":100001,\"access_token\":\"t\",\"platform_type\":\"visitor\",\"platforms\":[]}"));
        UserHelper.getInstance().switchAccount();
        tap("u8_account_login_fb");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-888")
                .putExtra(LoginManager.EXTRA_NAME, "Bo"));

        settle();
        List<JSONObject> switched = unity("NotifySwitchAccount");
        assertEquals(1, switched.size());
        U8UserInfo user = U8SDK.getInstance().getU8UserInfo();
        assertEquals(String.valueOf(user.getAccountId()), switched.get(0).getString("Account"));
        assertTrue(switched.get(0).getString("RawRequest").contains("fb-888"));
        assertTrue(UserHelper.getInstance().isPlatformBind("fb"));
    }
}

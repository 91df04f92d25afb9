/*
 * Switching a visitor to a Facebook account on the server replacement: the sign-in activity is
 * started for result, and its answer, delivered to the activity like any result, reaches the
 * helper through UserHelper's activity callback.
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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class FacebookLoginHelperTest extends GameTestCase {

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

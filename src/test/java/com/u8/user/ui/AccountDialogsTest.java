/*
 * The account pages as a player meets them, on the started u8oversea PlatformActivity with a
 * stored visitor account: account center (id, copy), binding to Google on the server replacement,
 * the bind page and its already-bound clicks, back navigation by isFromAccountCenter, customer
 * service, the protocol page's link, the switch tips and login dialog, and the upgrade tips.
 */
package com.u8.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garvoria.defense.GameTestCase;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IU8LoginCallBack;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.webview.U8WebViewActivity;
import com.u8.user.helper.UserHelper;
import com.u8.user.impl.DialogPageType;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the account dialogs that UserHelper.showDialog opens. Each test starts from a visitor with
 * id 100001 and no bound platforms, with the switch and from-account-center flags cleared. Each
 * step clicks a view, found by resource id name, in a dialog and settles. It then checks which
 * dialog is now the latest and whether the old one still shows, so back navigation is read from
 * dialog order. Sign-ins are checked through the intent the activity started for result, and are
 * completed by handing a result back to the activity. Two tests use the base class's server for
 * login and binding; the rest rely on the stored user alone.
 */
public class AccountDialogsTest extends GameTestCase {

    /**
     * VISITOR has an empty platforms array, so no platform counts as bound. FB_BOUND lists one fb
     * entry, which makes only the Facebook row a bound one.
     */
    private static final String VISITOR = "{\"account_id\":100001,\"access_token\":\"t\",\"platform_type\":\"visitor\",\"platforms\":[]}";
    private static final String FB_BOUND = "{\"account_id\":100002,\"access_token\":\"t\",\"platform_type\":\"fb\","
            + "\"platforms\":[{\"platform_type\":\"fb\",\"platform_id\":\"fb-1\"}]}";

    @Before
    public void storeVisitor() {
        U8SDK.getInstance().setU8UserInfo(new U8UserInfo(VISITOR));
        // UserHelper is a singleton whose flags outlive a test, so both are reset here. A true
        // isFromAccountCenter left over from another test would change where back leads.
        UserHelper.getInstance().setIsSwitch(false);
        UserHelper.getInstance().setFromAccountCenter(false);
    }

    @Test
    public void accountCenterShowsIdAndCopiesIt() {
        Dialog center = open(DialogPageType.ACCOUNT_CENTER);
        assertEquals("Account center", text(center, "u8_domestic_title"));
        assertEquals(View.VISIBLE, view(center, "u8_domestic_back").getVisibility());
        assertEquals("100001", text(center, "u8_domestic_account_center_tv_uid"));

        // Clicking the id copies the plain digits to the clipboard and shows a toast, and the
        // center dialog stays open.
        click(center, "u8_domestic_account_center_tv_uid");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Account id copied", ShadowToast.getTextOfLatestToast());
        assertTrue(center.isShowing());

        click(center, "u8_domestic_back");
        assertFalse(center.isShowing());
    }

    @Test
    public void bindPageFromCenterGoesBackToCenter() {
        Dialog center = open(DialogPageType.ACCOUNT_CENTER);
        // Opening the bind page from the center closes the center and sets isFromAccountCenter.
        // Back on the bind page then reopens a center that shows the same id.
        click(center, "u8_domestic_account_center_rl_bind");
        assertFalse(center.isShowing());
        Dialog bind = latest();
        assertEquals("Bind account", text(bind, "u8_domestic_title"));
        assertEquals("Bind your guest account to Facebook or Google to keep your progress.", text(bind, "u8_domestic_account_des"));
        assertTrue(UserHelper.getInstance().isFromAccountCenter());

        click(bind, "u8_domestic_back");
        assertFalse(bind.isShowing());
        assertEquals("100001", text(latest(), "u8_domestic_account_center_tv_uid"));
    }

    @Test
    public void bindGuestToGoogleOnServer() throws Exception {
        server();
        // The stored visitor is dropped, so login() gets an account from the server before the
        // bind begins.
        U8SDK.getInstance().setU8UserInfo(null);
        login();
        click(open(DialogPageType.ACCOUNT_CENTER), "u8_domestic_account_center_rl_bind");
        tap("u8_domestic_account_center_rl_google");
        // Google sign-in is started for result. Handing back a result with an id token completes
        // the bind, after which gg counts as bound and fb does not.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gg-token-1"));
        settle();
        assertTrue(UserHelper.getInstance().isPlatformBind("gg"));
        assertFalse(UserHelper.getInstance().isPlatformBind("fb"));

        // the center's bind entry: a bound account only gets a toast
        Dialog center = open(DialogPageType.ACCOUNT_CENTER);
        click(center, "u8_domestic_account_center_rl_bind");
        assertEquals("Account already bound", ShadowToast.getTextOfLatestToast());
        // The center is still the latest dialog, which proves the click opened no bind page.
        assertSame(center, latest());
    }

    @Test
    public void alreadyBoundClicksStayPut() {
        U8SDK.getInstance().setU8UserInfo(new U8UserInfo(FB_BOUND));
        // the bind page: the bound Facebook row does nothing, the Google row starts Google sign-in
        Dialog bind = open(DialogPageType.ACCOUNT_BIND);
        click(bind, "u8_domestic_account_center_rl_fb");
        assertTrue(bind.isShowing());
        // The started-for-result queue is read after each click, so null here shows that the
        // Facebook click started no sign-in of its own.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        click(bind, "u8_domestic_account_center_rl_google");
        assertFalse(bind.isShowing());
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void customerServiceBackFollowsWhereItCameFrom() {
        // from the account center, back leads to the account center
        Dialog center = open(DialogPageType.ACCOUNT_CENTER);
        // Opened from the center, the customer service page shows the contact line, and its back
        // button reopens the account center.
        click(center, "u8_domestic_account_center_rl_customer_service");
        Dialog service = latest();
        assertEquals("Customer service", text(service, "u8_domestic_title"));
        assertTrue(text(service, "u8_account_customer_service_contact").startsWith("Email: support@example.com"));
        click(service, "u8_domestic_back");
        assertFalse(service.isShowing());
        assertEquals("Account center", text(latest(), "u8_domestic_title"));
        latest().dismiss();

        // from the switch tips' other-function page, back leads to that page
        Dialog tips = open(DialogPageType.ACCOUNT_SWITCH_TIPS);
        // Button two on the switch tips opens the other-function page. That page hides button one,
        // relabels button two as customer service and aligns its text to the start.
        click(tips, "u8_account_tip_btn_two");
        Dialog other = latest();
        assertEquals("Other options", text(other, "u8_domestic_title"));
        assertEquals(View.GONE, view(other, "u8_account_tip_btn_one").getVisibility());
        assertEquals("Customer service", text(other, "u8_account_tip_btn_two"));
        // Masking with Gravity.START checks only the start bits, so the assertion still passes
        // when a vertical gravity is combined with them.
        assertEquals(Gravity.START, ((TextView) view(other, "u8_account_tip_des")).getGravity() & Gravity.START);
        click(other, "u8_account_tip_btn_two");
        Dialog service2 = latest();
        assertEquals("Customer service", text(service2, "u8_domestic_title"));
        click(service2, "u8_domestic_back");
        assertEquals("Other options", text(latest(), "u8_domestic_title"));
        // and back from the other-function page leads to the switch tips
        click(latest(), "u8_domestic_back");
        assertEquals("Before you switch", text(latest(), "u8_domestic_title"));
    }

    @Test
    public void protocolPageLinkOpensItsPage() {
        Dialog center = open(DialogPageType.ACCOUNT_CENTER);
        click(center, "u8_domestic_account_center_rl_protocol");
        Dialog protocol = latest();
        assertEquals("Terms and privacy", text(protocol, "u8_domestic_title"));
        assertEquals(View.GONE, view(protocol, "u8_account_tip_btn_one").getVisibility());
        TextView back = (TextView) view(protocol, "u8_account_tip_btn_two");
        assertEquals("Back", back.getText().toString());
        assertTrue(back.getBackground() instanceof BitmapDrawable);

        TextView des = (TextView) view(protocol, "u8_account_tip_des");
        Spanned text = (Spanned) des.getText();
        // There must be exactly one ClickableSpan over "User Agreement", starting and ending
        // exactly at that phrase's bounds.
        int start = text.toString().indexOf("User Agreement");
        assertTrue(start >= 0);
        ClickableSpan[] spans = text.getSpans(start, start + "User Agreement".length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + "User Agreement".length(), text.getSpanEnd(spans[0]));
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // updateDrawState must paint the link in #FF0094FF.
        assertEquals(Color.parseColor("#FF0094FF"), paint.getColor());

        // Clicking the span starts U8WebViewActivity with the agreement address in the url extra.
        // The page built from that intent takes the link text as its title, and closing the page
        // leaves the protocol dialog showing.
        spans[0].onClick(des);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(U8WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/garvoria/user-agreement.html", web.getStringExtra("url"));
        U8WebViewActivity page = Robolectric.buildActivity(U8WebViewActivity.class, web).setup().get();
        assertEquals("User Agreement", ((TextView) ResourceHelper.getView(page, "R.id.u8_p_title")).getText().toString());
        ResourceHelper.getView(page, "R.id.u8_p_back").performClick();
        assertTrue(page.isFinishing());
        assertTrue(protocol.isShowing());

        // The protocol dialog's Back button closes it and returns to the account center.
        click(protocol, "u8_account_tip_btn_two");
        assertFalse(protocol.isShowing());
        assertEquals("Account center", text(latest(), "u8_domestic_title"));
    }

    @Test
    public void switchTipsLeadToLoginDialogAndCancelledSignInFails() {
        // The message list is cleared, so the later check for NotifySwitchAccountStart sees only
        // messages sent during this test.
        UnityPlayer.messages.clear();
        Dialog center = open(DialogPageType.ACCOUNT_CENTER);
        click(center, "u8_domestic_account_center_rl_switch");
        Dialog tips = latest();
        assertEquals("Before you switch", text(tips, "u8_domestic_title"));
        assertEquals("Switch account", text(tips, "u8_account_tip_btn_one"));
        assertEquals("Other options", text(tips, "u8_account_tip_btn_two"));
        assertEquals(Gravity.CENTER, ((TextView) view(tips, "u8_account_tip_des")).getGravity());

        // Switch account on the tips closes them and opens the login dialog, which has no back
        // button and offers Facebook, Google and guest entries.
        click(tips, "u8_account_tip_btn_one");
        assertFalse(tips.isShowing());
        Dialog login = latest();
        assertEquals("Switch account", text(login, "u8_domestic_title"));
        assertEquals(View.GONE, view(login, "u8_domestic_back").getVisibility());
        assertEquals("Facebook", text(login, "u8_account_login_fb"));
        assertEquals("Google", text(login, "u8_account_login_gg"));
        assertEquals("Play as guest", text(login, "u8_account_login_visitor"));

        // The Facebook button closes the dialog and starts sign-in for result with LoginManager's
        // action and request code. It also sends the switch-start message.
        click(login, "u8_account_login_fb");
        assertFalse(login.isShowing());
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(LoginManager.REQUEST_CODE, signIn.requestCode);
        assertTrue(String.join("\n", UnityPlayer.messages).contains("NotifySwitchAccountStart"));

        // the switch cleared the account, so a cancelled sign-in is a login failure
        List<String> failures = new ArrayList<>();
        U8SDK.getInstance().addLoginCallBack(new IU8LoginCallBack<U8UserInfo>() {
            @Override
            public void onLoginSuccess(U8UserInfo userInfo) {
                failures.add("success " + userInfo.getAccountId());
            }

            @Override
            public void onLoginFail(String msg) {
                failures.add(msg);
            }
        });
        // A cancelled result with no data must reach the login callback as the single failure "fb,
        // cancel login", with no success reported.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(List.of("fb, cancel login"), failures);
    }

    @Test
    public void upgradeTipsLeadToBindPageWithNoWayBack() {
        Dialog tips = open(DialogPageType.ACCOUNT_UPGRADE_TIPS);
        assertEquals("Tips", text(tips, "u8_domestic_title"));
        assertEquals(View.GONE, view(tips, "u8_domestic_back").getVisibility());
        assertTrue(text(tips, "u8_account_tip_des").contains("100001"));
        assertEquals("Bind now", text(tips, "u8_account_tip_btn_one"));
        assertEquals("Later", text(tips, "u8_account_tip_btn_two"));

        // The flag is set true before Bind now, and the bind page opened from the upgrade tips
        // must clear it. Back then has no page to return to: the bind dialog closes and remains
        // the latest dialog.
        UserHelper.getInstance().setFromAccountCenter(true);
        click(tips, "u8_account_tip_btn_one");
        assertFalse(tips.isShowing());
        Dialog bind = latest();
        assertEquals("Bind account", text(bind, "u8_domestic_title"));
        assertFalse(UserHelper.getInstance().isFromAccountCenter());
        click(bind, "u8_domestic_back");
        assertFalse(bind.isShowing());
        assertSame(bind, latest());
    }

    /**
     * Every opener asserts that a dialog is showing, so a page that fails to open stops the test
     * here.
     */
    private Dialog open(DialogPageType type) {
        UserHelper.getInstance().showDialog(type);
        Dialog dialog = latest();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String idName) {
        // Ids are looked up by name at run time. A zero id or a missing view fails with the id
        // name as the message.
        int id = ResourceHelper.getIdentifier(activity, "R.id." + idName);
        assertNotEquals(idName, 0, id);
        View view = dialog.findViewById(id);
        assertNotNull(idName, view);
        return view;
    }

    private String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    private void click(Dialog dialog, String idName) {
        // performClick returns true only when a click listener was called, so a view with no
        // listener fails here. settle() follows every click, before the next check.
        assertTrue(idName, view(dialog, idName).performClick());
        settle();
    }
}

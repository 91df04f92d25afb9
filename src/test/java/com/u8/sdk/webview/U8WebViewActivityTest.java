/*
 * The SDK's web page opened from the started game: title, back through the page's history then
 * closing, the full-screen page, the page script's U8SDK.exit(), and an mqqwpa link, which asks
 * first and, allowed, leaves for QQ and closes the page on return, or, refused, goes back.
 */
package com.u8.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvoria.defense.GameTestCase;
import com.u8.sdk.utils.ResourceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/**
 * Drives U8WebViewActivity the way the started game would. openUrl on the game activity records an
 * Intent, and open() takes it from the shadow and builds a fully set-up page from it. The first
 * test checks the title, the loaded URL, back stepping through a two-entry history before
 * finishing, the hidden title bar in full-screen mode, and the script interface's exit. The second
 * test installs a package for the mqqwpa handler and hands such a link to the page's
 * WebViewClient, answering the confirm dialog with allow once and with cancel once.
 */
public class U8WebViewActivityTest extends GameTestCase {

    private ActivityController<U8WebViewActivity> open(boolean isFull) {
        U8WebViewActivity.openUrl(activity, "https://example.com/help", "Help", isFull);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so the page's views and its
        // first load exist when open() returns.
        return Robolectric.buildActivity(U8WebViewActivity.class, intent).setup();
    }

    private static WebView web(U8WebViewActivity page) {
        return (WebView) ResourceHelper.getView(page, "R.id.u8_p_webprotocol");
    }

    @Test
    public void titleBackThroughHistoryFullScreenAndPageExit() throws Exception {
        U8WebViewActivity page = open(false).get();
        assertEquals("Help", ((TextView) ResourceHelper.getView(page, "R.id.u8_p_title")).getText().toString());
        assertEquals("https://example.com/help", shadowOf(web(page)).getLastLoadedUrl());
        // The player followed a link on the page.
        shadowOf(web(page)).pushEntryToHistory("https://example.com/help");
        shadowOf(web(page)).pushEntryToHistory("https://example.com/faq");
        View back = ResourceHelper.getView(page, "R.id.u8_p_back");
        back.performClick();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());

        U8WebViewActivity full = open(true).get();
        assertEquals(View.GONE, ResourceHelper.getView(full, "R.id.u8_p_titlebar").getVisibility());
        // The object registered under the script name U8SDK is taken from the shadow. Its exit
        // method is called through reflection, and setAccessible(true) lets that call reach a
        // method that may not be public.
        Object script = shadowOf(web(full)).getJavascriptInterface("U8SDK");
        Method exit = script.getClass().getDeclaredMethod("exit");
        exit.setAccessible(true);
        exit.invoke(script);
        assertTrue(full.isFinishing());
    }

    @Test
    public void anMqqwpaLinkAsksFirst() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        String link = "mqqwpa://im/chat?chat_type=wpa&uin=10001";

        ActivityController<U8WebViewActivity> allowed = open(false);
        WebView web = web(allowed.get());
        // The link reaches the page through its WebViewClient's onPageStarted, and the dialog
        // tapped next answers it.
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        tap("u8_secondary_confirm_allow");
        assertEquals(link, shadowOf(allowed.get()).getNextStartedActivity().getDataString());
        assertFalse(allowed.get().isFinishing());
        // Pausing and then resuming models the player coming back from the handler app. The page
        // is still open before this step and finishing only after it, so only the return closes
        // the page.
        allowed.pause().resume();
        assertTrue(allowed.get().isFinishing());

        U8WebViewActivity refused = open(false).get();
        web = web(refused);
        // With history present, refusing must go back exactly once rather than close the page, and
        // must start no activity.
        shadowOf(web).pushEntryToHistory("https://example.com/help");
        shadowOf(web).pushEntryToHistory("https://example.com/faq");
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null);
        tap("u8_secondary_confirm_cancel");
        assertEquals(null, shadowOf(refused).getNextStartedActivity());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}

/*
 * Shows a URL in an activity hosting a WebView. It is started through openUrl with url, title and
 * isFull intent extras, which onCreate reads before building the view. initWebView sets up the
 * page and exposes a JavaScript object named U8SDK whose exit() closes the activity. initTitle
 * either hides the title bar or wires a back button that walks the WebView history.
 * MyWebViewClient intercepts mqqwpa links and asks the user to confirm: on allow it hands the link
 * to an external app and sets isStartQQ so the next onResume closes the page, and on refusal it
 * sets isCancel.
 */
package com.u8.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u8.sdk.permission.U8SecondaryConfirmationDialog;
import com.u8.sdk.utils.KeyBoardListener;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.SDKTools;

public class U8WebViewActivity extends Activity {

    private WebView webview;
    private String url;
    private String title;
    private boolean isFull;
    //是否是启动QQ
    private boolean isStartQQ = false;
    /**
     * Set once the user declines an mqqwpa jump and never reset, so later mqqwpa links are ignored
     * and the back button closes the page instead of going back.
     */
    private boolean isCancel = false;

    public static void openUrl(Activity activity, String url, String title) {
        openUrl(activity, url, title, false);
    }

    /**
     * Any failure while building or starting the intent is caught and only printed, so callers get
     * no signal that nothing opened.
     */
    public static void openUrl(Activity activity, String url, String title, boolean isFull) {
        try {
            Intent intent = new Intent(activity, U8WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("isFull", isFull);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name at runtime, and initWebView and initTitle find
        // their views inside it, so both must run after this call.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.u8_protocol_webview"));

        // Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyBoardListener.getInstance(this).init();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        isFull = intent.getBooleanExtra("isFull", false);

        LogUtil.d("u8 webView" + " title:" + title + ";url:" + url);
        initWebView();
        initTitle();
    }

    private void initWebView() {

        webview = (WebView) ResourceHelper.getView(this, "R.id.u8_p_webprotocol");
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // With no cache, every open fetches the page again; wide viewport plus overview mode fit
        // the page to the screen width.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // Page scripts can call U8SDK.exit() to close this activity; the bridge call arrives off
        // the main thread and goes straight to finish().
        webview.addJavascriptInterface(new JsCallInterface(new CallBack() {
            @Override
            public void onExit() {
                finish();
            }
        }), "U8SDK");
        MyWebViewClient client = new MyWebViewClient();
        webview.setWebViewClient(client);
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);

    }

    private void initTitle() {
        // With isFull the whole title bar is removed along with its back button, so only system
        // back or the page's exit() closes the page.
        if (isFull) {
            RelativeLayout titlebar = (RelativeLayout) ResourceHelper.getView(this, "R.id.u8_p_titlebar");
            titlebar.setVisibility(View.GONE);
        } else {
            TextView text = (TextView) ResourceHelper.getView(this, "R.id.u8_p_title");
            // A null or empty title leaves the layout's default text in place.
            if (!TextUtils.isEmpty(title)) {
                text.setText(title);
            }
            LinearLayout layout = (LinearLayout) ResourceHelper.getView(this, "R.id.u8_p_back");
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Back steps through the history until none is left and then closes; after a
                    // declined mqqwpa jump it closes right away.
                    if (webview.canGoBack() && !isCancel) {
                        webview.goBack();
                    } else {
                        finishPage();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从Q群返回
        if (isStartQQ) {
            finishPage();
        }
    }

    private void finishPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * 协议弹窗退出时，防止webview内存泄漏
     * 销毁webview
     */
    public void destroyWebView() {
        try {
            if (webview != null) {
                webview.clearHistory();
                webview.clearCache(true);
                webview.loadUrl("about:blank");
                webview.freeMemory();
                webview.destroy();
                webview = null;
            }
        } catch (Throwable e) {

        }
    }

    class MyWebViewClient extends WebViewClient {

        //记录上一条有效的url
        private String lastUrl;

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            // mqqwpa URLs never reach the default handler. When the target app is missing or a
            // jump was already declined, nothing more happens.
            if (url.startsWith("mqqwpa")) {//点击客服反馈QQ的原生跳转
                if (!SDKTools.isQQClientAvailable(U8WebViewActivity.this) || isCancel) {
                    return;
                } else {
                    // onAllow stops the load and sends the URL out as ACTION_VIEW. onCancel goes
                    // back, reloads lastUrl and sets isCancel.
                    U8SecondaryConfirmationDialog.showDialog(U8WebViewActivity.this, new U8SecondaryConfirmationDialog.ISecondConfirmListener() {
                        @Override
                        public void onAllow() {
                            view.stopLoading();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            isStartQQ = true;
                        }

                        @Override
                        public void onCancel() {
                            view.goBack();
                            view.loadUrl(lastUrl);
                            isCancel = true;
                        }
                    });
                }
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels an mqqwpa load that cannot be handled; otherwise the URL
            // falls through to the default handling.
            if (url.startsWith("mqqwpa")) {
                if (!SDKTools.isQQClientAvailable(U8WebViewActivity.this) || isCancel) {
                    return true;
                }
            } else {
                lastUrl = url;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private static class JsCallInterface {
        private final CallBack callBack;

        public JsCallInterface(CallBack callBack) {
            this.callBack = callBack;
        }

        @JavascriptInterface
        public void exit() {
            if (callBack != null) {
                callBack.onExit();
            }
        }
    }

    private interface CallBack {
        void onExit();
    }
}

/*
 * Joins the game bridge to the SDK. init registers one SDK listener that forwards to the game's
 * init callback, then starts U8SDK. login and customPay each register one forwarding callback
 * with U8SDK the first time and answer the game's latest callback, so callbacks never pile up.
 * Account, float-ball and action calls go to the plugin facades; lifecycle calls go to U8SDK.
 */
package com.u8.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.PayError;
import com.u8.sdk.entity.pay.PayParams;
import com.u8.sdk.entity.pay.U8PayInfo;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.impl.IU8InitCallBack;
import com.u8.sdk.impl.IU8LoginCallBack;
import com.u8.sdk.impl.IU8PayCallBack;
import com.u8.sdk.impl.IU8SDKListener;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;

/**
 * The three game callbacks live in fields that are replaced on every call, while the forwarders
 * are final objects. Whatever U8SDK holds therefore always reaches the callback the game gave
 * last.
 */
public class GamePlatform {

    private static final GamePlatform instance = new GamePlatform();

    /**
     * init sets this before it registers sdkListener, so SDK events that arrive after init always
     * find it.
     */
    private IU8InitCallBack initCallBack;
    private IU8LoginCallBack<U8UserInfo> loginCallBack;
    private IU8PayCallBack<U8PayInfo> payCallBack;

    public static GamePlatform getInstance() {
        return instance;
    }

    /**
     * The same object is used on every init call, so events reach whichever IU8InitCallBack init
     * stored most recently.
     */
    private final IU8SDKListener sdkListener = new IU8SDKListener() {
        @Override
        public void onInitSuccess() {
            initCallBack.onInitSuccess();
        }

        @Override
        public void onInitFail(String msg) {
            initCallBack.onInitFail(msg);
        }

        @Override
        public void onBindSuccess(U8UserInfo userInfo) {
            initCallBack.onBindSuccess(userInfo);
        }

        @Override
        public void onBindFail(String msg) {
            initCallBack.onBindFail(msg);
        }

        @Override
        public void onSwitchAccountStart() {
            initCallBack.onSwitchAccountStart();
        }

        @Override
        public void onSwitchAccount(U8UserInfo userInfo) {
            initCallBack.onSwitchAccount(userInfo);
        }

        @Override
        public void onSwitchAccountFail(String msg) {
            initCallBack.onSwitchAccountFail(msg);
        }

        // Generic results are dropped here. The unbind and switch-bind methods of IU8InitCallBack
        // are never called from this listener.
        @Override
        public void onResult(int code, String msg) {
        }

        @Override
        public void onLogout() {
            initCallBack.onLogout();
        }
    };

    /**
     * Reads loginCallBack when each result arrives, so the result of an earlier login that
     * finishes late goes to the callback of the latest login call.
     */
    private final IU8LoginCallBack<U8UserInfo> sdkLoginCallBack = new IU8LoginCallBack<U8UserInfo>() {
        @Override
        public void onLoginSuccess(U8UserInfo userInfo) {
            loginCallBack.onLoginSuccess(userInfo);
        }

        @Override
        public void onLoginFail(String msg) {
            loginCallBack.onLoginFail(msg);
        }
    };

    /**
     * Reads payCallBack when each result arrives, so an earlier payment that finishes after a
     * newer customPay call reports to the newer callback.
     */
    private final IU8PayCallBack<U8PayInfo> sdkPayCallBack = new IU8PayCallBack<U8PayInfo>() {
        @Override
        public void onPaySuccess(U8PayInfo payInfo) {
            payCallBack.onPaySuccess(payInfo);
        }

        @Override
        public void onPayCancel() {
            payCallBack.onPayCancel();
        }

        @Override
        public void onPayFail(PayError error) {
            payCallBack.onPayFail(error);
        }
    };

    /**
     * The callback is stored and the listener registered before U8SDK.init starts, so success or
     * failure reported during init reaches the game.
     */
    public void init(Activity activity, IU8InitCallBack callBack) {
        initCallBack = callBack;
        U8SDK.getInstance().addSDKListener(sdkListener);
        U8SDK.getInstance().init(activity);
    }

    /**
     * Stores the callback, points U8SDK at this activity and registers the forwarder, all before
     * U8User.login runs, so a result delivered during login already finds them.
     */
    public void login(Activity activity, IU8LoginCallBack<U8UserInfo> callBack) {
        loginCallBack = callBack;
        U8SDK.getInstance().setContext(activity);
        U8SDK.getInstance().addLoginCallBack(sdkLoginCallBack);
        U8User.getInstance().login();
    }

    public void logout() {
        U8User.getInstance().logout();
    }

    /**
     * Same order as login. payParams is handed to U8Pay without any field being checked here.
     */
    public void customPay(Activity activity, PayParams payParams, IU8PayCallBack<U8PayInfo> callBack) {
        payCallBack = callBack;
        U8SDK.getInstance().setContext(activity);
        U8SDK.getInstance().addU8PayCallBack(sdkPayCallBack);
        U8Pay.getInstance().pay(payParams);
    }

    public void showFloatOrHide(boolean show) {
        U8User.getInstance().showFloatOrHide(show);
    }

    /**
     * Each action method passes the SDKParams unchanged to the matching U8Action call;
     * actionLeveUp maps to levelUp.
     */
    public void actionLogin(SDKParams params) {
        U8Action.getInstance().login(params);
    }

    public void actionRegister(SDKParams params) {
        U8Action.getInstance().register(params);
    }

    public void actionCreateRole(SDKParams params) {
        U8Action.getInstance().createRole(params);
    }

    public void actionEnterGame(SDKParams params) {
        U8Action.getInstance().enterGame(params);
    }

    public void actionLeveUp(SDKParams params) {
        U8Action.getInstance().levelUp(params);
    }

    public void actionTask(SDKParams params) {
        U8Action.getInstance().task(params);
    }

    /**
     * U8SDK sees these lifecycle events only if the game's activity calls these methods from its
     * own matching callbacks; each one forwards the call unchanged.
     */
    public void onStart() {
        U8SDK.getInstance().onStart();
    }

    public void onPause() {
        U8SDK.getInstance().onPause();
    }

    public void onResume() {
        U8SDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        U8SDK.getInstance().onStop();
    }

    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
    }

    public void onRestart() {
        U8SDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration configuration) {
        U8SDK.getInstance().onConfigurationChanged(configuration);
    }

    /**
     * Passes all three arrays unchanged to U8SDK; the singular name matches IActivityCallback, not
     * the platform's method.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}

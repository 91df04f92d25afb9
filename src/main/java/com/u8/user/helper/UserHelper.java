/*
 * Coordinates the SDK's account flows: the login, bind, account center, switch, customer service,
 * protocol and upgrade-prompt dialogs, plus the auto-login check, guest login and Google or
 * Facebook login. showDialog is the single entry that maps a DialogPageType to a builder method,
 * and dialog listeners call back into the shared instance to move between pages. Every third-party
 * login reports to loginCallBackResult, which sends a LoginRequest when no user is logged in, or a
 * BindRequest when one is and the platform is not yet bound. The isSwitch flag, set by
 * switchAccount and cleared by logout, decides whether success is reported as an account switch or
 * a plain login.
 */
package com.u8.user.helper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.adapter.ActivityCallbackAdapter;
import com.u8.sdk.adapter.DefaultU8SDKListener;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.impl.IPlatformCallBack;
import com.u8.sdk.plugin.U8ThinkingData;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.user.entity.CommonDialogBuilder;
import com.u8.user.entity.DialogBuilder;
import com.u8.user.entity.JumpUrlInfo;
import com.u8.user.entity.LoginInfo;
import com.u8.user.impl.DialogPageType;
import com.u8.user.impl.IAccountListener;
import com.u8.user.impl.IDialogListener;
import com.u8.user.request.BindRequest;
import com.u8.user.request.CheckAutoLoginRequest;
import com.u8.user.request.LoginRequest;
import com.u8.user.request.VisitorLoginRequest;
import com.u8.user.ui.AccountBindDialog;
import com.u8.user.ui.AccountCenterDialog;
import com.u8.user.ui.AccountCommonTipDialog;
import com.u8.user.ui.AccountCustomerServiceDialog;
import com.u8.user.ui.AccountLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class UserHelper {

    private static final String TAG = "UserHelper, ";
    /**
     * Holder idiom: the single instance, and so the listener registration done in the constructor,
     * is created on the first getInstance call.
     */
    private static class UserHelperHandler{
        private static final UserHelper instance = new UserHelper();
    }

    public static UserHelper getInstance() {
        return UserHelperHandler.instance;
    }

    /**
     * True while a CheckAutoLoginRequest is in flight; every callback of that request clears it,
     * so a doCheckAutoLogin call made meanwhile is dropped.
     */
    private boolean isChecking;
    /**
     * Stays true from switchAccount until logout. It is read for the login dialog's title and when
     * reporting success from guest login and from the third-party login and bind requests.
     */
    private boolean isSwitch;
    /**
     * Decides where back navigation from the bind and customer service pages leads; the upgrade
     * and other-function dialogs set it false before opening those pages.
     */
    private boolean isFromAccountCenter;     //是否来自于账户中心

    /**
     * Time in milliseconds of the last call that isQuickClick accepted.
     */
    private long lastClickTime;

    /**
     * Registers the activity-result callback and the SDK listener; since getInstance builds the
     * object only once, the registration happens once through that path.
     */
    public UserHelper() {
        setIsSwitch(false);
        initListener();
    }

    /**
     * Prepares both platform helpers; Google's init builds its sign-in client here, so a missing
     * client id is reported at this point.
     */
    public void init() {
        GoogleLoginHelper.getInstance().init();
        FacebookLoginHelper.getInstance().init();
    }

    private void initListener() {

        //初始化FB及Google登录回调
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Every activity result goes to FacebookLoginHelper whatever its request code;
                // Google gets the data only when the code equals GOOGLE_RESULT_CODE.
                FacebookLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                if (requestCode == GoogleLoginHelper.GOOGLE_RESULT_CODE) {
                    GoogleLoginHelper.getInstance().handleSignInResult(data);
                }
            }
        });

        U8SDK.getInstance().addSDKListener(new DefaultU8SDKListener() {
            @Override
            public void onLogout() {
                super.onLogout();
            }
        });
    }

    public boolean isFromAccountCenter() {
        return isFromAccountCenter;
    }

    public void setFromAccountCenter(boolean fromAccountCenter) {
        isFromAccountCenter = fromAccountCenter;
    }

    private boolean isQuickClick() {
        long currentTime = System.currentTimeMillis();
        // Math.abs also rejects a clock that moved backwards. Example: calls at 1000 ms and then
        // 1300 ms give 300 < 500, so the second returns true and lastClickTime stays 1000; a call
        // at 1600 ms gives 600, which is accepted and stored.
        if (Math.abs(currentTime - lastClickTime) < 500) {
            //连续点击
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    /**
     * Every call builds and shows a new dialog, and nothing here closes the previous one; an
     * unlisted type does nothing.
     */
    public void showDialog(DialogPageType type) {
        switch (type) {
            case ACCOUNT_CENTER :
                showAccountCenterDialog();
                break;
            case ACCOUNT_LOGIN:
                showAccountLoginDialog();
                break;
            case ACCOUNT_LOGOUT:
                showAccountOtherDialog();
                break;
            case ACCOUNT_BIND :
                showAccountBindDialog();
                break;
            case ACCOUNT_SWITCH_TIPS:
                showAccountSwitchTipDialog();
                break;
            case CUSTOMER_SERVICE:
                showCustomerServiceDialog();
                break;
            case PROTOCOL_SERVICE :
                showProtocolServiceDialog();
                break;
            case ACCOUNT_UPGRADE_TIPS:
                showAccountUpgradeDialog();
                break;
            default:break;
        }
    }

    private void showAccountLoginDialog() {
        DialogBuilder builder = new DialogBuilder();
        // The title depends on isSwitch, which is why switchAccount sets the flag before it opens
        // this page.
        String title = isSwitch() ? getString("R.string.u8_account_switch_title") : getString("R.string.u8_account_login");
        builder.setTitle(title);
        builder.setShowGoBack(false);
        AccountLoginDialog dialog = new AccountLoginDialog(builder);
        dialog.setListener(new IAccountListener<AccountLoginDialog>() {
            @Override
            public void onOtherLogin(AccountLoginDialog dialog, String from) {
                // from is the platform tag the dialog sends: "fb" and "gg" start third-party
                // login, "visitor" starts guest login, and anything else is only logged.
                switch (from) {
                    case "fb":
                        facebookLogin();
                        break;
                    case "gg":
                        googleLogin();
                        break;
                    case "visitor":
                        visitorLogin();
                        break;
                    default:LogUtil.e("暂时不支持当前平台的登录:"+from);break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Turns a finished login or bind into the SDK's switch-success or login-success event, chosen
     * by the flag passed in rather than by the field.
     */
    public void handleLoginBindSuccessCallBack(boolean isSwitch, U8UserInfo userInfo) {
        if (isSwitch) {
            U8SDK.getInstance().onSwitchAccountSuccess(userInfo);
        } else {
            U8SDK.getInstance().onLoginSuccess(userInfo);
        }
    }

    private void showAccountCenterDialog() {
        DialogBuilder builder = new DialogBuilder();
        String title = getString("R.string.u8_account_user_center");
        builder.setTitle(title);
        AccountCenterDialog dialog = new AccountCenterDialog(builder);
        dialog.show();
    }

    private void showAccountBindDialog() {
        DialogBuilder builder = new DialogBuilder();
        String title = getString("R.string.u8_account_bind_title");
        builder.setTitle(title);
        AccountBindDialog dialog = new AccountBindDialog(builder);
        dialog.setListener(new IAccountListener<AccountBindDialog>() {
            @Override
            public void onGoBack(AccountBindDialog dialog) {
                // Back reopens the account center only when this page was reached from it;
                // otherwise no page follows.
                if (isFromAccountCenter()) {
                    UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_CENTER);
                }
            }

            @Override
            public void onOtherLogin(AccountBindDialog dialog, String from) {
                // Only Facebook and Google can be bound here; any other tag is ignored.
                switch (from) {
                    case "fb":
                        facebookLogin();
                        break;
                    case "gg":
                        googleLogin();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void showAccountSwitchTipDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder();
        builder.setTitle(getString("R.string.u8_account_switch_tips_title"));
        builder.setDes(getString("R.string.u8_account_switch_tip_des"));
        builder.setDesGravity(Gravity.CENTER);
        builder.setTxtOneButton(getString("R.string.u8_account_switch_title"));
        builder.setTxtTwoButton(getString("R.string.u8_account_other_function"));
        AccountCommonTipDialog dialog = new AccountCommonTipDialog(builder);
        dialog.setListener(new IDialogListener<AccountCommonTipDialog>() {
            @Override
            public void onButtonClick(AccountCommonTipDialog dialog, ButtonType type) {
                switch (type) {
                    // Button one starts an account switch; button two opens the other-function
                    // page, which is the ACCOUNT_LOGOUT type.
                    case ONE:
                        UserHelper.getInstance().switchAccount();
                        break;
                    case TWO:
                        UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_LOGOUT);
                        break;
                    default:break;
                }
            }

            @Override
            public void onGoBack(AccountCommonTipDialog dialog) {
                UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_CENTER);
            }
        });
        dialog.show();
    }

    private void showAccountOtherDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder();
        String title = getString("R.string.u8_account_other_function");
        builder.setTitle(title);
        String content = getString("R.string.u8_account_other_function_des");
        builder.setDes(content);
        builder.setDesGravity(Gravity.START);
        builder.setTxtOneButton(getString("R.string.u8_account_switch_title"));
        // Button one is hidden, so only button two, customer service, does anything.
        builder.setShowOneButton(false);
        builder.setTxtTwoButton(getString("R.string.u8_account_customer_service"));
        builder.setTwoButtonBg(getDrawable("R.drawable.u8_dialog_account_button_normal"));
        AccountCommonTipDialog dialog = new AccountCommonTipDialog(builder);
        dialog.setListener(new IDialogListener<AccountCommonTipDialog>() {
            @Override
            public void onButtonClick(AccountCommonTipDialog dialog, ButtonType type) {
                if (type == ButtonType.TWO) {
                    // Clearing the flag makes the customer service page's back button come back to
                    // this page instead of the account center.
                    UserHelper.getInstance().setFromAccountCenter(false);
                    UserHelper.getInstance().showDialog(DialogPageType.CUSTOMER_SERVICE);
                }
            }

            @Override
            public void onGoBack(AccountCommonTipDialog dialog) {
                UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_SWITCH_TIPS);
            }
        });
        dialog.show();
    }

    /**
     * Ignored when called within 500 ms of the last accepted call, or while an earlier check is
     * still running.
     */
    public void doCheckAutoLogin() {
        if (isQuickClick()) {
            return;
        }

        if (isChecking) {
            LogUtil.d(TAG + "check auto login, checking...");
            return;
        }

        // Set before the request is sent, so a call that arrives while the request is pending sees
        // it.
        isChecking = true;

        CheckAutoLoginRequest request = new CheckAutoLoginRequest();
        request.doPost(new NetworkCallback() {
            @Override
            public void error(String message) {
                // On a network or API failure the cached user is cleared and guest login is tried
                // instead, so a failed check falls back to a visitor account.
                isChecking = false;
                U8SDK.getInstance().setU8UserInfo(null);
                visitorLogin();
            }

            @Override
            public void errorApi(int errorCode, String errorMsg) {
                isChecking = false;
                U8SDK.getInstance().setU8UserInfo(null);
                visitorLogin();
            }

            @Override
            public void successful(String responseDataStr) {
                isChecking = false;

                //自动登录成功
                U8UserInfo u8UserInfo = U8SDK.getInstance().getU8UserInfo();
                U8SDK.getInstance().onLoginSuccess(u8UserInfo);

                //判断是否显示未绑定弹窗
                if (!U8SDK.getInstance().isVisitor()) {
                    return;
                }
                showDialog(DialogPageType.ACCOUNT_UPGRADE_TIPS);
            }
        });
    }

    private void showAccountUpgradeDialog() {
        // The current account id fills the placeholder in the upgrade description.
        String content = String.format(getString("R.string.u8_account_tips_upgrade_des"), U8SDK.getInstance().getAccountId());

        CommonDialogBuilder builder = new CommonDialogBuilder();
        String title = getString("R.string.u8_account_tips_title");
        builder.setTitle(title);
        builder.setDes(content);
        builder.setDesGravity(Gravity.CENTER);
        builder.setShowGoBack(false);
        builder.setTxtOneButton(getString("R.string.u8_account_upgrade"));
        builder.setTxtTwoButton(getString("R.string.u8_account_jump_next"));
        AccountCommonTipDialog dialog = new AccountCommonTipDialog(builder);
        dialog.setListener(new IDialogListener<AccountCommonTipDialog>() {
            @Override
            public void onButtonClick(AccountCommonTipDialog dialog, ButtonType type) {
                switch (type) {
                    // Only button one does anything: it opens the bind page with the flag cleared,
                    // so going back from that page leads nowhere.
                    case ONE:
                        UserHelper.getInstance().setFromAccountCenter(false);
                        UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_BIND);
                        break;
                    default:break;
                }
            }
            @Override
            public void onGoBack(AccountCommonTipDialog dialog) {

            }
        });
        dialog.show();
    }

    private void showCustomerServiceDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder();
        builder.setTitle(getString("R.string.u8_account_customer_service"));
        AccountCustomerServiceDialog dialog = new AccountCustomerServiceDialog(builder);
        dialog.setListener(new IDialogListener<AccountCustomerServiceDialog>() {
            @Override
            public void onButtonClick(AccountCustomerServiceDialog dialog, ButtonType type) {

            }

            @Override
            public void onGoBack(AccountCustomerServiceDialog dialog) {
                // Back returns to the page this was opened from: the account center if the flag is
                // set, otherwise the other-function page.
                if (isFromAccountCenter()) {
                    showDialog(DialogPageType.ACCOUNT_CENTER);
                } else {
                    showDialog(DialogPageType.ACCOUNT_LOGOUT);
                }
            }
        });
        dialog.show();
    }

    private void showProtocolServiceDialog() {
        // The agreement and policy names fill the description and are reused below as JumpUrlInfo
        // keys, so the text in the description matches its link keys.
        String content = String.format(getString("R.string.u8_account_tips_protocol_des"), getString("R.string.u8_account_user_agreement"), getString("R.string.u8_account_privacy_policy"));
        CommonDialogBuilder builder = new CommonDialogBuilder();
        String title = getString("R.string.u8_account_protocol_service");
        builder.setTitle(title);
        builder.setDes(content);
        builder.setDesGravity(Gravity.START);
        builder.setShowOneButton(false);
        builder.setTxtTwoButton(getString("R.string.u8_account_back"));
        builder.setTwoButtonBg(getDrawable("R.drawable.u8_dialog_account_button_normal"));

        // Turns on links in the description; which text becomes a link comes from the JumpUrlInfo
        // list set below.
        builder.setDesNeedJumpUrl(true);

        List<JumpUrlInfo> infoList = new ArrayList<>();
        JumpUrlInfo info = new JumpUrlInfo();
        info.setKey(getString("R.string.u8_account_user_agreement"));
        info.setTitle(getString("R.string.u8_account_user_agreement_title"));
        info.setJumpUrl(getString("R.string.boom_games_user_agreement"));
        info.setKeyColor("#FF0094FF");
        infoList.add(info);
        info = new JumpUrlInfo();
        info.setKey(getString("R.string.u8_account_privacy_policy"));
        info.setTitle(getString("R.string.u8_account_privacy_policy_title"));
        info.setJumpUrl(getString("R.string.boom_games_privacy_policy"));
        info.setKeyColor("#FF0094FF");
        infoList.add(info);

        // The list order follows the add calls: user agreement first, then privacy policy.
        builder.setDesJumpInfoList(infoList);
        AccountCommonTipDialog dialog = new AccountCommonTipDialog(builder);
        dialog.setListener(new IDialogListener<AccountCommonTipDialog>() {
            @Override
            public void onButtonClick(AccountCommonTipDialog dialog, ButtonType type) {
                switch (type) {
                    case TWO:
                        // Both the back button and the return button lead to the account center.
                        showDialog(DialogPageType.ACCOUNT_CENTER);
                        break;
                    default:break;
                }
            }

            @Override
            public void onGoBack(AccountCommonTipDialog dialog) {
                showDialog(DialogPageType.ACCOUNT_CENTER);
            }
        });
        dialog.show();
    }

    public void visitorLogin() {
        VisitorLoginRequest request = new VisitorLoginRequest();
        // The request itself reports a failure to the SDK (a login or switch fail), so error and
        // errorApi have nothing to add.
        request.doPost(new NetworkCallback() {
            @Override
            public void error(String message) {

            }

            @Override
            public void errorApi(int errorCode, String errorMsg) {

            }

            @Override
            public void successful(String res) {
                U8UserInfo u8UserInfo = U8SDK.getInstance().getU8UserInfo();
                // The user stored in U8SDK is reported as a switch or as a login, depending on
                // isSwitch.
                if (isSwitch()) {
                    U8SDK.getInstance().onSwitchAccountSuccess(u8UserInfo);
                } else {
                    U8SDK.getInstance().onLoginSuccess(u8UserInfo);
                }
            }
        });
    }

    public void customEvent(String eventName, SDKParams params) {
        U8ThinkingData.getInstance().customEvent(eventName, params);
    }

    public void switchAccount() {
        // Order matters: the flag is set before the login dialog reads it for its title, analytics
        // gets is_switch=true as a super property, and the cached user is cleared before
        // onSwitchAccountStart runs.
        setIsSwitch(true);
        SDKParams params = new SDKParams();
        params.put("is_switch", true);
        U8ThinkingData.getInstance().setSuperProperties(params);
        U8SDK.getInstance().setU8UserInfo(null);
        U8SDK.getInstance().onSwitchAccountStart();
        showDialog(DialogPageType.ACCOUNT_LOGIN);
    }

    public void logout() {
        // Leaves switch mode and clears the cached user before the SDK's logout event fires.
        setIsSwitch(false);
        U8SDK.getInstance().setU8UserInfo(null);
        U8SDK.getInstance().onLogout();
    }

    /**
     * Returns false when there is no user or no platform list. Otherwise it compares each entry's
     * platform type with the tag; for example "gg" matches an entry whose type is "gg".
     */
    public boolean isPlatformBind(String platform) {
        U8UserInfo userInfo = U8SDK.getInstance().getU8UserInfo();
        if (userInfo == null) {
            return false;
        }

        List<U8UserInfo.PlatformInfo> list = userInfo.getPlatformLists();
        if (list == null || list.size() <= 0) {
            return false;
        }
        for (int i = 0; i < list.size(); ++i) {
            U8UserInfo.PlatformInfo info = list.get(i);
            if (info.getPlatform_type().equals(platform)) {
                //绑定完成
                return true;
            }
        }

        return false;
    }

    private void handleAccountUpgradeLoginCallBack() {
        // Records an "auto" login-method event, then reports the current user as a login or a
        // switch according to isSwitch.
        handleTDEventResult("auto");
        U8UserInfo u8UserInfo = U8SDK.getInstance().getU8UserInfo();
        handleLoginBindSuccessCallBack(isSwitch(), u8UserInfo);
    }

    /**
     * 登录接口埋点添加
     */
    public void handleTDEventResult(String loginMethod) {
        handleTDEventResult(loginMethod, true, "");
    }

    /**
     * reason_for_fail is added only on failure. For example ("gg", false, "timeout") sends
     * sdk_login_result with login_result=false, reason_for_fail="timeout" and login_method="gg".
     */
    public void handleTDEventResult(String loginMethod, boolean loginResult, String reason) {
        SDKParams params = new SDKParams();
        params.put("login_result", loginResult);
        if (!loginResult) {
            params.put("reason_for_fail", reason);
        }
        params.put("login_method", loginMethod);
        getInstance().customEvent("sdk_login_result", params);
    }

    /**
     * 第三方登录回调
     */
    private final IPlatformCallBack<LoginInfo> loginCallBackResult = new IPlatformCallBack<LoginInfo>() {
        @Override
        public void onSuccess(String platform, LoginInfo userInfo) {
            // A null result is dropped without any SDK event.
            if (null == userInfo) {
                return;
            }
            LogUtil.d(TAG + "login result :" + userInfo.toString());
            // With no logged-in user this is a fresh login. With one, the third-party account is
            // bound instead, but only if that platform is not already bound; an already-bound
            // platform sends no request and fires no event.
            if (!U8SDK.getInstance().isLogin()) {
                //登录请求, 传递这个accountIdToken, accountIdToken = openId
                LoginRequest request = new LoginRequest(userInfo.getPlatformId(), platform, userInfo.getNickName(), userInfo.getAvatar(), isSwitch());
                request.doPost();
            } else {
                //判断是否已绑定
                if (!UserHelper.getInstance().isPlatformBind(platform)) {
                    //绑定请求, 传递这个accountIdToken, accountIdToken = openId
                    BindRequest request = new BindRequest(userInfo.getPlatformId(), platform, userInfo.getNickName(), userInfo.getAvatar(), isSwitch());
                    request.doPost();
                }
            }
        }

        @Override
        public void onCancel(String platform) {
            // Cancel and error both become a login failure or a bind failure, depending on whether
            // a user is logged in, with the platform tag put in front of the message.
            if (!U8SDK.getInstance().isLogin()) {
                U8SDK.getInstance().onLoginFail(platform + ", cancel login");
            } else {
                U8SDK.getInstance().onBindFail(platform + ", cancel login");
            }
        }

        @Override
        public void onError(String platform, String msg) {
            if (!U8SDK.getInstance().isLogin()) {
                U8SDK.getInstance().onLoginFail(platform + ", " + msg);
            } else {
                U8SDK.getInstance().onBindFail(platform + ", " + msg);
            }
        }
    };

    /**
     * google登录
     */
    public void googleLogin() {
        // Google and Facebook share loginCallBackResult, so both take the same login-or-bind path.
        GoogleLoginHelper.getInstance().login(loginCallBackResult);
    }


    /**
     * Facebook登录
     */
    public void facebookLogin() {
        FacebookLoginHelper.getInstance().login(loginCallBackResult);
    }

    private String getString(String key) {
        // Resources are looked up by their "R.string..." style name through ResourceHelper, using
        // the application context.
        return ResourceHelper.getString(U8SDK.getInstance().getApplication(), key);
    }

    private Drawable getDrawable(String key) {
        return ResourceHelper.getDrawable(U8SDK.getInstance().getApplication(), key);
    }

}

/*
 * Singleton facade for overseas account features that passes login, binding, switching and logout
 * to UserHelper and reports outcomes through U8SDK. initSDK must run first: it builds the floating
 * ball, initializes UserHelper, then signals init success or failure. Platform logins are routed
 * by the short codes "gg" and "fb", and tapping the floating ball opens the account-center dialog
 * on the main thread. onReviewFlow chains the two review tasks and reports through U8SDK.onResult
 * with code 1 or 2.
 */
package com.u8.user;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.DensityUtil;
import com.u8.sdk.utils.LogUtil;
import com.u8.user.floatball.BackGroudSeletor;
import com.u8.user.floatball.FloatBallCfg;
import com.u8.user.floatball.FloatBallManager;
import com.u8.user.helper.UserHelper;
import com.u8.user.impl.DialogPageType;

public class OverseasUser {

    /**
     * Holder-class idiom: the instance is created on first call, and class initialization makes
     * that thread-safe.
     */
    public static OverseasUser getInstance() {
        return OverseasSDKHandler.instance;
    }

    private static class OverseasSDKHandler {
        private static final OverseasUser instance = new OverseasUser();
    }

    //悬浮球
    private FloatBallManager mFloatballManager;

    /**
     * 初始化SDK
     */
    public void initSDK() {
        // A throw from any of the three steps, including onInitSuccess itself, becomes onInitFail
        // with the exception's message.
        try {
            initFloatBall();
            UserHelper.getInstance().init();
            U8SDK.getInstance().onInitSuccess();
        } catch (Throwable error) {
            LogUtil.e("CustomSDK initSDk exception", error);
            U8SDK.getInstance().onInitFail(error.getMessage());
        }
    }

    /**
     * 判断当前平台是否绑定
     */
    public boolean isPlatformBind(String platform) {
        return UserHelper.getInstance().isPlatformBind(platform);
    }

    public void visitLogin() {
        checkLogin();
    }

    public void loginCustom(String platform) {
        LogUtil.d("loginCustom by platform type:" + platform);
        loginByPlatform(platform);
    }

    /**
     * 根据登录方式进行登录
     */
    private void loginByPlatform(String platformType) {
        // platformType must not be null, since a string switch on null throws
        // NullPointerException. Unknown codes are only logged.
        switch (platformType) {
            case "gg":
                googlePlayLogin();
                break;
            case "fb":
                faceBookLogin();
                break;
            default:
                LogUtil.e("loginByPlatform fail, platform type is not supported:" + platformType);
                break;
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        UserHelper.getInstance().switchAccount();
    }


    /**
     * FaceBook 手动登录
     */
    public void faceBookLogin() {
        UserHelper.getInstance().facebookLogin();
    }

    /**
     * GooglePlay 手动登录
     */
    public void googlePlayLogin() {
        UserHelper.getInstance().googleLogin();
    }


    /**
     * 初始化悬浮球
     */
    private void initFloatBall() {
        // Builds only once and later calls reuse the manager. The ball is 45 dp converted by
        // DensityUtil to pixels, uses the drawable named u8_ic_float_ball, and sits centred on the
        // right edge.
        if (mFloatballManager == null) {
            //悬浮球默认位置，可以自己定义任意位置 FloatBallCfg.Gravity.包含方位
            int float_ball_size = DensityUtil.dip2px(U8SDK.getInstance().getContext(), 45f);
            String fbName = "u8_ic_float_ball";
            Drawable float_ball_draw = BackGroudSeletor.getdrawble(fbName, U8SDK.getInstance().getContext());
            FloatBallCfg ballCfg = new FloatBallCfg(float_ball_size, float_ball_draw, FloatBallCfg.Gravity.RIGHT_CENTER);
            mFloatballManager = new FloatBallManager(U8SDK.getInstance().getContext(), ballCfg);
            // Tapping the ball opens the account center through showAccountInfo.
            mFloatballManager.setOnFloatBallClickListener(this::showAccountInfo);
        }
    }

    public void checkLogin() {
        // Records a login-start event with empty params before the auto-login check runs.
        UserHelper.getInstance().customEvent("sdk_login_start", new SDKParams());
        UserHelper.getInstance().doCheckAutoLogin();
    }

    /**
     * 展示账户中心弹窗
     */
    public void showAccountInfo() {

        // Posted to the main thread because the dialog is UI work, so callers may invoke this from
        // any thread.
        U8SDK.getInstance().runOnMainThread(() -> UserHelper.getInstance().showDialog(DialogPageType.ACCOUNT_CENTER));
    }

    public void logout() {
        // Does nothing when U8SDK reports no logged-in user.
        if (!U8SDK.getInstance().isLogin()) {
            return;
        }
        UserHelper.getInstance().logout();
    }


    /**
     * 用户评价
     *
     * @param activity 当前显示页面的Activity
     */
    public void onReviewFlow(Activity activity) {

        // Requests a ReviewInfo first and only launches the flow with that result. Launch
        // completion reports code 1 with the task's string form; a failed request reports code 2
        // with the exception message, or "NULL" when there is none.
        ReviewManager mReviewManager = ReviewManagerFactory.create(activity);

        Task<ReviewInfo> task = mReviewManager.requestReviewFlow();

        task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    LogUtil.d("启动评价成功 task：" + task);
                    Task<Void> flow = mReviewManager.launchReviewFlow(activity, task.getResult());
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            U8SDK.getInstance().onResult(1, task.toString());
                        }
                    });
                } else {
                    String errorStr = task.getException() != null ? task.getException().getMessage() : "NULL";
                    U8SDK.getInstance().onResult(2, errorStr);
                    LogUtil.d("启动评价失败 错误为：" + errorStr);
                }

            }
        });
    }

    /**
     * 展示或者关闭悬浮球
     * state true -> 展示  false -> 关闭
     */
    public void showFloatOrHide(boolean state) {
        // Builds the ball on demand when it does not exist yet, for example if initSDK threw
        // before creating it.
        if (mFloatballManager == null) {
            initFloatBall();
        }
        if (state) {
            mFloatballManager.show();
        } else {
            mFloatballManager.hide();
        }
    }


}

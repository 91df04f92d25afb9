/*
 * The floating account ball over the game activity. show() puts an ImageView of the configured
 * size and icon (id R.id.u8_float_ball) into the activity's content frame at the configured edge
 * place, above the game's view; hide() takes it out again. Both run on the activity's UI thread,
 * whatever thread calls them, and repeated calls are harmless. A tap calls the click listener.
 */
package com.u8.user.floatball;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ResourceHelper;

public class FloatBallManager {

    private static final String TAG = "FloatBallManager, ";

    /**
     * Told when the player taps the ball.
     */
    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    private final Context mContext;
    private final FloatBallCfg mCfg;
    private OnFloatBallClickListener mListener;
    private ImageView mBallView;

    public FloatBallManager(Context activity, FloatBallCfg cfg) {
        this.mContext = activity;
        this.mCfg = cfg;
        LogUtil.d(TAG + "float ball attached to " + activity);
    }

    /**
     * The listener is read at tap time, so one set after show() is used too.
     */
    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.mListener = listener;
    }

    public void show() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            ImageView ball = getBallView(activity);
            if (ball.getParent() != null) {
                ball.setVisibility(View.VISIBLE);
                return;
            }
            ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mCfg.getSize(), mCfg.getSize(), mCfg.getGravity().getGravity());
            content.addView(ball, params);
            ball.setVisibility(View.VISIBLE);
            ball.bringToFront();
            LogUtil.d(TAG + "float ball shown");
        });
    }

    public void hide() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (mBallView != null && mBallView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBallView.getParent()).removeView(mBallView);
                LogUtil.d(TAG + "float ball hidden");
            }
        });
    }

    private ImageView getBallView(Activity activity) {
        if (mBallView == null) {
            mBallView = new ImageView(activity);
            mBallView.setId(ResourceHelper.getIdentifier(activity, "R.id.u8_float_ball"));
            mBallView.setImageDrawable(mCfg.getIcon());
            mBallView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mBallView.setContentDescription(ResourceHelper.getString(activity, "R.string.u8_float_ball_desc"));
            mBallView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onFloatBallClick();
                }
            });
        }
        return mBallView;
    }

    private Activity getActivity() {
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        LogUtil.e(TAG + "the float ball needs an activity, got " + mContext);
        return null;
    }
}

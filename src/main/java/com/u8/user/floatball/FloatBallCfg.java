/*
 * How the floating account ball looks and where it sits: its size in pixels, its icon, and the
 * place on the activity window's edge given as a FloatBallCfg.Gravity.
 */
package com.u8.user.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {

    /**
     * The places the ball can sit, each with the android.view.Gravity flags that put a view there.
     */
    public enum Gravity {
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        private final int gravity;

        Gravity(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }

    private final int mSize;
    private final Drawable mIcon;
    private final Gravity mGravity;

    public FloatBallCfg(int sizePx, Drawable icon, Gravity gravity) {
        this.mSize = sizePx;
        this.mIcon = icon;
        this.mGravity = gravity;
    }

    public int getSize() {
        return mSize;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public Gravity getGravity() {
        return mGravity;
    }
}

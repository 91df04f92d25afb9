/*
 * The floating ball, built as OverseasUser builds it, on a started PlatformActivity: show puts a
 * visible ball of the configured size and icon at the right edge's centre, hide takes it away,
 * and a tap opens the account center with the account id.
 */
package com.u8.user.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvoria.defense.GameTestCase;
import com.u8.sdk.U8SDK;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.utils.DensityUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.user.OverseasUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FloatBallManagerTest extends GameTestCase {

    @Before
    public void storeVisitor() {
        U8SDK.getInstance().setU8UserInfo(new U8UserInfo("{\"account_id\":100001,\"access_token\":\"t\",\"platform_type\":\"visitor\",\"platforms\":[]}"));
    }

    @Test
    public void showHideAndTap() {
        int size = DensityUtil.dip2px(activity, 45f);
        FloatBallCfg cfg = new FloatBallCfg(size, BackGroudSeletor.getdrawble("u8_ic_float_ball", activity), FloatBallCfg.Gravity.RIGHT_CENTER);
        FloatBallManager manager = new FloatBallManager(activity, cfg);
        manager.setOnFloatBallClickListener(OverseasUser.getInstance()::showAccountInfo);
        int ballId = ResourceHelper.getIdentifier(activity, "R.id.u8_float_ball");
        assertNotEquals(0, ballId);
        assertNull(activity.findViewById(ballId));

        manager.show();
        ImageView ball = activity.findViewById(ballId);
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(ball.getDrawable() instanceof BitmapDrawable);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ball.getLayoutParams();
        assertEquals(size, params.width);
        assertEquals(size, params.height);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, params.gravity);

        assertTrue(ball.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        TextView uid = center.findViewById(ResourceHelper.getIdentifier(activity, "R.id.u8_domestic_account_center_tv_uid"));
        assertEquals("100001", uid.getText().toString());
        center.dismiss();

        manager.hide();
        assertNull(activity.findViewById(ballId));
        manager.show();
        assertNotNull(activity.findViewById(ballId));
    }
}

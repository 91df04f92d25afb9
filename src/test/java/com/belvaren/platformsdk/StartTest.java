/*
 * The start: the launcher activity builds the ad and report back ends named in the meta-data,
 * registers the bridge as crash handler, starts U8SDK, whose plugins report init success to the
 * game's init callback, and the floating ball can be shown and hidden; the base PlatformActivity starts too.
 */
package com.belvaren.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvoria.defense.GameTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTestCase {

    @Test
    public void launcherStartsTheBridgeAndTheSdk() {
        PlatformSdk sdk = sdk();
        assertEquals(com.belvaren.adsdk_u8oversea.AdSdk.class, sdk._adSdk.getClass());
        assertEquals(com.belvaren.reportsdk.ReportSdk.class, sdk.getReportSdk().getClass());
        assertSame(sdk, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(log -> log.msg.equals("---IU8InitCallBack.onInitSuccess()")));

        sdk().showFloatOrHide(true);
        settle();
        assertTrue(view("u8_float_ball").isShown());
        sdk().showFloatOrHide(false);
        settle();
        assertNull(view("u8_float_ball"));

        PlatformActivity base = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        assertNotNull(base.getPlatformSdk().getReportSdk());
    }
}

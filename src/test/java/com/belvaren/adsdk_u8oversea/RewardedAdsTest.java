/*
 * Rewarded ads through the game bridge: on the started u8oversea PlatformActivity, AdSdk relays
 * GoogleAdSDK's rewarded video (through U8Ad) to Unity: ready on load, show, ECPM (converted from
 * the paid event's micros), reward and close on show, and the next ad loaded after the close. Then
 * the rules of the one cached ad: dropped after a click or close, so a show before the next one has
 * loaded only starts a load, and a paid event after the click still reports; a failed load reaches
 * Unity with its code as text; a failed show drops the ad and loads the next. Last, the base build: the base PlatformActivity with the base AdSdk its manifest names.
 */
package com.belvaren.adsdk_u8oversea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvoria.defense.GameTestCase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RewardedAdsTest extends GameTestCase {

    @Test
    public void aRewardedVideoPlaysAndTheNextOneIsLoadedAfterTheClose() throws Exception {
        sdk().createAdObject(1, 1, "reward");
        sdk().initAdObject(1);
        sdk().loadAdObject(1);
        settle();
        assertEquals(Arrays.asList("Ready"), ads(1));

        // 2,500 micros earned by one impression is an ECPM of 2.5.
        RewardedAd.nextPaidValue = new AdValue(3, "USD", 2500L);
        assertEquals(Arrays.asList("Show", "ECPM", "Reward", "Close"), show(1));
        JSONObject ecpm = new JSONObject(unity("NotifyAdObjectOnECPM").get(0).getString("Data"));
        assertEquals("2.5", ecpm.getString("ecpm"));
        assertEquals("USD", ecpm.getString("currency"));

        assertEquals(Arrays.asList("Show", "ECPM", "Reward", "Close"), show(1));

        // A second ad object's listener replaces the first one's: one ECPM, for the newest id.
        sdk().createAdObject(6, 1, "reward6");
        sdk().initAdObject(6);
        assertEquals(Arrays.asList("Show", "ECPM", "Reward", "Close"), show(6));
        assertEquals(Collections.emptyList(), ads(1));
    }

    @Test
    public void aShownAdIsDroppedSoAShowBeforeTheNextHasLoadedOnlyStartsALoad() throws Exception {
        RewardedAd.clickNextShow = true;
        UnityPlayer.messages.clear();
        sdk().showAdObject(2);
        // The whole ad plays, clicked (before its paid event) and closed; the game shows again
        // while the next one loads.
        shadowOf(Looper.getMainLooper()).runOneTask();
        sdk().showAdObject(2);
        settle();
        assertEquals(Arrays.asList("Show", "Clicked", "Reward", "Close"), ads(2));
        assertEquals(Arrays.asList("Show", "Reward", "Close"), show(2));
    }

    @Test
    public void aFailedLoadReachesUnityWithItsCodeAsText() throws Exception {
        RewardedAd.nextLoadError = new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
        assertEquals(Arrays.asList("Show", "Reward", "Close", "Fail"), show(3));
        JSONObject fail = unity("NotifyAdObjectOnFail").get(0);
        assertEquals("3", fail.get("Code"));
        assertEquals("No fill.", fail.get("Msg"));
        // No ad is left: the next show only starts a load.
        assertEquals(Collections.emptyList(), show(3));
    }

    @Test
    public void aFailedShowDropsTheAdAndLoadsTheNext() throws Exception {
        // The ad has expired: it would fail every show, so the next show plays a newly loaded one.
        RewardedAd.nextShowError = new AdError(3, "The ad has expired.", "com.google.android.gms.ads");
        assertEquals(Arrays.asList("Fail"), show(5));
        assertEquals(Arrays.asList("Show", "Reward", "Close"), show(5));
    }

    @Test
    public void theBaseBuildIsReadyOnLoadAndRewardsOnShow() throws Exception {
        // A base build's manifest names the base AdSdk, which needs no ad network.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("adSdk", "com.belvaren.adsdk.AdSdk");
        com.belvaren.platformsdk.PlatformSdk base = Robolectric
                .buildActivity(com.belvaren.platformsdk.PlatformActivity.class).setup().get().getPlatformSdk();

        base.loadAdObject(4);
        base.showAdObject(4);
        assertEquals(Arrays.asList("Ready", "Show", "Reward", "Close"), ads(4));
    }

    private List<String> show(int adId) throws Exception {
        UnityPlayer.messages.clear();
        sdk().showAdObject(adId);
        settle();
        return ads(adId);
    }

    /**
     * The ad messages Unity received for that ad id, oldest first, without "NotifyAdObjectOn".
     */
    private static List<String> ads(int adId) throws Exception {
        List<String> names = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                JSONObject json = new JSONObject(message.substring(message.indexOf(' ') + 1));
                String id = json.getString("Id");
                if (id.startsWith("NotifyAdObjectOn") && json.getJSONObject("Param").getInt("Id") == adId) {
                    names.add(id.substring("NotifyAdObjectOn".length()));
                }
            }
        }
        return names;
    }
}

/*
 * Base of the tests that run the game as its players do: each test starts the launcher activity
 * (the u8oversea PlatformActivity, whose start runs U8SDK's init) and plays the game's side by
 * calling its PlatformSdk, on the same device as the start runner. Each test class runs in a JVM of its own (see the pom), because the
 * SDK keeps its state in static singletons. Helpers: the SDK server replacement on the
 * U8_BASE_URL port, settle() to let the main thread and the requests' threads finish, the
 * messages Unity received, the game's login, and finding or tapping a view by id name in the
 * top dialog or activity.
 */
package com.garvoria.defense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvaren.platformsdk_u8oversea.PlatformActivity;
import com.belvaren.platformsdk_u8oversea.PlatformSdk;
import com.u8.server.U8Server;
import com.unity3d.player.ShadowFileImageDecoder;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public abstract class GameTestCase {

    private static U8Server server;

    protected PlatformActivity activity;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void startGame() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        settle();
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    protected PlatformSdk sdk() {
        return activity.getPlatformSdk();
    }

    /**
     * The SDK server replacement, started on the U8_BASE_URL port the first time it is asked for.
     */
    protected static U8Server server() throws Exception {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            server = U8Server.start(new URL(metaData.getString("U8_BASE_URL")).getPort(), metaData.getString("U8_PRIVATE_KEY"));
        }
        return server;
    }

    protected static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs what the main thread has queued until nothing new has come for a while and no request
     * to the server is under way, since the requests answer from background threads.
     */
    protected static void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 300) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            if (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("u8-request"))) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The params of the messages Unity received with that id, oldest first.
     */
    protected static List<JSONObject> unity(String id) {
        List<JSONObject> params = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                try {
                    JSONObject json = new JSONObject(message.substring(message.indexOf(' ') + 1));
                    if (id.equals(json.getString("Id"))) {
                        params.add(json.optJSONObject("Param"));
                    }
                } catch (Exception e) {
                    throw new AssertionError(message, e);
                }
            }
        }
        return params;
    }

    /**
     * Calls the game's login and returns the one NotifyLogin it brings.
     */
    protected JSONObject login() throws Exception {
        // UserHelper ignores an auto-login check within 500 ms of the last accepted one.
        Thread.sleep(500);
        int before = unity("NotifyLogin").size();
        sdk().login(0, 0);
        for (long end = System.currentTimeMillis() + 20000; unity("NotifyLogin").size() == before && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        List<JSONObject> logins = unity("NotifyLogin");
        assertEquals(before + 1, logins.size());
        return logins.get(before);
    }

    /**
     * The view with that id name in the newest showing dialog that has one, else in the activity.
     */
    protected View view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return activity.getWindow().getDecorView().findViewById(id);
    }

    protected void tap(String idName) {
        view(idName).performClick();
        settle();
    }
}

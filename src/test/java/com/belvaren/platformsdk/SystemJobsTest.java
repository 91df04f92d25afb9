/*
 * The game bridge's system jobs on the started game, and the SDK's review flow.
 */
package com.belvaren.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.garvoria.defense.GameTestCase;
import com.u8.sdk.U8SDK;
import com.u8.sdk.adapter.DefaultU8SDKListener;
import com.u8.sdk.utils.SDKTools;
import com.u8.user.OverseasUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test here runs on a freshly started launcher activity from the base class, so sdk() and
 * activity refer to that game's PlatformSdk and window, and every check reads back what the SDK
 * did through Robolectric shadows.
 */
public class SystemJobsTest extends GameTestCase {

    /**
     * The Robolectric application: its files dir, receivers, started activities and system-service
     * shadows are where the SDK's system jobs land and where the assertions look.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsAreAskedAndADenialIsRemembered() {
        PlatformSdk sdk = sdk();
        sdk.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
        // 0 is PackageManager.PERMISSION_GRANTED, so this first request brings the first
        // NotifyRequestPermissionsSuccess.
        answer(activity, 0);
        sdk.requestPermissions(new String[]{Manifest.permission.CAMERA});
        ShadowActivity.PermissionsRequest asked = answer(activity, -1);
        // CAMERA is asked again right after its denial; the test counts a second failure notice
        // for it, and the assertSame below shows no new permission screen was opened for it.
        sdk.requestPermissions(new String[]{Manifest.permission.CAMERA});
        assertEquals(2, unity("NotifyRequestPermissionsFail").size());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted by the system the request succeeds at once; the success
        // tally is 2 because the READ_PHONE_STATE grant above already brought one.
        sdk.requestPermissions(new String[]{Manifest.permission.CAMERA});
        assertEquals(2, unity("NotifyRequestPermissionsSuccess").size());
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    // The permission screen's answer (0 granted, -1 denied), delivered as Android does.
    public static ShadowActivity.PermissionsRequest answer(Activity activity, int result) {
        // Answering the shadow's last recorded request keeps the request code and permission names
        // the SDK used, so the result is routed back to that request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result, e.g. two names answered with -1 give
        // {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" who-string and the two extras are what the platform
        // Activity turns into onRequestPermissionsResult, so the SDK receives the answer as from
        // the real permission screen.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        return request;
    }

    @Test
    public void shareAndInstallGoThroughTheFileProvider() throws Exception {
        sdk().share(0, new File(app.getFilesDir(), "shot.png").getPath(), "t", "d", "url", "ctx1");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The path under the files dir comes out as a FileProvider content URI on the "files"
        // root, so the receiving app gets a content URI rather than a file path.
        assertEquals("content://com.garvoria.defense.fileprovider/files/shot.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Android makes the Receiver anew for the broadcast; Robolectric made one before the game.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Re-registering with the same filter and flags keeps the broadcast route to a
            // Receiver while replacing the instance.
            if (wrapper.broadcastReceiver instanceof Receiver) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
                app.registerReceiver(new Receiver(), wrapper.intentFilter, wrapper.flags);
            }
        }
        // Firing the chooser's result IntentSender plays the user picking a target; its broadcast
        // reaches the Receiver, which reports NotifyShare with the context string given to share.
        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        sender.sendIntent(app, 0, new Intent(), null, null);
        // The broadcast is delivered through the main looper, so NotifyShare only appears after
        // the queue has run.
        settle();
        assertEquals("{\"Success\":true,\"Context\":\"ctx1\"}", unity("NotifyShare").get(0).toString());

        // Here too, as the provider keeps the roots (files dir) it first saw.
        sdk().installApk(new File(app.getFilesDir(), "update.apk").getPath());
        // installApk maps its path to the same provider root and starts an activity whose data is
        // that content URI.
        assertEquals("content://com.garvoria.defense.fileprovider/files/update.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPickedPhotoComesBackAsBase64AndNoPickAsCancel() throws Exception {
        // The assertion compares the bytes after Base64 decoding, so 600 zero bytes suffice and
        // the content need not be a real picture.
        byte[] image = new byte[600];
        File file = new File(app.getFilesDir(), "photo.png");
        Files.write(file.toPath(), image);
        // Two rounds through takePhoto: first a result whose data is the file's Uri with
        // RESULT_OK, then no data with RESULT_CANCELED.
        for (Intent data : new Intent[]{new Intent().setData(Uri.fromFile(file)), null}) {
            sdk().takePhoto();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            // receiveResult hands the result to the activity for the exact intent it started, as
            // onActivityResult would get it.
            shadowOf(activity).receiveResult(pick, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
        List<JSONObject> photos = unity("takePhoto");
        // Result 1 marks a picked photo with its bytes; the cancelled round yields only Result 3.
        assertEquals(1, photos.get(0).getInt("Result"));
        assertTrue(Arrays.equals(image, Base64.decode(photos.get(0).getString("Base64StrBytes"), Base64.DEFAULT)));
        assertEquals("{\"Result\":3}", photos.get(1).toString());
    }

    @Test
    public void clipboardDeviceInfoSizesOperatorsAndChannel() {
        // An empty clipboard reads as "" and not null.
        assertEquals("", sdk().getTextFromClipboard());
        sdk().copyTextToClipboard("hello");
        assertEquals("hello", sdk().getTextFromClipboard());
        // Pairs of byte count and expected text: 1536 / 1024 = 1.5 gives "1.5KB", 3221225472 /
        // 1024^3 gives "3.0GB", and anything under 1024 keeps a plain B suffix.
        String[] sizes = {"0", "0B", "500", "500B", "1536", "1.5KB", "1048576", "1.0MB", "3221225472", "3.0GB"};
        for (int i = 0; i < sizes.length; i += 2) {
            assertEquals(sizes[i + 1], sdk().getFileSizeDescription(Long.parseLong(sizes[i])));
        }
        // Pairs of SIM operator code and expected name; an empty code and the unlisted 310260 both
        // give "unknown".
        String[] operators = {"", "unknown", "46001", "中国联通", "46007", "中国移动", "46011", "中国电信", "310260", "unknown"};
        for (int i = 0; i < operators.length; i += 2) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operators[i]);
            assertEquals(operators[i + 1], sdk().getNetworkOperatorName());
        }
        assertEquals("1024", sdk().getChannelId());
        int width = sdk().getScreenWidth(activity);
        // The device info text carries the same width getScreenWidth returns, followed by "*" and
        // the height.
        assertTrue(sdk().getDeviceInfo().contains("屏幕分辨率: " + width + "*"));
    }

    @Test
    public void savedImageAutostartPageAndKillAll() throws Exception {
        File picture = new File(app.getFilesDir(), "shot.png");
        // A real PNG from the drawables is copied in so saveImage has an image it can read.
        Files.copy(new File("src/main/res/drawable/u8_ic_float_ball.png").toPath(), picture.toPath());
        sdk().saveImage(picture.getPath(), "shot");
        // The image is inserted into MediaStore's external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The newest broadcast carries the Uri of the original file.
        assertEquals(Uri.fromFile(picture), broadcasts.get(broadcasts.size() - 1).getData());

        // Triples of manufacturer, expected action and expected package: Robolectric's default
        // maker gets the app-details settings action with no component, the two named makers get a
        // component in their own package and no action.
        String[] makers = {"robolectric", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, null,
                "Xiaomi", null, "com.miui.securitycenter", "LeTV", "com.letv.android.permissionautoboot", null};
        for (int i = 0; i < makers.length; i += 3) {
            ShadowBuild.setManufacturer(makers[i]);
            assertTrue(sdk().showAutostartSetting());
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(makers[i + 1], page.getAction());
            assertEquals(makers[i + 2], page.getComponent() == null ? null : page.getComponent().getPackageName());
        }

        // Android names the main process after the package when the manifest names none.
        app.getApplicationInfo().processName = app.getPackageName();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // Two processes of this app: the main one named after the package and a ":push" one.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", 2, null)));
        sdk().killAll();
        // The shadow records the last name given to killBackgroundProcesses; killAll's last call
        // names the ":push" process.
        assertEquals(app.getPackageName() + ":push", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void operationsAndCrashesAreReportedThenTheCrashGoesOn() throws Exception {
        // Built from the U8_BASE_URL meta-data plus "/report", so reports land on the server
        // replacement.
        String reportUrl = SDKTools.getMetaData4String(app, "U8_BASE_URL") + "/report";
        sdk().setReportOperationUrl(reportUrl);
        // The server is started before the first report goes out.
        server();
        sdk().ReportOperation(105, "a b");
        // Reason 105 passes through and the remark's space is form-encoded as "+".
        assertTrue(server().getReports().get(0).contains("&reason=105&remark1=a+b&"));

        List<Throwable> passedOn = new ArrayList<>();
        // The test's handler becomes the one the SDK finds installed, so the SDK can pass the
        // crash on to it; the base class restores the original handler after the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        // Setting up a fresh PlatformActivity installs its PlatformSdk as the default handler on
        // top of the test's one.
        PlatformActivity base = Robolectric.buildActivity(PlatformActivity.class).setup().get();
        base.getPlatformSdk().setReportOperationUrl(reportUrl);
        // A crash with no message, as most are, is reported with an empty remark1.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException();
        });
        worker.start();
        // join waits until the crash handler chain has run on the worker thread.
        worker.join();
        assertEquals(IllegalStateException.class, passedOn.get(0).getClass());
        // remark2 carries where the exception was thrown, here the lambda in this test class.
        assertTrue(server().getReports().get(1).contains("&reason=105&remark1=&remark2=com.belvaren.platformsdk.SystemJobsTest.lambda"));
    }

    @Test
    public void lifecycleReachesTheBackEndsAndTheReviewFlowReportsItsEnd() {
        List<String> calls = new ArrayList<>();
        // Anonymous back ends that only record each lifecycle call, in order, in the shared list.
        sdk()._adSdk = new com.belvaren.adsdk.AdSdk() {
            public void onPause() { calls.add("ad pause"); }
            public void onResume() { calls.add("ad resume"); }
            public void onDestroy() { calls.add("ad destroy"); }
        };
        sdk()._reportSdk = new com.belvaren.reportsdk.ReportSdk() {
            public void onPause() { calls.add("report pause"); }
            public void onResume() { calls.add("report resume"); }
            public void onDestroy() { calls.add("report destroy"); }
        };
        sdk().onPause();
        sdk().onResume();
        sdk().onDestroy();
        // Each lifecycle stage goes to the ad back end first and then to the report back end.
        assertEquals(Arrays.asList("ad pause", "report pause", "ad resume", "report resume", "ad destroy", "report destroy"), calls);
        // A report SDK the meta-data doesn't name is left out; the lifecycle still reaches the ad SDK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("reportSdk");
        // An activity started after the meta-data entry is removed builds its PlatformSdk without
        // a report back end.
        PlatformSdk noReports = Robolectric.buildActivity(PlatformActivity.class).setup().get().getPlatformSdk();
        // It gets the recording ad back end, so its calls land in the same list.
        noReports._adSdk = sdk()._adSdk;
        noReports.onPause();
        noReports.onResume();
        noReports.onDestroy();
        // Entries 6 to 8 are the three calls of the second SDK; no report calls follow them.
        assertEquals(Arrays.asList("ad pause", "ad resume", "ad destroy"), calls.subList(6, 9));

        // The listener records the code of each onResult it receives.
        U8SDK.getInstance().addSDKListener(new DefaultU8SDKListener() {
            public void onResult(int code, String msg) { calls.add("review " + code); }
        });
        OverseasUser.getInstance().onReviewFlow(activity);
        settle();
        // The review flow ends with onResult code 1, the tenth entry after the nine lifecycle
        // calls.
        assertEquals("review 1", calls.get(9));
    }
}

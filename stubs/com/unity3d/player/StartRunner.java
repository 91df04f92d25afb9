/*
 * The start of the game as its players run it, with Robolectric standing in for the device and
 * this class for the game's C# side (the host's part, not part of the game). It launches the
 * launcher activity, then plays a script: each line is a PlatformSdk method name with its
 * arguments, converted to the method's parameter types as Unity's AndroidJavaObject.Call does, or
 * one of the host's actions:
 *   server start|stop         the SDK server replacement on the U8_BASE_URL port
 *   start base                launch the base PlatformActivity too; later calls go to its SDK
 *   restart                   the player leaves the game (its first activity is destroyed) and
 *                             launches it again in the same process
 *   tap <id name> [link text] tap the view with that id in the top dialog, activity or window,
 *                             or the link with that text inside it
 *   result ok|cancel [uri] [k=v..]  answer the activity last started for a result, with that
 *                             data URI (e.g. the picked image) and those extras
 *   grant | deny              answer the pending permission request
 *   choose                    pick a target in the last share chooser
 *   sim <operator code>       put a SIM of that operator (e.g. 46001) in the device
 *   crash [message]           an uncaught exception (with no message if none is given) on a
 *                             new thread; the host's own default handler, there before the
 *                             app starts as on Android, prints it
 *   wait [ms]                 let queued work finish, or let that much time pass
 * In a line, $files stands for the app's files directory (where the game keeps its files), and a
 * Context parameter takes the game's activity, whatever word stands for it (e.g. activity).
 * After each line queued work is let finish. Every message to Unity, toast, started activity,
 * broadcast, and the Unity and U8SDK log lines are printed.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.platformsdk.PlatformSdk;
import com.u8.server.U8Server;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class StartRunner {

    public static void main(String[] args) {
        System.setProperty("start.script", args.length > 0 ? args[0] : "examples/start.script");
        org.junit.runner.Result result = new JUnitCore().run(StartRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] the start failed: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Activity> activities = new ArrayList<>();
    private ActivityController<? extends Activity> first;
    private U8Server server;
    private Intent lastChooser;
    private ShadowActivity.PermissionsRequest answeredPermission;
    private int toastsShown;
    private int broadcastsSent;
    private int dialogsShown;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = new PrintStream(new LogFilter(), true);
        String script = System.getProperty("start.script");
        List<String> lines = Files.readAllLines(Paths.get(script));
        System.out.println("[host] launching " + launcherName());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("[host] uncaught on " + thread.getName() + ": " + e));
        // Android names the main process after the package when the manifest names none.
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        try {
            launch(com.belvaren.platformsdk_u8oversea.PlatformActivity.class, null);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("[game] " + line);
                line = line.replace("$files", RuntimeEnvironment.getApplication().getFilesDir().getPath());
                try {
                    step(tokens(line));
                } catch (Exception e) {
                    System.out.println("[host] " + line + " failed: " + (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
                }
                settle();
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private String launcherName() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
    }

    private void step(List<String> t) throws Exception {
        String command = t.get(0);
        switch (command) {
            case "server":
                server(t.get(1));
                break;
            case "start":
                launch(com.belvaren.platformsdk.PlatformActivity.class, null);
                break;
            case "restart":
                ActivityController<? extends Activity> left = first;
                first = null;
                left.pause().stop().destroy();
                launch(com.belvaren.platformsdk_u8oversea.PlatformActivity.class, null);
                break;
            case "tap":
                tap(t.get(1), t.size() > 2 ? t.get(2) : null);
                break;
            case "result":
                result(t);
                break;
            case "grant":
            case "deny":
                permission(command.equals("grant"));
                break;
            case "choose":
                choose();
                break;
            case "sim":
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(t.get(1));
                break;
            case "crash":
                Thread thread = new Thread(() -> {
                    throw new IllegalStateException(t.size() > 1 ? t.get(1) : null);
                }, "game-worker");
                thread.start();
                thread.join();
                break;
            case "wait":
                if (t.size() > 1) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(t.get(1))));
                }
                break;
            default:
                call(t);
                break;
        }
    }

    private void launch(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        first = first != null ? first : controller;
        activities.add(controller.get());
    }

    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        throw new IllegalStateException("no activity is running");
    }

    private PlatformSdk platformSdk() {
        return PlatformSdk.getInstance();
    }

    private void server(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (action.equals("start")) {
            URL url = new URL(metaData.getString("U8_BASE_URL"));
            server = U8Server.start(url.getPort(), metaData.getString("U8_PRIVATE_KEY"));
            System.out.println("[host] SDK server replacement listening on " + url);
        } else if (server != null) {
            server.stop();
            server = null;
            System.out.println("[host] SDK server replacement stopped");
        }
    }

    private void call(List<String> t) throws Exception {
        PlatformSdk sdk = platformSdk();
        String name = t.get(0);
        List<String> args = t.subList(1, t.size());
        for (Method method : sdk.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                Object value = method.invoke(sdk, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("[game] " + name + " -> " + value);
                }
                return;
            }
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == String[].class) {
            String inner = text.replaceAll("^\\[|]$", "").trim();
            String[] items = inner.isEmpty() ? new String[0] : inner.split("\\s*,\\s*");
            for (int i = 0; i < items.length; i++) {
                items[i] = items[i].contains(".") ? items[i] : "android.permission." + items[i];
            }
            return items;
        } else if (Context.class.isAssignableFrom(type)) {
            return UnityPlayer.currentActivity;
        }
        return text;
    }

    private void tap(String idName, String link) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                click(view, link);
                return;
            }
        }
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalStateException(idName + " is not on the screen");
        }
        click(view, link);
    }

    private static void click(View view, String link) {
        if (link == null) {
            view.performClick();
            return;
        }
        Spanned text = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(view);
                return;
            }
        }
        throw new IllegalStateException("no link " + link);
    }

    private void result(List<String> t) {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) {
            throw new IllegalStateException("no activity is waiting to answer");
        }
        Intent data = null;
        if (t.size() > 2) {
            data = new Intent();
            for (String pair : t.subList(2, t.size())) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    data.setData(Uri.parse(pair));
                } else {
                    data.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        int code = t.get(1).equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        System.out.println("[host] " + started.intent + " answers " + t.get(1) + (data != null && data.getData() != null ? " " + data.getData() : "")
                + (data != null && data.getExtras() != null ? " " + data.getExtras() : ""));
        shadow.receiveResult(started.intent, code, data);
    }

    private void permission(boolean grant) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredPermission) {
            throw new IllegalStateException("no permission request is pending");
        }
        answeredPermission = request;
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivered as the permission screen's result, as Android does, which also ends the
        // pending request so the activity may ask again.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    private void choose() throws Exception {
        if (lastChooser == null) {
            throw new IllegalStateException("no chooser is open");
        }
        // Android 15's createChooser keeps the sender under this name; the chooser sends it on.
        IntentSender sender = lastChooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        lastChooser = null;
        if (sender != null) {
            renewManifestReceivers();
            Intent chosen = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.share", "ShareActivity"));
            sender.sendIntent(RuntimeEnvironment.getApplication(), 0, chosen, null, null);
        }
    }

    /**
     * Android makes a manifest receiver anew for each broadcast, while Robolectric made them once
     * before the game started: fresh ones take their place before the host sends one.
     */
    private static void renewManifestReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> declared = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            declared.add(info.name);
        }
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (declared.contains(wrapper.broadcastReceiver.getClass().getName())) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
                app.registerReceiver(wrapper.broadcastReceiver.getClass().getConstructor().newInstance(), wrapper.intentFilter, wrapper.flags);
            }
        }
    }

    /**
     * Runs what the main thread has queued until nothing new arrives for a while and no request to
     * the server is under way, since requests answer from background threads; meanwhile reports
     * toasts, dialogs, broadcasts and started activities.
     */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 400) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            boolean requesting = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("u8-request"));
            if (requesting | reportStarted() | reportBroadcasts() | reportToasts() | reportDialogs()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private boolean reportToasts() {
        boolean any = false;
        for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
            any = true;
        }
        if (any) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return any;
    }

    private boolean reportBroadcasts() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean any = false;
        for (; broadcastsSent < sent.size(); broadcastsSent++) {
            System.out.println("[host] broadcast " + sent.get(broadcastsSent));
            any = true;
        }
        return any;
    }

    private boolean reportDialogs() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        boolean any = false;
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            Dialog dialog = dialogs.get(dialogsShown);
            if (dialog.isShowing()) {
                System.out.println("[screen] dialog: " + describe(dialog.getWindow().getDecorView()));
            }
            any = true;
        }
        return any;
    }

    /**
     * The texts the player sees in a view tree, in layout order.
     */
    private static String describe(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private boolean reportStarted() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            any = true;
            System.out.println("[host] started activity " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                lastChooser = intent;
            }
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    && !component.getClassName().endsWith("PlatformActivity")) {
                try {
                    launch(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
                    System.out.println("[screen] " + component.getShortClassName() + ": " + describe(top().getWindow().getDecorView()));
                } catch (ClassNotFoundException e) {
                    System.out.println("[host] no activity " + component.getClassName());
                }
            }
        }
        return any;
    }

    private static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    tokens.add(current.toString());
                    current.setLength(0);
                    any = false;
                }
            } else {
                current.append(c);
                any = true;
            }
        }
        if (any) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Passes on the log lines of the game bridge ("Unity") and the SDK ("U8SDK"), with the stack
     * traces that follow them.
     */
    private static class LogFilter extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private boolean passing;

        @Override
        public void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            line.reset();
            if (text.matches("^[VDIWEA]/(Unity|U8SDK): .*")) {
                passing = true;
                System.out.println("[log] " + text);
            } else if (passing && (text.startsWith("\t") || text.startsWith("Caused by") || text.startsWith(" "))) {
                System.out.println("[log] " + text);
            } else {
                passing = false;
            }
        }
    }
}

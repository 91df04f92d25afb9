/*
 * Automatic permission request at SDK start. When the meta-data U8_AUTO_PERMISSION and
 * U8_DIRECT_PERMISSION are true, U8SDK.init first asks for every dangerous permission the
 * manifest requests and not yet granted, and starts the plugins whatever the answer. The flags
 * are read from the meta-data on each call. This SDK never sends the player to a settings page,
 * so it is never returning from one.
 */
package com.u8.sdk.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;

import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.List;

/**
 * init must run before isAutoPermission and isDirectPermission, since both read meta-data through
 * the stored Application.
 */
public class U8AutoPermission {

    private static final int REQUEST_CODE = 0x0801;

    private static final U8AutoPermission instance = new U8AutoPermission();

    private Application application;
    /**
     * Holds the callback of the one request that is in flight. A new request sent before the
     * previous result arrives replaces it, and the earlier listener then never hears back.
     */
    private IAutoPermissionListener listener;

    public static U8AutoPermission getInstance() {
        return instance;
    }

    public void init(Application app) {
        this.application = app;
    }

    public boolean isAutoPermission() {
        return SDKTools.getMetaData4Boolean(application, "U8_AUTO_PERMISSION");
    }

    public boolean isDirectPermission() {
        return SDKTools.getMetaData4Boolean(application, "U8_DIRECT_PERMISSION");
    }

    public boolean isJumpingPermission() {
        return false;
    }

    public boolean isJumpingWriteSettings() {
        return false;
    }

    public void requestWriteSettings(Activity activity) {
    }

    /**
     * Builds the missing set from the permissions the manifest requests. If the package can't be
     * read, or nothing is missing, the listener is told success at once, on the caller's thread,
     * and no request is sent.
     */
    public void requestDangerousPermissions(Activity activity, IAutoPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Both checks are needed: only dangerous permissions can be asked for at
                    // runtime, and asking again for a permission already granted would only repeat
                    // the grant.
                    if (isDangerous(pm, permission)
                            && ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("read requested permissions failed", e);
        }
        if (missing.isEmpty()) {
            listener.onAutoPermissionSuccess();
            return;
        }
        LogUtil.d("request dangerous permissions " + missing);
        // Stored only when a request is actually sent, so that the result handler has a listener
        // to answer.
        this.listener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // Only the base protection level is compared, so a permission whose level is dangerous
            // combined with extra flags still counts, because the mask strips the flags and leaves
            // dangerous.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission this device doesn't define counts as not dangerous, so it is never
            // requested.
            return false;
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, and results that arrive while no request is pending,
        // are ignored.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        IAutoPermissionListener current = listener;
        // The field is cleared before the listener runs, so a listener that starts a new request
        // from its callback can store its own listener without having it wiped.
        listener = null;
        String[] results = new String[grantResults.length];
        // Starts false for an empty result array, as after an interrupted request, so that case
        // reports failure with empty arrays.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            // Each result is passed on as text; for example, grantResults {0, -1} give {"0",
            // "-1"}, allGranted ends false, and the listener gets onAutoPermissionFailed.
            results[i] = String.valueOf(grantResults[i]);
            allGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            current.onAutoPermissionSuccess();
        } else {
            current.onAutoPermissionFailed(permissions, results);
        }
    }
}

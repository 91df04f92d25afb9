/*
 * Auto permission at the start, with U8_AUTO_PERMISSION and U8_DIRECT_PERMISSION turned on: the
 * manifest's dangerous permissions are asked for before the plugins start, and the plugins start
 * once the player answers, whether granted or denied.
 */
package com.u8.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import com.belvaren.platformsdk.SystemJobsTest;
import com.garvoria.defense.GameTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Turns on the U8_AUTO_PERMISSION and U8_DIRECT_PERMISSION meta-data flags and registers two
 * platform permissions as dangerous, then runs the inherited game start, so the start already sees
 * both flags and both declarations. Each test first checks that no plugin start is logged before
 * the player answers. It then checks that the request lists exactly READ_PHONE_STATE then CAMERA,
 * and that exactly one start is logged once the answer has settled, whichever result was given.
 */
public class U8AutoPermissionTest extends GameTestCase {

    @Before
    @Override
    public void startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // The flags go into the mutable package info that Robolectric's package manager holds.
        // They are written here, before super.startGame() runs below, so the game starts with them
        // already set.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("U8_AUTO_PERMISSION", true);
        metaData.putBoolean("U8_DIRECT_PERMISSION", true);
        // The platform's own declarations, which Robolectric's package manager lacks.
        for (String name : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        // Called last, so both flags and both permission declarations are in place when the game
        // starts.
        super.startGame();
    }

    @Test
    public void pluginsStartWhenThePlayerDenies() {
        answerThenPluginsStart(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void pluginsStartWhenThePlayerGrants() {
        answerThenPluginsStart(PackageManager.PERMISSION_GRANTED);
    }

    private void answerThenPluginsStart(int result) {
        assertEquals(0, pluginStarts());
        ShadowActivity.PermissionsRequest request = SystemJobsTest.answer(activity, result);
        // The lists are compared as ordered lists, so an extra, missing or reordered permission
        // fails the test.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        settle();
        assertEquals(1, pluginStarts());
    }

    private static long pluginStarts() {
        // Counts the U8SDK log lines equal to "begin init u8sdk". A count of 2 would mean the
        // plugins started twice, and the check for exactly 1 rejects that.
        return ShadowLog.getLogsForTag("U8SDK").stream().filter(log -> log.msg.equals("begin init u8sdk")).count();
    }
}

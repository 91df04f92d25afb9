/*
 * IActivityCallback with every event ignored, so a plugin overrides only the events it needs.
 */
package com.u8.sdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.u8.sdk.impl.IActivityCallback;

/**
 * Every method body is empty, so a subclass that overrides none of them receives every host
 * activity event and does nothing with it.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    /**
     * An override gets no reference to the activity here; it sees only the request code, the
     * result code and the returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void attachBaseContext(Context newBase) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Results arrive with the request code unchanged, so an override should first check that the
     * code is one it sent itself, as U8AutoPermission.onRequestPermissionsResult does.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * Host activity events that U8SDK passes on to plugins registered through setActivityCallback.
 */
package com.u8.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Implementations receive these events without the activity itself, so any code that needs a
 * Context must keep the one passed to attachBaseContext or get one elsewhere.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void attachBaseContext(Context newBase);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * The name is singular, unlike the platform's onRequestPermissionsResult, so an implementation
     * must override exactly this name.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}

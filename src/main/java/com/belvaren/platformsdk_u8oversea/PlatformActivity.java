/*
 * Unity host activity that creates a PlatformSdk after the Unity player exists and forwards every
 * lifecycle callback to the GamePlatform singleton, each after the superclass has handled it.
 * Activity results reach three receivers in turn: the superclass, PlatformSdk, then U8SDK.
 * Permission results go to PlatformSdk, then GamePlatform, and back presses go to PlatformSdk after
 * the default handling. getPlatformSdk returns null before onCreate.
 */
package com.belvaren.platformsdk_u8oversea;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.GamePlatform;
import com.unity3d.player.UnityPlayerActivity;

public class PlatformActivity extends UnityPlayerActivity {

    public PlatformSdk getPlatformSdk(){
        return _platformSdk;
    }

    private PlatformSdk _platformSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // 调用父类的onCreate方法,确保这个是在OnCreate的前面调用
        // Built only after super.onCreate, because it is handed mUnityPlayer, which the superclass
        // creates.
        _platformSdk = new PlatformSdk();
        _platformSdk.init(this, mUnityPlayer);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on onCreate having set _platformSdk, which Android always runs before delivering
        // a result.
        _platformSdk.onActivityResult(requestCode,resultCode,data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each forward below calls super first, so GamePlatform sees every event after Unity has
        // processed it.
        GamePlatform.getInstance().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        GamePlatform.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GamePlatform.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GamePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        GamePlatform.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GamePlatform.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GamePlatform.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        GamePlatform.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _platformSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GamePlatform.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // PlatformSdk is notified only after the default back handling has already run.
        _platformSdk.onBackPressed();
    }
}

/*
 * Unity host activity that creates a PlatformSdk once the Unity player exists. It forwards
 * activity results and permission results to that SDK. getPlatformSdk returns null until onCreate
 * has run.
 */
package com.belvaren.platformsdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class PlatformActivity extends UnityPlayerActivity {

    private static String LOG_TAG = "Unity";
    private PlatformSdk _platformSdk;

    protected void onCreate(Bundle savedInstanceState) {
        Log.v(LOG_TAG, "---PlatformActivity.onCreate Begin");
        super.onCreate(savedInstanceState); // 调用父类的onCreate方法,确保这个是在OnCreate的前面调用
        // mUnityPlayer is set up by the superclass onCreate, so the SDK can only be built after
        // it.
        _platformSdk = new PlatformSdk();
        _platformSdk.init(this, mUnityPlayer);
        Log.v(LOG_TAG, "---PlatformActivity.onCreate End");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(LOG_TAG, "---PlatformActivity.onActivityResult() begin");
        // Results go straight to the SDK without passing through the superclass handler.
        _platformSdk.onActivityResult(requestCode,resultCode,data);
        Log.v(LOG_TAG, "---PlatformActivity.onActivityResult() end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v(LOG_TAG, "---PlatformActivity.onRequestPermissionsResult() begin");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass handles the result first, then the SDK receives the same codes and
        // arrays.
        _platformSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v(LOG_TAG, "---PlatformActivity.onRequestPermissionsResult() end");
    }

    public PlatformSdk getPlatformSdk(){
        return _platformSdk;
    }
}

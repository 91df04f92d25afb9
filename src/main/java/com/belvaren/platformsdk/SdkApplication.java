/*
 * Hands the application to PlatformSdk.onAppCreate at process start, before any activity's
 * onCreate runs.
 */
package com.belvaren.platformsdk;

import android.app.Application;

public class SdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PlatformSdk.onAppCreate(this);
    }
}

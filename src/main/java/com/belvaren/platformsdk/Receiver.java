/*
 * Broadcast receiver that reports a successful share to the PlatformSdk singleton on every
 * broadcast, ignoring what the intent holds.
 */
package com.belvaren.platformsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

    private static String LOG_TAG = "Unity";
    private PlatformSdk _platformSdk;

    public Receiver(){
        // The instance is looked up once, when the receiver is constructed, and reused for every
        // broadcast.
        _platformSdk = PlatformSdk.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        _platformSdk.notifyShare(true);
    }
}

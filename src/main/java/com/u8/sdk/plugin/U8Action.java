/*
 * Facade of the event reporters: every game action goes to both Adjust and Firebase Analytics.
 */
package com.u8.sdk.plugin;

import com.u8.action.adjust.AdjustActionSDK;
import com.u8.action.firebase.FirebaseAnalyticsSDK;
import com.u8.sdk.SDKParams;

/**
 * Each forwarding method passes the same params object first to the Adjust reporter and then to
 * the Firebase one, so an exception thrown by the Adjust call propagates and the Firebase call is
 * skipped.
 */
public class U8Action {

    private static final U8Action instance = new U8Action();

    public static U8Action getInstance() {
        return instance;
    }

    /**
     * Adjust gets initSDK and then onCreate, and only after both does Firebase get its single
     * initSDK call.
     */
    public void init() {
        AdjustActionSDK.getInstance().initSDK();
        AdjustActionSDK.getInstance().onCreate();
        FirebaseAnalyticsSDK.getInstance().initSDK();
    }

    public void login(SDKParams params) {
        AdjustActionSDK.getInstance().login(params);
        FirebaseAnalyticsSDK.getInstance().login(params);
    }

    public void register(SDKParams params) {
        AdjustActionSDK.getInstance().register(params);
        FirebaseAnalyticsSDK.getInstance().register(params);
    }

    public void createRole(SDKParams params) {
        AdjustActionSDK.getInstance().createRole(params);
        FirebaseAnalyticsSDK.getInstance().createRole(params);
    }

    public void enterGame(SDKParams params) {
        AdjustActionSDK.getInstance().enterGame(params);
        FirebaseAnalyticsSDK.getInstance().enterGame(params);
    }

    public void levelUp(SDKParams params) {
        AdjustActionSDK.getInstance().levelUp(params);
        FirebaseAnalyticsSDK.getInstance().levelUp(params);
    }

    public void task(SDKParams params) {
        AdjustActionSDK.getInstance().task(params);
        FirebaseAnalyticsSDK.getInstance().task(params);
    }

    /**
     * This is the one method with a single target: the custom event, under the caller's own name,
     * goes only to Adjust, and Firebase gets nothing.
     */
    public void customEventByAdjust(String eventName, SDKParams params) {
        AdjustActionSDK.getInstance().customEvent(eventName, params);
    }
}

/*
 * Ad backend whose initAdObject and showAdObject bodies are native methods bound when the class
 * loads, while loadAdObject is inherited and still reports ready at once. Each static access$
 * method returns an AdProxy and is called from exactly one callback in AdSdk$1 or AdSdk$2, which
 * relay network events under the id they were built with.
 */
package com.belvaren.adsdk_u8oversea;

import com.belvaren.adsdk.AdProxy;

import briletec.DtcLoader;
import briletec.hidden.Hidden0;

public class AdSdk extends com.belvaren.adsdk.AdSdk {

    // The native method bodies are registered by the loader when the class is initialized.
    static {
        DtcLoader.registerNativesForClass(0, AdSdk.class);
        Hidden0.special_clinit_0_110(AdSdk.class);
    }

    // Native accessors for the ad proxy, used by the listener classes.
    static native AdProxy access$000(AdSdk adSdk);

    static native AdProxy access$100(AdSdk adSdk);

    static native AdProxy access$200(AdSdk adSdk);

    static native AdProxy access$300(AdSdk adSdk);

    static native AdProxy access$400(AdSdk adSdk);

    static native AdProxy access$500(AdSdk adSdk);

    static native AdProxy access$600(AdSdk adSdk);

    static native AdProxy access$700(AdSdk adSdk);

    /**
     * Replaces the inherited empty method; loadAdObject is not overridden here.
     */
    @Override
    public native void initAdObject(int id);

    @Override
    public native void showAdObject(int id);
}

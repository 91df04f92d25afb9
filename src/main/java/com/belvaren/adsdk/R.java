package com.belvaren.adsdk;

/**
 * Wrapper class for the resources of this module.
 */
public final class R {
    private R() {}
}

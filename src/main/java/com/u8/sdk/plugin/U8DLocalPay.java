/*
 * Facade of the DLocal pay plugin. No DLocal pay plugin is part of this game, so init has nothing to start.
 */
package com.u8.sdk.plugin;

public class U8DLocalPay {

    private static final U8DLocalPay instance = new U8DLocalPay();

    public static U8DLocalPay getInstance() {
        return instance;
    }

    public void init() {
    }
}

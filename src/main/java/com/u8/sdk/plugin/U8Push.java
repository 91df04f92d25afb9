/*
 * Facade of the push plugin. No push plugin is part of this game, so init has nothing to start.
 */
package com.u8.sdk.plugin;

public class U8Push {

    private static final U8Push instance = new U8Push();

    public static U8Push getInstance() {
        return instance;
    }

    public void init() {
    }
}

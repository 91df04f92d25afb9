/*
 * Facade of the common plugin. No common plugin is part of this game, so init has nothing to start.
 */
package com.u8.sdk.plugin;

public class U8CommonPlugin {

    private static final U8CommonPlugin instance = new U8CommonPlugin();

    public static U8CommonPlugin getInstance() {
        return instance;
    }

    public void init() {
    }
}

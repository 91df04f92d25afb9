/*
 * Facade of the share plugin. No share plugin is part of this game, so init has nothing to start.
 */
package com.u8.sdk.plugin;

public class U8Share {

    private static final U8Share instance = new U8Share();

    public static U8Share getInstance() {
        return instance;
    }

    public void init() {
    }
}

/*
 * Facade of the download plugin. No download plugin is part of this game, so init has nothing to start.
 */
package com.u8.sdk.plugin;

public class U8Download {

    private static final U8Download instance = new U8Download();

    public static U8Download getInstance() {
        return instance;
    }

    public void init() {
    }
}

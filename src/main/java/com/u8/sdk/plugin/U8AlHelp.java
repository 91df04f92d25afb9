/*
 * Facade of the help plugin. No help plugin is part of this game, so init has nothing to start.
 */
package com.u8.sdk.plugin;

public class U8AlHelp {

    private static final U8AlHelp instance = new U8AlHelp();

    public static U8AlHelp getInstance() {
        return instance;
    }

    public void init() {
    }
}

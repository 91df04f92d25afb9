/*
 * Small replacement for the Adjust SDK v4 LogLevel: the levels the project picks from; the
 * replacement only keeps the choice in AdjustConfig.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE,
    INFO
}

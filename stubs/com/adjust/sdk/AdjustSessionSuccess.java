/*
 * Small replacement for the Adjust SDK v4 AdjustSessionSuccess: what
 * OnSessionTrackingSucceededListener is told. Nothing is sent to Adjust, so none is ever made; the
 * callers only print it.
 */
package com.adjust.sdk;

public class AdjustSessionSuccess {
}

/*
 * Small replacement for the Adjust SDK v4 AdjustAttribution: the attribution given to
 * OnAttributionChangedListener. Nothing is sent to Adjust, so none is ever made; the callers only
 * print it.
 */
package com.adjust.sdk;

public class AdjustAttribution {
}

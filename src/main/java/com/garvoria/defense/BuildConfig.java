package com.garvoria.defense;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garvoria.defense";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.505.0";
  public static final int VERSION_CODE = 105050000;
}

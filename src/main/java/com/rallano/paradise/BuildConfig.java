package com.rallano.paradise;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  // Field from build type: release
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.rallano.paradise";
  public static final int VERSION_CODE = 2270;
  public static final String VERSION_NAME = "2.2.7";
}

package com.veltarix.youjiayuer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.veltarix.youjiayuer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "1.22";
  // Fields from the variant
  public static final boolean LOG_DEBUG = false;
}

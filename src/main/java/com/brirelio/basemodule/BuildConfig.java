package com.brirelio.basemodule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirelio.basemodule";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final String BASE_HOST = "https://api.backend.example";
}

package com.quadeno.tempg;

/**
 * Automatic build config.
 *
 * Constants from "buildConfigFields" in Gradle config.
 */
public final class BuildConfig {
  /** Fully qualified package name of the application. */
  public static final String APPLICATION_ID = "com.quadeno.tempg";
  /** The name of the current build type. */
  public static final String BUILD_TYPE = "release";
  /** Version name of the application. */
  public static final String VERSION_NAME = "1.6";
  /** Enable debug features of the app. */
  public static final boolean DEBUG = false;
  /** Version code of the application. */
  public static final int VERSION_CODE = 7;

  public static final String RAPIDAPI_KEY = "YOUR_RAPIDAPI_KEY";
}

/*
 * Build constants for the large image library module: a release build with debug off, no flavor,
 * and its version code and name.
 */
package app.largeimage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class LargeImageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.shizhefei.view.largeimage";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.9";
}

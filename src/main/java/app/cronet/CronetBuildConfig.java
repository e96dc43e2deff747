package app.cronet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class CronetBuildConfig {
  /**
   * Compile-time constant false, so code guarded by DEBUG is skipped in this build.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sohu.qf.player.cronet";
  public static final String BUILD_TYPE = "release";
}

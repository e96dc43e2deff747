/*
 * Compile-time build constants: debug off, the application id and the release build type.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.media.player_arm64";
    public static final String BUILD_TYPE = "release";
}

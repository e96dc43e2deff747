/*
 * Compile-time constants for the sharing module: a debug switch turned off, a companion app
 * package name, and build type, flavor and version identifiers.
 */
package app.share3;

public final class ShareConstants {

    public static final boolean DEBUG_MODE = false;

    public static final String FOXFRIEND_PACKAGE = "com.ysbing.yshare_foxfriend";


    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "full";
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "1.3.7-SNAPSHOT";
}

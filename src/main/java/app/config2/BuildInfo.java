/*
 * Release-build constants with DEBUG off; as compile-time constants, Java inlines them into the
 * code that reads them.
 */
package app.config2;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.live";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "6.1.07";
    public static final int VERSION_CODE = 202;
}

package dradevel;

/**
 * Fixed build constants: BUILD_TYPE is release, so DEBUG stays false.
 */
public final class BuildConfig {

    /**
     * 版本：分为release和debug
     */
    public final static String BUILD_TYPE = "release";

    /**
     * 构建Debug版本时为true
     */
    public final static boolean DEBUG = false;
    /**
     * 包名
     */
    public final static String DRAWGUIDE_PACKAGE = "com.sohu.qianfansdk.drawguise";
}

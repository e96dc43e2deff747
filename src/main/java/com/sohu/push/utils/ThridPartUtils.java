/*
 * Detects once which third-party push plugin suits the device and caches it in public static
 * fields. The first getThridPartPlugigNameOfCurrentOS call runs init, which loads the system
 * build.prop and checks the brand and vendor version properties. Later calls return the cached
 * THIRDPART_PLUGIN, which stays null when no branch matches.
 */
package com.sohu.push.utils;

import android.os.Build;
import android.os.Environment;

import com.sohu.android.plugin.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 判断是否集成第三方联盟，比较华为，小米手机。，理论上只会存在一个
 * 
 */
public class ThridPartUtils {
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    public static String OS_MAN;
    public static String OS_VERSION;
    public static String OS_BRAND;
    public static String THIRDPART_PLUGIN;

    /**
     * Set to true after init returns even when init failed, so detection is never retried.
     */
    private static boolean inited = false;

    /**
     * Reads a system property through reflection on the hidden SystemProperties class; any
     * reflection failure returns an empty string.
     */
    private static String getEmuiVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", new Class<?>[] { String.class });
            String emuiVersion = (String) get.invoke(c, new Object[] { KEY_EMUI_VERSION_CODE });
            return emuiVersion;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 
     * 获取当前系统使用的第三方联盟代号，如果为null表示不是第三方联盟系统
     */
    public static String getThridPartPlugigNameOfCurrentOS() {
        if (!inited) {
            init();
            inited = true;
        }
        return THIRDPART_PLUGIN;
    }

    private static void init() {
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fis = new FileInputStream(file);
            properties.load(fis);
            // The brand check comes after properties.load, so a failure reading build.prop skips
            // detection and leaves every field null.
            OS_BRAND = Build.BRAND.toLowerCase();
            if (OS_BRAND.equals("huawei") || OS_BRAND.equals("honor")) {
                OS_VERSION = getEmuiVersion();
                // Only the listed early version prefixes get no plugin; any other value, a failed
                // lookup included, selects the first plugin.
                if (OS_VERSION != null
                        && (OS_VERSION.startsWith("EmotionUI_3.0")
                                || OS_VERSION.startsWith("EmotionUI_2.") || OS_VERSION
                                    .startsWith("EmotionUI_1."))) {
                    THIRDPART_PLUGIN = null;
                    OS_MAN = null;
                } else {
                    THIRDPART_PLUGIN = "com.sohu.pushsdk.huawei";
                    OS_MAN = "huawei";
                }
            }else if (properties.containsKey(KEY_MIUI_VERSION_NAME)) {
                // Reached only for other brands: the presence of the version-name key in
                // build.prop selects the second plugin.
                OS_MAN = "xiaomi";
                OS_VERSION = properties.getProperty(KEY_MIUI_VERSION_NAME);
                THIRDPART_PLUGIN = "com.sohu.pushsdk.xiaomi";
            }
        } catch (Throwable e) {

        } finally {
            IOUtils.closeQuietly(fis);
        }

    }

}

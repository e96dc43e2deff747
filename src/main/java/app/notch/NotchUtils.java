/*
 * Detects whether the screen has a notch by asking each manufacturer's own API, and reads the
 * status bar height. Each vendor check first matches Build.MANUFACTURER case-insensitively and
 * returns false on any other device. The reflective checks return false, or 0, when the class or
 * method is missing or the call fails, and hasNotch combines all the checks.
 */
package app.notch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.sohu.qianfan.base.QianFanContext;

import java.lang.reflect.Method;

public class NotchUtils {
    public static final int VIVO_NOTCH_FEATURE = 0x00000020; // 判断是否有刘海屏
    public static final int DEFAULT_NOTCH_MARGIN = 8;

    /**
     * Reflectively calls the hidden static SystemProperties.getInt(key, 0), whose receiver
     * argument to invoke is ignored. It runs only when isXiaomi() matches and otherwise returns 0.
     */
    public static int getSystemPropertyInt(String key, Activity act) {
        int ret = 0;
        if (isXiaomi()) {
            try {
                ClassLoader cl = act.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = key;
                valueArgs[1] = 0;
                ret = (int) get.invoke(SystemProperties, valueArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文.
     * @return 状态栏高度.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name; an id of 0 means it
        // does not exist and the method returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 华为是否有刘海屏
     *
     * @return true:华为刘海屏手机
     */
    public static boolean hasHuaweiNotch() {
        boolean ret = false;
        if (!isHuawei()) {
            return false;
        }
        try {
            ClassLoader cl = QianFanContext.getInstance().getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields false whenever the reflective call did not complete,
            // including for errors the catch does not handle.
            return ret;
        }
    }

    /**
     * OPPO是否有刘海屏
     *
     * @return true:OPPO刘海屏手机
     */
    public static boolean hasOppoNotch() {
        if (!isOppo()) {
            return false;
        }
        // Checks a package-manager system feature instead of using reflection.
        boolean ret = QianFanContext.getInstance().getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism");
        return ret;
    }

    /**
     * VIVO是否有刘海屏
     *
     * @return true:VIVO刘海屏手机
     */
    public static boolean hasVivoNotch() {
        if (!isVivo()) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader cl = QianFanContext.getInstance().getClassLoader();
            Class<?> ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes VIVO_NOTCH_FEATURE as the feature id; catching Throwable also covers linkage
            // errors from a missing class.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH_FEATURE);
        } catch (Throwable e) {
        } finally {
            return ret;
        }
    }

    public static boolean hasNotch(Activity act) {
        boolean ret = false;
        try {
            int codeNotch = getSystemPropertyInt("ro.miui.notch", act);
            // Short-circuit order: the property check runs first and a value of 1 skips the other
            // checks, and each other check returns false at once on a different manufacturer.
            ret = (codeNotch == 1) || hasHuaweiNotch() || hasOppoNotch() || hasVivoNotch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isHuawei() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

}

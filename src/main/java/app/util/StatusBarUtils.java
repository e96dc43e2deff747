/*
 * Switches the status bar between dark and light icons and sets its background colour. Per device,
 * it chooses among the standard Android M flag, a Meizu Activity method reached by reflection and
 * a MIUI window method reached by reflection. setStatusBarDarkIcon makes the vendor choice from
 * Build.MANUFACTURER and, on Xiaomi, from the MIUI version name read with the getprop shell
 * command. setStatusBarLightMode combines that choice with setStatusBarColor. Below API 23 the
 * combined entry points return false or return early without touching the window.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.log.qf.Logger;

public class StatusBarUtils {
    public static final String logTag = "SystemStatusBarUtils";
    /**
     * Read only by the fallback branch of setFlymeStatusBarDarkIcon. The MIUI path declares a
     * local variable of the same name, and nothing in this class assigns this field.
     */
    public static int darkModeFlag = 0;

    //获取系统属性
    public static String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop in a child process and returns only the first line of its output.
            // Returns null when the read fails or the output is empty.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            Logger.error(logTag, "Unable to read prop " + propName, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //判断是否MIUI系统并检测MIUI版本
    public static boolean isNotLegacyMiui() {
        // Only Xiaomi devices that report MIUI V6, V7 or V8 count as legacy. Every other device
        // gets true, including a Xiaomi whose property read returns null.
        if (TextUtils.equals(Build.MANUFACTURER, "Xiaomi")) {
            String miuiVersion = readSystemProperty("ro.miui.ui.version.name");
            if (TextUtils.equals(miuiVersion, "V6")) {
                return false;
            } else if (TextUtils.equals(miuiVersion, "V7")) {
                return false;
            } else if (TextUtils.equals(miuiVersion, "V8")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 6.0 状态栏字体修改黑色
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setLightStatusBarM(Activity activity, boolean dark) {
        // Flips only the light-status-bar bit and keeps the other visibility flags. A light status
        // bar draws dark icons, so dark == true sets the bit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (dark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
            return true;
        }
        return false;
    }

    /**
     * MIUI 状态栏字体修改黑色
     *
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value is read at run time from the MIUI LayoutParams class rather than
                // written into the code.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags(value, mask) changes only the bits in mask. Passing the flag as
                // both arguments sets it, and passing 0 with the flag as mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag); //状态栏黑色字体
                } else {
                    extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {

            }
        }
        // Reached when the window is null or when any reflection step fails, because that
        // exception is swallowed.
        return false;
    }

    /**
     * flyme 状态栏字体修改黑色
     *
     */
    public static boolean setFlymeStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            // Any failure in the reflective lookup or call, including a missing method, makes this
            // method return false.
            Method setStatusBarDarkIcon = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
            if (setStatusBarDarkIcon != null) {
                setStatusBarDarkIcon.invoke(activity, dark);
            } else {
                View decorView = activity.getWindow().getDecorView();
                int systemUiVisibility = decorView.getSystemUiVisibility();
                int newVisibility;
                if (dark) {
                    newVisibility = systemUiVisibility | darkModeFlag;
                } else {
                    newVisibility = systemUiVisibility & ~darkModeFlag;
                }
                // Writes the decor view only when applying or removing darkModeFlag actually
                // changes the bits.
                if (newVisibility != systemUiVisibility) {
                    decorView.setSystemUiVisibility(newVisibility);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setStatusBarDarkIcon(Activity activity, boolean darkmode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Meizu is checked first. Any other device that is not legacy MIUI uses the standard
        // Android M flag, and only MIUI V6 to V8 fall through to the reflection path.
        if (isMeizu()) {
            return setFlymeStatusBarDarkIcon(activity, darkmode);
        } else if (isNotLegacyMiui()) {
            return setLightStatusBarM(activity, darkmode);
        } else {
            return setMiuiStatusBarDarkMode(activity, darkmode);
        }
    }

    /**
     * 设置状态栏亮色
     * <p>
     * true为亮色
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean setStatusBarLightMode(Activity activity, boolean lightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // White background for light mode and transparent otherwise. Both calls always run,
        // because their results are combined only afterwards.
        boolean isColorSetSuccess = setStatusBarColor(activity, lightMode ? android.R.color.white
                : android.R.color.transparent);
        boolean isDarkIconSuccess = setStatusBarDarkIcon(activity, lightMode);
        // True only when both the colour change and the icon change succeeded.
        if (isDarkIconSuccess && isColorSetSuccess) {
            return true;
        }
        return false;
    }


    //设置或清除全屏布局标记
    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBarFlags(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Despite the method name, this toggles the full-screen layout flag. LAYOUT_STABLE is
        // added along with it but is not removed when the flag is cleared.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (lightStatusBar) {
            systemUiVisibility |= flags;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            systemUiVisibility &= ~flags;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * 设置状态栏颜色
     *
     */
    public static boolean setStatusBarColor(Activity activity, int colorId) {

        // colorId is a colour resource id resolved through the Activity's resources, not an ARGB
        // value. Only Resources.NotFoundException is caught, so an unknown id returns false while
        // other failures propagate.
        try {
            Window window = activity.getWindow();
            //绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//清除透明状态栏
            //设置状态栏底色颜色
            window.setStatusBarColor(activity.getResources().getColor(colorId));
            return true;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMeizu() {
        // Case-sensitive exact match against the manufacturer string.
        return TextUtils.equals(android.os.Build.MANUFACTURER, "Meizu");
    }

}

/*
 * Tints an Activity's status bar through SystemBarTintManager, using either a bitmap resource or a
 * color resource. On Lollipop and later, setTransparentStatusBar also lets the window lay out
 * behind a transparent system status bar before it adds the tint. init and setBlackStatusBar are
 * black presets of the two color paths. Each call creates a new tint manager for the activity.
 */
package com.sohu.qianfan.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarUtils {
    /**
     * 设置状态栏背景
     *
     * @param activity
     * @param resId
     */
    public static void setStatusBarBackground(Activity activity, int resId) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // resId must name a bitmap resource that BitmapFactory can decode; the decoded bitmap is
        // wrapped as the tint drawable.
        tintManager.setStatusBarTintDrawable(new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), resId)));
    }

    /**
     * 设置状态栏的颜色
     *
     * @param activity
     * @param colorId
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(activity.getResources().getColor(colorId));
    }

    /**
     * 设置透明状态栏
     *
     * @param activity
     * @param color
     */
    public static void setTransparentStatusBar(Activity activity, int color) {
        // Clearing the translucent flag, then requesting fullscreen-stable layout and the
        // bar-background flag, lets content draw under the status bar while the window paints the
        // bar transparent. Before API 21, only the tint below is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent status bar
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // color is a color resource id, not a color value, since it goes through getColor.
        tintManager.setStatusBarTintColor(activity.getResources().getColor(color));
    }

    /**
     * Status bar of a title-bar screen: black, as those screens set it.
     */
    public static void init(Activity activity) {
        setStatusBarColor(activity, R.color.black);
    }

    /**
     * 黑色背景状态栏
     *
     * @param activity
     */
    public static void setBlackStatusBar(Activity activity) {
        setTransparentStatusBar(activity, R.color.black);
    }
}

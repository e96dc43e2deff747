/*
 * Thin wrappers over StatusBarUtils: initStatusBar clears the status bar colour and turns
 * immersive mode off; setStatusBarMode passes its flag straight through.
 */
package app.widget;

import android.app.Activity;

import app.util2.StatusBarUtils;

public final class StatusBarHelper {

    public static void initStatusBar(Activity activity) {
        StatusBarUtils.clearStatusBarColor(activity);
        StatusBarUtils.setImmersiveMode(activity, false);
    }

    public static void setStatusBarMode(Activity activity, boolean hasSystemStausBar) {
        StatusBarUtils.setImmersiveMode(activity, hasSystemStausBar);
    }
}

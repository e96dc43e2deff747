package com.sohu.qianfan.utils;

import android.app.Activity;

/**
 * Registers a screen with the app's AppManager stack, so that finding it by class and exiting the
 * app reach it.
 */
public class ActivityUtil {

    public static void register(Activity activity) {
        AppManager.getInstance().pushActivity(activity);
    }

    /**
     * The same registration, under the name the register screens call.
     */
    public static void init(Activity activity) {
        register(activity);
    }
}

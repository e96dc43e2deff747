package com.sohu.qianfan.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

/**
 * The older room's full-screen switch: hide mode takes the status bar away (and brings it back), and
 * the window's background shows the given colour behind the player.
 */
public class ScreenHelper {

    private final Activity activity;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void setHideMode(boolean hide) {
        if (hide) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setBackgroundColor(int color) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }
}

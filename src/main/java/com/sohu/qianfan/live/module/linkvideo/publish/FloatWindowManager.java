package com.sohu.qianfan.live.module.linkvideo.publish;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The link video's floating window: one for the app, placed by its top-left corner in screen
 * coordinates below the status bar; the remote render drags it with the finger.
 */
public class FloatWindowManager {

    private static FloatWindowManager instance;

    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    private FloatWindowManager(Context context) {
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }

    /**
     * Moves the window so that its top-left corner is at (x, y).
     */
    public void updatePosition(int x, int y) {
        params.x = x;
        params.y = y;
    }
}

/*
 * Holds the per-window state that KeyboardLayoutListener updates on every global layout to detect
 * soft keyboard and window size changes and report them to a KeyboardListener. attach builds the
 * observer, hooks the layout listener onto the content view (or the decor view if there is none)
 * and then sets the callback; the view tree observer's reference to that layout listener is what
 * keeps the instance alive.
 */
package com.sohu.qianfan.utils;

import android.view.View;
import android.view.Window;

import com.sohu.qianfan.base.QianFanContext;
import app.util2.DensityUtil;

public class KeyboardHeightObserver {
    Window window;

    /**
     * 0 means there is no baseline yet, and the next layout pass reinitializes.
     */
    int rootViewVisibleHeight;

    /**
     * Default threshold of 150 dp in pixels; attach replaces it only with a positive value, so the
     * two-argument form passes -1 to keep it.
     */
    int minKeyboardHeight = DensityUtil.dip2px(QianFanContext.getInstance(), 150.0F);

    int panHeight;

    KeyboardListener listener;

    View contentView;

    boolean keyboardShowing;

    boolean landscape;

    /**
     * 当前窗口的高度
     */
    int windowHeight;

    private KeyboardHeightObserver(Window window) {
        this.window = window;
        contentView = window.getDecorView().findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = window.getDecorView();
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Window window, KeyboardListener keyboardListener, int minKeyboardHeight) {
        KeyboardHeightObserver keyboardHeightObserver = new KeyboardHeightObserver(window);
        keyboardHeightObserver.setListener(keyboardListener);
        if (minKeyboardHeight > 0) {
            keyboardHeightObserver.minKeyboardHeight = minKeyboardHeight;
        }
    }

    public static void attach(Window window, KeyboardListener keyboardListener) {
        attach(window, keyboardListener, -1);
    }

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardDistince);

        //键盘高度变化（相对于上个值）
        void onKeyboardChange(int keyboardDistince);

        //窗口高度变化时回调（相对于上个值）
        void onWindowSizeChange(int windowDistince);
    }
}

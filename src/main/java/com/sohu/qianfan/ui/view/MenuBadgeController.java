package com.sohu.qianfan.ui.view;

import android.widget.PopupWindow;

/**
 * The popup a bottom menu shows over one of its buttons (a badge or hint); the menu releases it when
 * it leaves the window.
 */
public class MenuBadgeController extends PopupWindow {

    /** Takes the popup off the screen if it is up. */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}

/*
 * Closes this dialog whenever the global event "close_all_dialog" is posted. The dialog joins
 * EventCenter's global listeners when it is attached to a window and leaves when it is detached,
 * so it hears events only while attached.
 */
package com.sohu.qianfan.live.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.live.controller.EventCenter;

public class BaseLiveShowDialog extends Dialog implements EventCenter.EventCallback {
    public BaseLiveShowDialog(Context context) {
        // A theme id of 0 makes Dialog fall back to the default dialog theme of the context.
        this(context, 0);
    }

    public BaseLiveShowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onEvent(String eventId, Object... param) {
        // Other event ids are ignored, and TextUtils.equals also handles a null id without
        // throwing.
        if (TextUtils.equals(eventId, "close_all_dialog")) {
            dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().addGlobalListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().removeGlobalListener(this);
    }
}

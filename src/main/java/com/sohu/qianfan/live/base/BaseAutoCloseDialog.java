/*
 * Dialog that closes itself on a menu event or an orientation event. It hands itself to the
 * Dispatcher of the default EventBus when it is attached to a window, and hands itself over again
 * on detach. Each of the two Subscribe methods just calls dismiss.
 */
package com.sohu.qianfan.live.base;

import android.app.Dialog;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.event.Dispatcher;

import app.live2.EventKeys;
import app.live2.OrientationManager;

public class BaseAutoCloseDialog extends Dialog {

    public BaseAutoCloseDialog(Context context) {
        this(context, 0);
    }

    public BaseAutoCloseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the postUpdate call in onDetachedFromWindow. Both use the dispatcher for
        // EventBus.getDefault().
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    @Subscribe
    public void onDimiss(EventKeys.MenuEvent e) {
        this.dismiss();
    }

    /**
     * Any orientation change closes the dialog, whatever the new orientation is.
     */
    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent e) {
        this.dismiss();
    }

}

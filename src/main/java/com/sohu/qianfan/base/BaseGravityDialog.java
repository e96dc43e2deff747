/*
 * Gravity dialog base that dismisses itself when an EventBus delivers a menu event or an
 * orientation event. On attach it passes itself to postIfAbsent on the shared Dispatcher built
 * over the default EventBus, and on detach to postUpdate; its @Subscribe methods only receive
 * events while it is registered with that bus.
 */
package com.sohu.qianfan.base;

import android.content.Context;

import app.event.Dispatcher;
import app.live2.EventKeys;
import app.live2.OrientationManager;
import com.sohu.qianfan.base.view.CustomGravityDialog;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseGravityDialog extends CustomGravityDialog {


    public BaseGravityDialog(Context context) {
        super(context);
    }

    public BaseGravityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Dispatcher.getInstance(org.greenrobot.eventbus.EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(org.greenrobot.eventbus.EventBus.getDefault()).postUpdate(this);
    }

    @Subscribe
    public void onDismiss(EventKeys.MenuEvent event) {
        this.dismiss();
    }

    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        dismiss();
    }

}

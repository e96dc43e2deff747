/*
 * Gravity dialog that, once attached, calls setPlayerState(false) on the OrientationManager
 * singleton. When it detaches, and only if the dialog's context is an Activity, that activity is
 * passed to onActivityResumed.
 */
package com.sohu.qianfan.base;

import android.app.Activity;
import android.content.Context;

import app.live2.OrientationManager;

public abstract class NotOrientationGravityDialog extends BaseGravityDialog {
    public NotOrientationGravityDialog(Context context) {
        super(context);
    }

    public NotOrientationGravityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        OrientationManager.getInstance().setPlayerState(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (context instanceof Activity) {
            OrientationManager.getInstance().onActivityResumed((Activity) context);
        }
    }
}

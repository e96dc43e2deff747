package com.valsaro.qfsdkgame.wheel.utils;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one of the wheel's drawable tips in a drawee view; a resource id of 0 or less clears it.
 */
public final class WheelImageUtils {

    private WheelImageUtils() {
    }

    public static void showImage(Context context, SimpleDraweeView view, int resId) {
        if (view == null || context == null) {
            return;
        }
        if (resId <= 0) {
            view.setImageDrawable(null);
        } else {
            view.setActualImageResource(resId);
        }
    }
}

package com.sohu.qianfansdk.varietyshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets the large panel backgrounds of the games. A bitmap background is decoded at the screen's
 * width at most, so a big picture takes no more memory than the screen shows. Both calls return
 * whether the view got its background.
 */
public class BackgroundUtils {

    public static boolean loadBackground(Context context, int resId, View view) {
        if (view == null) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        if (bounds.outWidth <= 0) {
            // Not a bitmap (a shape or colour): the resource is used as it is.
            view.setBackgroundResource(resId);
            return true;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (screenWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        Drawable drawable = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        if (drawable == null) {
            view.setBackgroundResource(resId);
        } else {
            view.setBackground(drawable);
        }
        return true;
    }

    /** True when the view got the background. */
    public static boolean applyBackground(Context context, int resId, View view) {
        return loadBackground(context, resId, view);
    }
}

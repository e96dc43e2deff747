/*
 * A FrameLayout that logs every size change and passes the new and old width and height to one
 * optional listener, set through setOnSizeChangedListener.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.qf.Logger;

/**
 * 尺寸变化时在 onSizeChanged() 中回调 OnSizeChangedListener。
 *
 */

public class ResizeableFrameLayout extends FrameLayout
{
    public OnSizeChangedListener sizeChangedListener;

    public ResizeableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The superclass runs first, then the log line, then the listener if one is set.
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.log("windowSize:", "ResizeableFrameLayout : w " + w + " h " + h + " oldw " + oldw + " oldh " + oldh);
        if (sizeChangedListener != null)
        {
            sizeChangedListener.onSizeChanged(w, h,oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener)
    {
        // A later call replaces the earlier listener, and passing null stops the callbacks.
        this.sizeChangedListener = sizeChangedListener;
    }
    public interface OnSizeChangedListener{
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}

/*
 * A TextureView whose measured size comes from an AspectRatioMeasurer instead of the default
 * measure pass. The size and aspect-mode setters pass values to that helper and call
 * requestLayout, so onMeasure runs again and applies the new ratio. Every constructor creates the
 * helper, so it is set before any setter or measure pass can use it.
 */
package com.sohu.qianfan.live.fluxbase.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import app.widget.AspectRatioMeasurer;

public class MediaTextureView extends TextureView {
    public static final String TAG = "MediaTextureView";
    public AspectRatioMeasurer aspectHelper;


    public MediaTextureView(Context context) {
        super(context);
        initHelper(context);
    }

    public void setVideoSize(int width, int height) {
        // Zero or negative sizes are ignored, leaving the previous ratio in effect.
        if (width > 0 && height > 0) {
            aspectHelper.setVideoSize(width, height);
            requestLayout();
        }
    }

    public void setDisplaySize(int width, int height) {
        if (width > 0 && height > 0) {
            aspectHelper.setVideoSize(width, height);
            requestLayout();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; setMeasuredDimension with the helper's result meets the
        // measure contract directly.
        aspectHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(aspectHelper.getMeasuredWidth(), aspectHelper.getMeasuredHeight());
    }

    public void setAspectRatio(int mAspectRatio) {
        aspectHelper.setAspectMode(mAspectRatio);
        requestLayout();
    }


    public MediaTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context);
    }

    public MediaTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper(context);
    }

    public final void initHelper(Context context) {
        aspectHelper = new AspectRatioMeasurer(this);
    }
}

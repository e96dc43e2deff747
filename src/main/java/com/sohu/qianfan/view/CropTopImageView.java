/*
 * ImageView that, when the image is proportionally taller than the view, scales it to the view's
 * width and draws it from the top, so the lower part is cut off. In any other case it keeps the
 * center crop that setImageDrawable sets.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 只要imageview被{@link CropTopImageView#setImageDrawable(Drawable)}了一个图片，
 * 这个imageView就时刻保持裁剪上部分显示的状态
 */
public class CropTopImageView extends ImageView {

    /**
     * Reused on every draw; it is reset before scaling so that scales do not build up across
     * frames.
     */
    public Matrix matrix = new Matrix();

    public CropTopImageView(Context context) {
        super(context);
    }

    public CropTopImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CropTopImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CropTopImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null && getHeight() > 0 && getWidth() > 0) {
            // Compares aspect ratios by cross-multiplying: for a 100x100 view and a 50x200 image,
            // 100*200 > 100*50, so the scale is 100/50 = 2 and the image is drawn 100x400 starting
            // at the top.
            if (getWidth() * drawable.getIntrinsicHeight() > getHeight() * drawable.getIntrinsicWidth()) {
                matrix.reset();
                float scale = (float) getWidth() / (float) drawable.getIntrinsicWidth();
                matrix.postScale(scale, scale);
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image starts out center-cropped until onDraw decides to switch it to the
        // top-aligned matrix.
        setScaleType(ScaleType.CENTER_CROP);
    }
}

/*
 * Draws one Drawable behind the frame's children, placed within the padded content area the way
 * ImageView applies a scale type. setImageDrawable stores the drawable and invalidates. Each
 * onDraw then recomputes the bounds and a transform matrix from the current size, padding and
 * scaleType, and draws through that matrix. The drawable is dropped on detach, so it must be set
 * again after reattaching.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 统一 scaleType 处理
 */
public class LiveScaleTypeFrameLayout extends FrameLayout {

    public Matrix imageMatrix;
    public Drawable drawable;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public LiveScaleTypeFrameLayout(Context context) {
        this(context, null);
    }

    public LiveScaleTypeFrameLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LiveScaleTypeFrameLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        enableDrawing();
    }

    public final void enableDrawing() {
        // ViewGroups skip onDraw by default; clearing this flag lets the drawable be painted
        // before the children.
        setWillNotDraw(false);
    }

    public final void updateImageMatrix() {
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();

        final int vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // fits is true when each intrinsic side is unknown (negative) or equals the content side,
        // and then no matrix is needed.
        final boolean fits = (dWidth < 0 || vWidth == dWidth)
                && (dHeight < 0 || vHeight == dHeight);

        // Drawables without a positive intrinsic size, and the FIT_XY type, take the else branch
        // and are stretched over the content area.
        if (dWidth > 0 && dHeight > 0 && ImageView.ScaleType.FIT_XY != scaleType) {
            drawable.setBounds(0, 0, dWidth, dHeight);

            if (fits) {
                // The bitmap fits exactly, no transform needed.
                imageMatrix = null;
            } else if (ImageView.ScaleType.CENTER == scaleType) {
                imageMatrix = new Matrix();
                // CENTER keeps the natural size and shifts by half the size difference, which is
                // negative when the drawable is larger.
                imageMatrix.setTranslate(Math.round((vWidth - dWidth) * 0.5f),
                        Math.round((vHeight - dHeight) * 0.5f));
            } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
                imageMatrix = new Matrix();

                float scale;
                float dx = 0, dy = 0;

                // A cross-multiplied aspect check scales a relatively wider drawable to the height
                // and centres it horizontally. For example, 400x300 in 200x200 gives 80000 >
                // 60000, a scale of 0.667 and dx rounded to -33, cropping both sides.
                if (dWidth * vHeight > vWidth * dHeight) {
                    scale = (float) vHeight / (float) dHeight;
                    dx = (vWidth - dWidth * scale) * 0.5f;
                } else {
                    scale = (float) vWidth / (float) dWidth;
                    dy = (vHeight - dHeight * scale) * 0.5f;
                }

                imageMatrix.setScale(scale, scale);
                imageMatrix.postTranslate(Math.round(dx), Math.round(dy));

            } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
                imageMatrix = new Matrix();
                float scale;
                float dx;
                float dy;

                // This branch never enlarges and shrinks by the smaller ratio; for example,
                // 400x100 in 200x200 gives scale 0.5, dx 0 and dy 75.
                if (dWidth <= vWidth && dHeight <= vHeight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vWidth / (float) dWidth,
                            (float) vHeight / (float) dHeight);
                }

                dx = Math.round((vWidth - dWidth * scale) * 0.5f);
                dy = Math.round((vHeight - dHeight * scale) * 0.5f);

                imageMatrix.setScale(scale, scale);
                imageMatrix.postTranslate(dx, dy);
            }
        } else {
            // Stretch the drawable over the content area.
            drawable.setBounds(0, 0, vWidth, vHeight);
            imageMatrix = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the drawable reference; nothing is drawn until setImageDrawable is called
        // again.
        drawable = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }

        // The matrix is recomputed on every draw, so size, padding or scaleType changes take
        // effect without a separate hook.
        updateImageMatrix();

        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return; // nothing to draw (empty bounds)
        }

        final int saveCount = canvas.getSaveCount();
        // The padding offset and matrix are applied on a saved canvas and undone afterwards, so
        // the children draw untransformed.
        canvas.save();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        canvas.translate(left, top);
        if (imageMatrix != null) {
            canvas.concat(imageMatrix);
        }
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setImageDrawable(Drawable dr) {
        // invalidate schedules onDraw, which recomputes the matrix for the new drawable.
        drawable = dr;
        invalidate();
    }
}

package com.sohu.qianliyanlib.videoedit.customview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Drawable whose paint takes the color that its ColorStateList gives for the current state.
 * Subclasses draw their shape with that paint in doDraw.
 */
public abstract class StateDrawable extends Drawable {

    private final ColorStateList tintStateList;
    private final Paint paint;
    private int currentColor;
    private int alpha = 255;

    public StateDrawable(@NonNull ColorStateList tintStateList) {
        this.tintStateList = tintStateList;
        this.currentColor = tintStateList.getDefaultColor();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public boolean isStateful() {
        return tintStateList.isStateful() || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = tintStateList.getColorForState(state, currentColor);
        if (color != currentColor) {
            currentColor = color;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        paint.setColor(currentColor);
        // The drawable's alpha is applied over the color's own alpha.
        paint.setAlpha(Math.round(android.graphics.Color.alpha(currentColor) * alpha / 255f));
        doDraw(canvas, paint);
    }

    /** Draws the shape; the paint is set to the state color and may be changed. */
    abstract void doDraw(Canvas canvas, Paint paint);

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.sohu.qianfan.base.view.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded card of one colour with a soft shadow around it. The card is inset by the shadow's
 * radius on the sides that get a shadow, so the shadow stays inside the bounds. The view needs a
 * software layer for the shadow to show.
 */
public class ShadowDrawable extends Drawable {

    private final ShadowProperty property;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cardRect = new RectF();
    private final float radiusX;
    private final float radiusY;

    public ShadowDrawable(ShadowProperty property, int color, float radiusX, float radiusY) {
        this.property = property;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(property.getShadowRadius(), 0, property.getShadowDy(), property.getShadowColor());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int inset = property.getShadowRadius();
        int side = property.getShadowSide();
        cardRect.set(
                bounds.left + ((side & ShadowProperty.LEFT) != 0 ? inset : 0),
                bounds.top + ((side & ShadowProperty.TOP) != 0 ? inset : 0),
                bounds.right - ((side & ShadowProperty.RIGHT) != 0 ? inset : 0),
                bounds.bottom - ((side & ShadowProperty.BOTTOM) != 0 ? inset : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(cardRect, radiusX, radiusY, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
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

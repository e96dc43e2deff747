/*
 * Drawable that paints a bitmap at its own size from the origin and, when text is set, draws that
 * text over it. setText swaps the text and requests a redraw.
 */
package com.sohu.qianfan.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class TextBitmapDrawable extends Drawable {

    private Bitmap bitmap;
    private Paint paint = new Paint();
    private String text;
    private Rect bounds;

    private int textSize;
    private int textColor;

    public TextBitmapDrawable(Bitmap bitmap, @Nullable String text, int textSize, int textColor) {
        this.bitmap = bitmap;
        this.text = text;
        // This private rect matches the bitmap's size and serves as both source and destination,
        // separate from the Drawable's own bounds.
        bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // Resetting clears the previous text color and size, so the bitmap draws with a plain
        // paint.
        paint.reset();
        canvas.drawBitmap(bitmap, bounds, bounds, paint);
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // The text starts at the horizontal centre with its baseline 10 px below the vertical
            // centre; a 100x40 bitmap puts it at (50, 30).
            canvas.drawText(text, bounds.right / 2, bounds.bottom / 2 + 10, paint);
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }
}

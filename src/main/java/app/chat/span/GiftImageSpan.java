/*
 * Draws an image span centered vertically in its line rather than on the baseline. getSize reports
 * the image width and sets font metrics around the image's middle, and draw shifts the canvas to
 * match.
 */
package app.chat.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 可以上下居中对齐
 */
public class GiftImageSpan extends ImageSpan {

    public GiftImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public GiftImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public GiftImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) return;
        canvas.save();
        int transY;
        // This centers the bounds in the line: top 0, bottom 60 and bounds bottom 40 give (60 - 0
        // - 40) / 2 + 0 = 10.
        transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) return 0;
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // For a 40 px image and a 32 px font, bottom = 20 + 8 = 28 and top = 20 - 8 = 12, so
            // ascent becomes -28 and descent 12.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;

        }
        return rect.right;
    }
}

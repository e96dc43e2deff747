/*
 * Image span that sizes its line around the drawable and draws the drawable vertically centred
 * between the line's top and bottom. getSize sets the font metrics so the line is exactly as tall
 * as the drawable, lifted by a quarter of the paint's text height. draw then translates the canvas
 * to the midpoint.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // With top 0, bottom 60 and a drawable whose bounds bottom is 40, transY is (60 - 40) / 2
        // + 0 = 10.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt originalPaint = paint.getFontMetricsInt();
            int originalHeight = originalPaint.bottom - originalPaint.top;
            int drawableHeight = rect.bottom - rect.top;
            // With a 40 px drawable and a 40 px text height, gap is 10, giving descent 10 and
            // ascent -30.
            int gap = originalHeight / 4;
            fm.descent = drawableHeight / 2 - gap;
            fm.ascent = -(drawableHeight / 2 + gap);
            fm.bottom = fm.descent;
            fm.top = fm.ascent;
        }
        // The advance width is the drawable's right bound.
        return rect.right;
    }
}

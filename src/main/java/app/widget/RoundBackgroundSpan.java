/*
 * Draws a span's text on a rounded rectangle of its own colour, padded on both sides. getSize
 * measures the text and stores the width that draw uses for the rectangle, so draw relies on
 * getSize having run first for the same text.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import app.util2.ResourceUtils;

/*
 * 带圆角背景的文字span
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    public int backgroundColor; // 背景色
    public int textColor; // 文字颜色
    public int padding; // 左右padding
    public float textSize; // 文字大小
    public int textWidth; // 文字宽度

    public RoundBackgroundSpan(int backgroundColor, int padding, int textColor, int textSize) {
        super();
        this.backgroundColor = backgroundColor;
        this.padding = padding;
        this.textColor = textColor;
        // The size is given in sp and stored in pixels for the current display metrics.
        this.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize, ResourceUtils.getResources2().getDisplayMetrics()
        );
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        paint.setTextSize(textSize);

        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);

        // The rectangle is textSize + padding tall and centred on the line box; its corner radius
        // is padding.
        float top0 = (top + bottom - textSize - padding) / 2;
        float bottom0 = (top + bottom + textSize + padding) / 2;
        float left0 = x;
        float right0 = left0 + textWidth;
        RectF rectF = new RectF(left0, top0, right0, bottom0);
        canvas.drawRoundRect(rectF, padding, padding, paint);

        // 实现居中
        paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float centerY = rectF.centerY();

        float topD = fontMetrics.top;
        float bottomD = fontMetrics.bottom;
        // Subtracting the average of the font's top and bottom centres the glyph box on the
        // rectangle: centreY 30 with top -38 and bottom 10 gives baseline 44.
        int baseline = (int) (centerY - topD / 2 - bottomD / 2);
        canvas.drawText(text, start, end, left0 + padding, baseline, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        int[] res = {padding * 2};
        textWidth = (int) (res[0] + paint.measureText(text, start, end));
        return textWidth;
    }
}

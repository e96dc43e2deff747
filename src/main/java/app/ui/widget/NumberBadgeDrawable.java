/*
 * Draws a resource bitmap as a badge background with the given text on top in white, bold,
 * shadowed type. The intrinsic size and the bounds both equal the bitmap's size. The text's x
 * position and font metrics are worked out once at construction, against the text given then.
 * Drawing always starts at the canvas origin, whatever the bounds are.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import app.util2.ResourceUtils;

public class NumberBadgeDrawable extends Drawable {


    public String text;
    public Bitmap background;
    public Paint textPaint;
    public int textSize;
    public int textX;
    public Paint.FontMetricsInt fontMetrics;

    public NumberBadgeDrawable(String text) {
        // Must be decoded first, because textX and setBounds read the intrinsic size from this
        // bitmap.
        background = BitmapFactory.decodeResource(ResourceUtils.getResources2(), R.drawable.ic_good_number_bg);
        this.text = text;
        textX = getIntrinsicHeight() - 4;
        textSize = ResourceUtils.getDimensionPixelOffset2(R.dimen.textsize_18);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        // Runs last because it needs textSize and textX already set.
        initPaint();
    }


    public final void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(2f, 2f, 2f, 0xff7b0e00);
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetricsInt();

        int textWidth = (int) textPaint.measureText(text);
        // With a 120 x 40 bitmap, textX starts at 36; text 50 px wide gives margin (120 - 36 - 50)
        // / 2 = 17 and textX 53, centring it in the space after 36. Text too wide for that space
        // keeps textX at 36.
        int margin = (getIntrinsicWidth() - textX - textWidth) / 2;
        if (margin > 0) {
            textX += margin;
        }

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint.FontMetricsInt fontMetricsInt = fontMetrics;
        // Centres the font's top-to-bottom box vertically: height 40, top -30 and bottom 8 give
        // (40 - 8 - 30) / 2 + 30 = 31.
        int baseline = (getIntrinsicHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawText(text, textX, baseline, textPaint);

    }

    /**
     * Alpha and color filters are ignored.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return background.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return background.getHeight();
    }
}

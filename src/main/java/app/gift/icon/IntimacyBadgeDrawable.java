/*
 * Drawable that paints a badge bitmap stretched over its bounds and overlays a white, bold,
 * shadowed text label. Each constructor sets the bounds first and then builds the text paint. The
 * intrinsic width and height simply report those bounds, so a later setBounds call also changes
 * the reported size. A color filter tints only the bitmap, never the text.
 */
package app.gift.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import app.util2.ResourceUtils;
import app.util2.UserBadgeBuilder;

/**
 * 显示亲密度图标绘制
 */
public class IntimacyBadgeDrawable extends Drawable {

    public Bitmap icon;
    public String text;
    public Paint paint;
    public Paint.FontMetricsInt fontMetrics;
    public Rect textBounds;
    public int textX, textSize;
    public ColorFilter colorFilter;

    public IntimacyBadgeDrawable(Bitmap icon, String text) {
        this.icon = icon;
        this.text = text;
        initDefaultBounds();
    }

    public IntimacyBadgeDrawable(Bitmap icon, String text, int width, int height) {
        this.icon = icon;
        this.text = text;
        initBounds(width, height);

    }

    /**
     * Looks up the icon for the level and throws IllegalArgumentException when UserBadgeBuilder
     * answers -1.
     */
    public IntimacyBadgeDrawable(int intimacyLevel, String text) {
        int resId = UserBadgeBuilder.getIntimacyIcon(intimacyLevel);
        if (resId != -1) {
            this.icon = BitmapFactory.decodeResource(ResourceUtils.getResources2(), resId);
            this.text = text;
            initDefaultBounds();
        } else {
            throw new IllegalArgumentException("Intimacy Level is Illegal");
        }
    }

    /**
     * Text must be non-null here because it is measured; the font metrics taken afterwards reflect
     * textSize and drive the baseline in draw.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(2, 0, 1, 0x80000000);
        textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetricsInt();
    }

    public final void initDefaultBounds() {
        textX = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_32);
        textSize = ResourceUtils.getDimensionPixelOffset2(R.dimen.textsize_18);
        int height = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_28);
        int width = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_74);
        setBounds(0, 0, width, height);
        initPaint();
    }

    /**
     * Uses the caller's size but a different horizontal text start from the default layout.
     */
    public final void initBounds(int width, int height) {
        textX = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_37);
        textSize = ResourceUtils.getDimensionPixelOffset2(R.dimen.textsize_18);
        setBounds(0, 0, width, height);
        initPaint();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // A null icon draws nothing at all, text included.
        if (icon != null) {
            int height = getIntrinsicHeight();
            // Centers the text box vertically: with height 28, top -17 and bottom 5, (28 - 5 - 17)
            // / 2 + 17 gives baseline 20, so the glyphs span 3 to 25.
            int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            Rect dst = new Rect(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
            // A separate paint so the color filter affects only the bitmap.
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(icon, src, dst, paint);
            canvas.drawText(text, textX, baseline, this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }
}

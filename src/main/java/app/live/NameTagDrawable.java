/*
 * Draws a one-line name tag: an optional icon followed by coloured text runs joined by short
 * connector words. Each constructor measures its strings with the shared text paint, records where
 * each run starts and sets the bounds; draw then places the runs at those offsets without
 * measuring again. The text-only constructor sets singleMode and lays out single, rightText, a
 * connector and leftText. The icon constructor lays out leftText, the connector " 对 " and
 * rightText after the icon.
 */
package app.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sohu.qianfan.base.QianFanContext;
import app.util2.DensityUtil;

public class NameTagDrawable extends Drawable {
    /**
     * Names are drawn in the fixed colour 0xCCFEB14A; highlightColor is used for the single text
     * and the connector words.
     */
    public int backgroundColor = 0x4C04050A;
    public int highlightColor = Color.WHITE;

    private Bitmap icon;
    private String leftText, rightText;
    private Paint textPaint, antiAliasPaint;
    private RectF boundsF;
    private int totalWidth;
    private Rect srcRect, dstRect;
    /**
     * This initializer runs before either constructor body, so all measurements use 15 dp
     * converted to pixels.
     */
    private int textSizePx = DensityUtil.dip2px(QianFanContext.getInstance(), 15.0F);
    private String singleText;
    private boolean singleMode;
    private int leftTextWidth;
    private int rightTextOffset;
    private int secondTextOffset;

    public NameTagDrawable(String single, String leftText, String rightText, int minHeight){
        this.singleText = single;
        this.leftText = leftText;
        this.rightText = rightText;
        singleMode = true;

        antiAliasPaint = new Paint();
        antiAliasPaint.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xCCFEB14A);
        textPaint.setTextSize(textSizePx);

        // calc text size first
        if (TextUtils.isEmpty(single)){
            totalWidth = 0;
        } else{
            totalWidth = (int) textPaint.measureText(single);
            leftTextWidth = totalWidth;
        }

        if (!TextUtils.isEmpty(rightText)) {
            totalWidth += (int)textPaint.measureText(rightText);
            rightTextOffset = totalWidth;
        }

        if (!TextUtils.isEmpty(leftText)) {
            // The connector is " 为 " when single text is present and " 被 " otherwise; draw picks
            // it by the same test, so the two places must agree.
            String middle = !TextUtils.isEmpty(single) ? " 为 " : " 被 ";
            totalWidth += (int)textPaint.measureText(middle);
            secondTextOffset = totalWidth;
            totalWidth += (int)textPaint.measureText(leftText);
        }

        // icon position
        dstRect = new Rect(0, 4, 0, minHeight + 4);

        // calc total size
        boundsF = new RectF(0, 0, totalWidth, minHeight + 8);
        // In this mode dstRect is zero wide, so text starts 6 px from the left. The bounds are 10
        // px wider than the measured content, while getIntrinsicWidth reports boundsF without
        // those 10 px.
        this.setBounds((int) boundsF.left, (int) boundsF.top, (int) boundsF.right + 10, (int) boundsF.bottom);
    }

    public NameTagDrawable(Bitmap icon, String leftText, String rightText, int minHeight) {
        this.icon = icon;
        this.leftText = leftText;
        this.rightText = rightText;

        // Without an icon the icon area is 0 wide and minHeight tall, so the tag height still
        // follows minHeight.
        int iconW = 0, iconH = minHeight;
        if (icon != null) {
            iconW = icon.getWidth();
            iconH = icon.getHeight();
        }

        antiAliasPaint = new Paint();
        antiAliasPaint.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xCCFEB14A);
        textPaint.setTextSize(textSizePx);

        // calc text size first
        if (TextUtils.isEmpty(leftText)) {
            totalWidth = 0;
        } else {
            totalWidth = (int) textPaint.measureText(leftText);
            leftTextWidth = totalWidth;
        }

        if (!TextUtils.isEmpty(rightText)) {
            totalWidth += (int) textPaint.measureText(" 对 ");
            rightTextOffset = totalWidth;
            totalWidth += (int) textPaint.measureText(rightText);
        }

        // calc icon position
        srcRect = new Rect(0, 0, iconW, iconH);
        // The destination matches the source size, so the icon is drawn unscaled at the top left.
        dstRect = new Rect(0, 0, srcRect.right, srcRect.bottom + 0);

        // calc total size
        boundsF = new RectF(0, 0, totalWidth + srcRect.right, srcRect.bottom + 8);
        this.setBounds((int) boundsF.left, (int) boundsF.top, (int) boundsF.right + 10, (int) boundsF.bottom);
    }

    /**
     * Called first in draw, so anything drawn here lies under the icon and the text.
     */
    protected void drawExtra(Canvas canvas) {
        // for override
    }

    @Override
    public void draw(Canvas canvas) {
        drawExtra(canvas);

        if(icon != null) {
            Paint goodStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(icon, srcRect, dstRect, goodStyle);
        }

        if (singleMode) {
            if (!TextUtils.isEmpty(singleText)) {
                textPaint.setColor(highlightColor);
                // Each run's baseline is half the tag height plus 10 px, and its x is the icon's
                // right edge plus 6 plus the run's recorded offset. For example, minHeight 32
                // gives a 40 px tag, so text sits at y=30, starting at x=6 when there is no icon.
                canvas.drawText(singleText, dstRect.right + 6, boundsF.bottom / 2 + 10, textPaint);
            }

            if (!TextUtils.isEmpty(rightText)) {
                textPaint.setColor(0xCCFEB14A);
                canvas.drawText(rightText, dstRect.right + 6 + leftTextWidth, boundsF.bottom / 2 + 10, textPaint);
            }
            if (!TextUtils.isEmpty(leftText)) {
                textPaint.setColor(highlightColor);
                String middle = !TextUtils.isEmpty(singleText) ? " 为 " : " 被 ";
                canvas.drawText(middle, dstRect.right + 6 + rightTextOffset, boundsF.bottom / 2 + 10, textPaint);
                textPaint.setColor(0xCCFEB14A);
                canvas.drawText(leftText, dstRect.right + 6 + secondTextOffset, boundsF.bottom / 2 + 10, textPaint);
            }
        } else {
            if (!TextUtils.isEmpty(leftText)) {
                textPaint.setColor(0xCCFEB14A);
                canvas.drawText(leftText, dstRect.right + 6, boundsF.bottom / 2 + 10, textPaint);

                // The connector and rightText are drawn only when leftText is present, at the
                // offsets leftTextWidth and rightTextOffset measured in the constructor.
                if (!TextUtils.isEmpty(rightText)) {
                    textPaint.setColor(highlightColor);
                    canvas.drawText(" 对 ", dstRect.right + 6 + leftTextWidth, boundsF.bottom / 2 + 10, textPaint);
                    textPaint.setColor(0xCCFEB14A);
                    canvas.drawText(rightText, dstRect.right + 6 + rightTextOffset, boundsF.bottom / 2 + 10, textPaint);
                }
            }
        }


    }

    @Override
    public int getIntrinsicWidth() {
        return (int) boundsF.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int)boundsF.height();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

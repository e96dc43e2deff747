/*
 * An ImageSpan that reserves room for a smiley with a 1-pixel-wide ColorDrawable placeholder
 * instead of a bitmap. Its height is one of three pixel sizes read from dimension resources,
 * picked by the big and vip flags and cached in static fields shared by all instances. getSize
 * sets the line's font metrics so the placeholder sits around a point a quarter of the font height
 * above the baseline, and draw centres it between the line's top and bottom.
 */
package com.sohu.qianfan.im.smily.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.Keep;

import com.sohu.qianfan.R;

/**
 * 只实例化spanned本文画面位置所需的高度
 */
@Keep
public class GifSmileySpan extends ImageSpan {
    private final Context mContext;
    private final int mResourceId;
    private Drawable mDrawable;
    private int mSize;

    /**
     * Filled by the first span that needs each size; a value of zero or less makes the next
     * constructor read the resource again.
     */
    private static int mBigSize;
    private static int mSmallSize;
    private static int mVipSize;


    /**
     * Only the big flag decides the size when vip is false. A small span ignores vip and uses the
     * level icon height.
     */
    public GifSmileySpan(final Context context, final int resource, boolean big, boolean vip) {
        super(context, resource);
        this.mContext = context;
        this.mResourceId = resource;

        if (big) {
            if (vip) {
                if (mVipSize <= 0) {
                    mVipSize = mContext.getResources().getDimensionPixelSize(R.dimen.emoji_icon_vip_size);
                }
                mSize = mVipSize;
            } else {
                if (mBigSize <= 0) {
                    mBigSize = mContext.getResources().getDimensionPixelSize(R.dimen.emoji_icon_size);
                }
                mSize = mBigSize;
            }
        } else {
            if (mSmallSize <= 0) {
                mSmallSize = context.getResources().getDimensionPixelSize(R.dimen.level_icon_heigh);
            }
            mSize = mSmallSize;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        // Centres the placeholder in the line box, for example top 0, bottom 60 and a height of 48
        // give transY (60 - 0 - 48) / 2 + 0 = 6.
        transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        // Built lazily and then reused, so getSize and draw always see the same bounds.
        if (mDrawable == null) {
            // placeholder 1 px wide and mSize tall
            try {
                mDrawable = new ColorDrawable();
                mDrawable.setBounds(0, 0, 1, mSize);
            } catch (Exception e) {
            }
        }

        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width returned is the placeholder's right edge, so each span takes 1 pixel of
        // horizontal space.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrawableHeight = (rect.bottom - rect.top) / 2;
            // Despite its name, this holds a quarter of the font height, which is where the
            // placeholder's centre sits above the baseline.
            int drawableHeight = fontHeight / 4;
            int offset  = halfDrawableHeight - drawableHeight;
            // Example: font height 40 and placeholder height 48 give half 24, quarter 10 and
            // offset 14, so ascent is -34 and descent is 14. That spans 48 pixels, centred 10
            // pixels above the baseline.
            fm.ascent = -(halfDrawableHeight + drawableHeight);
            fm.top = fm.ascent;

            fm.descent = offset;
            fm.bottom = offset;
        }
        return rect.right;
    }

    public int getResourceId() {
        return mResourceId;
    }
}

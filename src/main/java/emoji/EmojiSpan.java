/*
 * An inline span that draws a square drawable resource. The constructor picks the square's side
 * from one of three dimension resources and caches each one in a static field the first time it is
 * read. getDrawable loads the resource lazily and bounds it to that square. getSize reports the
 * width and rewrites the line's font metrics around the icon, and draw centres the icon vertically
 * between top and bottom.
 */
package emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.sohu.qianfan.R;

public class EmojiSpan extends DynamicDrawableSpan {

    public final Context context;
    public final int resId;
    public Drawable drawable;
    public int size;
    // icon sizes are looked up once and shared by all spans
    public static int emojiSize;
    public static int emojiVipSize;
    public static int levelIconSize;

    public EmojiSpan(Context context, int resId, boolean isEmoji, boolean isVipEmoji) {
        this.context = context;
        this.resId = resId;
        if (isEmoji) {
            if (isVipEmoji) {
                // A value of zero or less means the dimension has not been read yet. A resource
                // that resolves to 0 px is therefore read again for each span.
                if (emojiVipSize <= 0) {
                    emojiVipSize = context.getResources().getDimensionPixelSize(R.dimen.emoji_icon_vip_size);
                }
                size = emojiVipSize;
            } else {
                if (emojiSize <= 0)
                    emojiSize = context.getResources().getDimensionPixelSize(R.dimen.emoji_icon_size);
                size = emojiSize;
            }
        } else {
            if (levelIconSize <= 0) {
                levelIconSize = context.getResources().getDimensionPixelSize(R.dimen.level_icon_heigh);
            }
            size = levelIconSize;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // For example, top 0, bottom 60 and a 40 px icon give a translate of (60 - 0 - 40) / 2 + 0
        // = 10.
        canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                // A failed load is swallowed and leaves drawable null, so the next call retries.
                drawable = context.getResources().getDrawable(resId);
                int size = this.size;
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                }
            } catch (Exception e) {
            }
        }
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {

            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int pfmHeight = pfm.bottom - pfm.top;

            // For example, a 40 px icon and a 48 px font height give half-height 20 and interval
            // 12, so ascent is -32 and descent is 8. The icon sits above the baseline by a quarter
            // of the font height.
            int emosmileyHeight = (rect.bottom - rect.top) / 2;
            int interval = pfmHeight / 4;
            int emosmileyAscent = -(emosmileyHeight + interval);
            int emosmileyDescent = emosmileyHeight - interval;

            fm.ascent = emosmileyAscent;
            fm.top = emosmileyAscent;
            fm.bottom = emosmileyDescent;
            fm.descent = emosmileyDescent;
        }
        // The width is the drawable's right bound, which equals size.
        return rect.right;
    }
}

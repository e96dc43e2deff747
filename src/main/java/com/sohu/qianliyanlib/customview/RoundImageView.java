/*
 * Image view that shows a bitmap with rounded corners. On each draw it takes the drawable's
 * bitmap, builds a new rounded copy using a SRC_IN mask, and stretches that copy to fill the
 * padded area; with no drawable it falls back to normal image drawing.
 */
package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sohu.qianfan.R;

public class RoundImageView extends AppCompatImageView {
    private Paint paint;
    /**
     * Corner radius in bitmap pixels, used for both the x and y radius of the rounding.
     */
    private int radius = 10;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = getResources().getColor(R.color.cover_yellow);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color);
    }

    public void setRadius(int value) {
        radius = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Assumes a BitmapDrawable; any other drawable type makes the cast throw. A new
            // rounded bitmap is allocated on every draw.
            Bitmap bitmap = this.roundBitmap(((BitmapDrawable) drawable).getBitmap(), radius);
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // The bitmap is stretched to the padded area without keeping its aspect ratio. A
            // 100x100 view with 10px padding draws into (10, 10, 90, 90).
            Rect destRect = new Rect(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // Clears the SRC_IN xfermode and colour that roundBitmap left on the shared paint;
            // otherwise they would affect drawing onto the view's canvas.
            paint.reset();
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap roundBitmap(final Bitmap bitmap, final int pixels) {

        Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);

        Rect imgrect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(imgrect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this mask's alpha matters, because SRC_IN keeps the source image wherever the mask
        // is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // Keeps the original pixels only inside the rounded rectangle just drawn, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, imgrect, imgrect, paint);
        return roundBitmap;

    }

}

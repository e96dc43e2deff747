/*
 * Clips an ImageView's drawable into a circle or a rounded rectangle. onDraw scales the drawable
 * into an offscreen bitmap and then draws a black shape mask over it in DST_IN mode, so only the
 * pixels under the mask remain. The result is held through a weak reference and reused until
 * invalidate drops it and recycles the mask, which forces the next onDraw to rebuild both. In
 * circle mode, onMeasure makes the view square, and the mask relies on that.
 */
package com.sohu.qianfan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.R;

import java.lang.ref.WeakReference;

/**
 * 基于Xfermode裁剪的圆形或圆角矩形图片控件。
 */
public class RoundImageView extends ImageView {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    private static final int DEFAULT_RADIUS_DP = 10;
    private int cornerRadius;// 圆角矩形的圆角大小(圆形时用不到)
    private int shapeMode;// 圆形或者圆角矩形

    /**
     * DST_IN keeps the drawn image only where the mask is opaque, scaling its alpha by the mask's
     * alpha, so the black shape acts as a stencil.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap maskBitmap;
    private Paint paint;
    /**
     * A weak reference lets the collector reclaim the rendered bitmap; onDraw treats a cleared or
     * recycled bitmap as a cache miss.
     */
    private WeakReference<Bitmap> cachedBitmap;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
        // Attribute index 0 is the radius, defaulting to 10 dp converted to pixels; for example,
        // at density 3.0 that gives 30 px.
        cornerRadius = attributes.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP, getResources().getDisplayMetrics()));
        AppLogger.e("TAG", cornerRadius + "");

        // Attribute index 1 is the shape, defaulting to SHAPE_CIRCLE.
        shapeMode = attributes.getInt(1, SHAPE_CIRCLE);
        attributes.recycle();
    }

    public RoundImageView(Context context) {
        this(context, null);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeMode == SHAPE_CIRCLE) { //如果是圆形，则保证宽高相等
            // For example, a measured size of 200x150 becomes 150x150.
            int smallEdgeSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(smallEdgeSize, smallEdgeSize);
        }
    }

    @Override
    public void invalidate() {
        // Every invalidate discards both the cached result and the mask, so the next draw picks up
        // a new drawable, shape or size.
        cachedBitmap = null;
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        super.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = cachedBitmap == null ? null : cachedBitmap.get();
        if (bitmap == null || bitmap.isRecycled()) {//为空或者回收了，就必须重新绘制
            Drawable drawable = getDrawable();
            if (drawable != null) {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);

                //获得放大或者缩小的倍数
                float scale;
                if (shapeMode == SHAPE_ROUND_RECT) {
                    // Taking the larger ratio makes the drawable cover the whole view. For
                    // example, a 200x100 view with a 100x100 drawable uses scale 2, giving 200x200
                    // drawn from the top-left, and the bitmap bounds crop the extra 100 px at the
                    // bottom.
                    scale = Math.max(getWidth() * 1.0f / intrinsicWidth, getHeight() * 1.0f / intrinsicHeight);
                } else {//圆形(始终取横纵都小的作为缩放或者放大的标准)
                    // Width alone is used because circle mode keeps the view square. For example,
                    // a 150 px view with a 300x200 drawable uses scale 0.75, giving 225x150, which
                    // is cropped on the right.
                    scale = getWidth() * 1.0f / Math.min(intrinsicWidth, intrinsicHeight);
                }
                int left = 0;
                int top = 0;
                int right = (int) (intrinsicWidth * scale);
                int bottom = (int) (intrinsicHeight * scale);
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(bitmapCanvas);//先将图片绘制出来

                // The mask is reused across redraws until invalidate recycles it.
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    maskBitmap = getBitmap();
                }

                //然后再根据这次绘制的图片左上顶点绘制对应的mask
                paint.reset();
                paint.setFilterBitmap(false);
                paint.setXfermode(xfermode);
                // The mask is placed at the same top-left origin as the drawable, so the shape is
                // cut from the image's top-left area.
                bitmapCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                paint.setXfermode(null);

                canvas.drawBitmap(bitmap, 0, 0, null);
                cachedBitmap = new WeakReference<>(bitmap);
            }
        }
        if (bitmap != null) {
            paint.setXfermode(null);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * 绘制mask
     */
    public Bitmap getBitmap() {
        // The mask matches the view size; createBitmap rejects a zero width or height, so drawing
        // needs a laid-out, non-empty view.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        if (shapeMode == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
        } else {
            // Centre and radius all use width / 2 with integer division; for example, width 151
            // gives a centre of (75, 75) and a radius of 75.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);
        }
        return bitmap;
    }
}

/*
 * ImageView that draws its drawable clipped to a circle, rounded rectangle or oval, with an
 * optional stroke border. onDraw turns the drawable into a Bitmap and wraps it in a BitmapShader,
 * positioned by computeScaleMatrix according to the ScaleType. It then fills the chosen shape with
 * that shader paint and finally strokes the border. Shape, border and corner radii come from
 * styled attributes at construction, can be changed through setters, and are read on every draw.
 * Shapes and borders are inset by half the border width so the centred stroke stays inside the
 * view.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * 圆角&圆形imageview
 */
public class RoundCornerImageView2 extends ImageView {
    /**
     * shape： ShapeType
     */

    public static class ShapeType {
        /**
         * Values for shape; readAttributes defaults to 1, the circle.
         */
        public static final int SHAPE_CIRCLE = 0x1;
        public static final int SHAPE_ROUND_RECT = 0x2;
        public static final int SHAPE_OVAL = 0x3;
    }

    /**
     * When this is non-null, each guarded method first asks PatchProxy whether its numeric id is
     * supported. If so, it hands the call to PatchProxy and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = RoundCornerImageView2.class.getSimpleName();

    protected Context context;

    protected int shape;
    /**
     * The border is drawn only when borderWidth and borderColor are both non-zero; color 0 is also
     * the attribute default.
     */
    protected int borderWidth;
    protected int borderColor;
    /**
     * Fallback for any of the four corner radii whose own attribute is absent.
     */
    protected int radius;
    protected int topLeftRadius;
    protected int topRightRadius;
    protected int bottomRightRadius;
    protected int bottomLeftRadius;

    /**
     * fillPaint carries the bitmap shader from drawBitmapShader into drawClipShape; borderPaint is
     * used only for the stroke.
     */
    private Paint fillPaint, borderPaint;
    private Shader bitmapShader;
    private WeakReference<Bitmap> cachedBitmap;

    public RoundCornerImageView2(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RoundCornerImageView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RoundCornerImageView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerImageView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr, defStyleRes}, this, changeQuickRedirect, false, 9009)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, attrs, defStyleAttr, defStyleRes}, this, changeQuickRedirect, false, 9009);
        } else {
            // initPaints runs first so both paints exist before any draw; readAttributes then
            // fills the shape and border fields.
            initPaints(context);
            readAttributes(context, attrs, defStyleAttr);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, 9010)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, 9010);
        } else {
            TypedArray array = context.obtainStyledAttributes(attrs, res.R.styleable.RoundCornerImageView2);
            // Styleable indexes as used here: 0 shape (default 1, circle), 1 border width, 2
            // border color (default 0, no border), 3 radius, 4 to 7 the corners clockwise from top
            // left.
            shape = array.getInt(0, 1);
            borderColor = array.getColor(2, 0x0);
            borderWidth = array.getDimensionPixelSize(1, 0);
            radius = array.getDimensionPixelSize(3, 0);
            // -1 marks an unset corner, which then takes radius. For example, radius 8px with only
            // the top-left set to 0 gives corners 0, 8, 8, 8.
            topLeftRadius = array.getDimensionPixelSize(4, -1);
            topLeftRadius = topLeftRadius == -1 ? radius : topLeftRadius;
            topRightRadius = array.getDimensionPixelSize(5, -1);
            topRightRadius = topRightRadius == -1 ? radius : topRightRadius;
            bottomRightRadius = array.getDimensionPixelSize(6, -1);
            bottomRightRadius = bottomRightRadius == -1 ? radius : bottomRightRadius;
            bottomLeftRadius = array.getDimensionPixelSize(7, -1);
            bottomLeftRadius = bottomLeftRadius == -1 ? radius : bottomLeftRadius;
            array.recycle();
        }
    }

    /**
     * Read on the next onDraw; this setter requests no redraw.
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setLeftTopRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    private void initPaints(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9011)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 9011);
        } else {
            this.context = context;
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 9012)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas}, this, changeQuickRedirect, false, 9012);
            return;
        }
        // Converted on every draw. With a null drawable the image steps are skipped and only the
        // border is drawn.
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap != null) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float viewHeight = getHeight();
            float viewWidth = getWidth();
            drawBitmapShader(canvas, bitmap, bitmapWidth, bitmapHeight, viewWidth, viewHeight);
            drawClipShape(canvas, viewWidth, viewHeight);
        }
        drawBorder(canvas);
    }

    private void drawBitmapShader(Canvas canvas, Bitmap bitmap, float bitmapWidth, float bitmapHeight, float viewWidth, float viewHeight) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{canvas, bitmap, bitmapWidth, bitmapHeight, viewWidth, viewHeight}, this, changeQuickRedirect, false, 9013)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas, bitmap, bitmapWidth, bitmapHeight, viewWidth, viewHeight}, this, changeQuickRedirect, false, 9013);
            return;
        }
        // A new shader is built on each draw from the current bitmap. CLAMP repeats edge pixels
        // wherever the scaled bitmap does not cover the view.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        computeScaleMatrix(matrix, bitmapWidth, bitmapHeight, viewWidth, viewHeight);
        bitmapShader.setLocalMatrix(matrix);
        // Color 0x0 has zero alpha, and a paint's alpha still applies when a shader is set, so
        // this full-canvas drawPaint leaves nothing visible. The image appears only when
        // drawClipShape reuses fillPaint, shader still attached, inside the shape.
        fillPaint.setColor(0x0);
        fillPaint.setShader(bitmapShader);
        canvas.drawPaint(fillPaint);
    }

    /**
     * Maps the bitmap into view space for each ScaleType. Example for CENTER_CROP: a 100x50 bitmap
     * in a 200x200 view gives scale max(2, 4) = 4, so it becomes 400x200, translated by (-100, 0).
     * FIT_CENTER centres the scaled bitmap on both axes and FIT_END puts it at the bottom right.
     * MATRIX leaves outMatrix unchanged.
     */
    public void computeScaleMatrix(Matrix outMatrix, float bitmapWidth, float bitmapHeight, float viewWidth, float viewHeight) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{outMatrix, bitmapWidth, bitmapHeight, viewWidth, viewHeight}, this, changeQuickRedirect, false, 9014)) {
            PatchProxy.accessDispatchVoid(new Object[]{outMatrix, bitmapWidth, bitmapHeight, viewWidth, viewHeight}, this, changeQuickRedirect, false, 9014);
            return;
        }
        ScaleType scaleType = getScaleType();
        if (scaleType == ScaleType.CENTER) {
            // Unscaled and centred: a 300x300 bitmap in a 200x200 view is shifted by (-50, -50).
            outMatrix.setTranslate((viewWidth - bitmapWidth) / 2f, (viewHeight - bitmapHeight) / 2f);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            float scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            outMatrix.setTranslate((viewWidth - scale * bitmapWidth) / 2f, (viewHeight - scale * bitmapHeight) / 2f);
            // preScale after setTranslate applies the scale first and the translation afterwards,
            // so the offsets are in view pixels.
            outMatrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            float scale1 = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            // Never enlarges: a 50x50 bitmap in a 200x200 view gives a minimum ratio of 4, clamped
            // to 1, and is offset by (75, 75).
            scale1 = scale1 > 1f ? 1f : scale1;
            outMatrix.setTranslate((viewWidth - scale1 * bitmapWidth) / 2f, (viewHeight - scale1 * bitmapHeight) / 2f);
            outMatrix.preScale(scale1, scale1);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            float scale2 = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            outMatrix.setTranslate((viewWidth - scale2 * bitmapWidth) / 2f, (viewHeight - scale2 * bitmapHeight) / 2f);
            outMatrix.preScale(scale2, scale2);
        } else if (scaleType == ScaleType.FIT_END) {
            float scale3 = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            outMatrix.setTranslate(viewWidth - scale3 * bitmapWidth, viewHeight - scale3 * bitmapHeight);
            outMatrix.preScale(scale3, scale3);
        } else if (scaleType == ScaleType.FIT_START) {
            float scale4 = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            // Keeps the scaled bitmap at the top left, with no translation.
            outMatrix.setScale(scale4, scale4);
        } else if (scaleType == ScaleType.FIT_XY) {
            // The two axes scale independently, so the bitmap fills the view exactly and its
            // aspect ratio can change.
            float scale5 = viewWidth / bitmapWidth;
            float scale6 = viewHeight / bitmapHeight;
            outMatrix.setScale(scale5, scale6);
        } else if (scaleType == ScaleType.MATRIX) {
        }
    }

    private void drawClipShape(Canvas canvas, float viewWidth, float viewHeight) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{canvas, viewWidth, viewHeight}, this, changeQuickRedirect, false, 9015)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas, viewWidth, viewHeight}, this, changeQuickRedirect, false, 9015);
            return;
        }
        RectF rectF = new RectF();
        // Restores full alpha so the shape fills with the bitmap shader still set on fillPaint;
        // with that shader the color's RGB is not what shows.
        fillPaint.setColor(0xffffffff);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // A shape value other than the three ShapeType constants fills nothing here, so no image
        // shows.
        switch (shape) {
            case ShapeType.SHAPE_CIRCLE: {
                // Circle of the smaller view side, centred and inset by borderWidth / 2 with
                // integer division. Example: a 200x100 view with border 4 gives diameter 100 and
                // rect (52, 2, 148, 98).
                float diameter = Math.min(viewWidth, viewHeight);
                rectF.left = (viewWidth - diameter) / 2f + borderWidth / 2;
                rectF.top = (viewHeight - diameter) / 2f + borderWidth / 2;
                rectF.right = viewWidth - (viewWidth - diameter) / 2f - borderWidth / 2;
                rectF.bottom = viewHeight - (viewHeight - diameter) / 2f - borderWidth / 2;
                // useCenter true turns the 360-degree arc into a filled disc.
                canvas.drawArc(rectF, 0f, 360f, true, fillPaint);
                break;
            }
            case ShapeType.SHAPE_ROUND_RECT: {
                Path path = new Path();
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = viewWidth - borderWidth / 2;
                rectF.bottom = viewHeight - borderWidth / 2;
                // Each corner gives equal x and y radii, in the order top-left, top-right,
                // bottom-right, bottom-left that Path.addRoundRect expects.
                path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);
                break;
            }
            case ShapeType.SHAPE_OVAL: {
                // The oval spans the whole inset view rectangle, so it is a circle only in a
                // square view.
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = viewWidth - borderWidth / 2;
                rectF.bottom = viewHeight - borderWidth / 2;
                canvas.drawArc(rectF, 0f, 360f, true, fillPaint);
            }
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{drawable}, this, changeQuickRedirect, false, 9016)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{drawable}, this, changeQuickRedirect, false, 9016);
        }
        Bitmap temp;

        if (drawable == null) {
            temp = null;
        } else {
            // A BitmapDrawable returns its existing bitmap. Any other drawable is rendered at its
            // intrinsic size into a new RGB_565 bitmap, a format with no alpha channel, on every
            // call.
            if (drawable instanceof BitmapDrawable) {
                temp = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                temp = bitmap;
            }
        }
        return temp;
    }

    private void drawBorder(Canvas canvas) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 9017)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas}, this, changeQuickRedirect, false, 9017);
            return;
        }
        // Runs even when there is no bitmap, so an empty view can still show its border.
        if (borderWidth != 0 && borderColor != 0) {
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            switch (shape) {
                case ShapeType.SHAPE_CIRCLE:
                    // The stroke is centred on the circle, so the radius is reduced by half the
                    // border. Example: a 100x80 view with border 6 gives (80 - 6) / 2 = 37,
                    // centred at (50, 40).
                    float radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
                    break;
                case ShapeType.SHAPE_ROUND_RECT:
                    Path path = new Path();
                    RectF outerRectF = new RectF();
                    outerRectF.left = borderWidth / 2;
                    outerRectF.top = borderWidth / 2;
                    outerRectF.right = getWidth() - borderWidth / 2;
                    outerRectF.bottom = getHeight() - borderWidth / 2;
                    path.addRoundRect(outerRectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
                    canvas.drawPath(path, borderPaint);
                    break;
                case ShapeType.SHAPE_OVAL: {
                    RectF outerRectF1 = new RectF();
                    outerRectF1.left = borderWidth / 2;
                    outerRectF1.top = borderWidth / 2;
                    outerRectF1.right = getWidth() - borderWidth / 2;
                    outerRectF1.bottom = getHeight() - borderWidth / 2;
                    // useCenter false strokes only the outline, with no lines to the centre.
                    canvas.drawArc(outerRectF1, 0f, 360f, false, borderPaint);
                }
            }
        }
    }

    /**
     * Read on the next onDraw; a color of 0 turns the border off.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }
}

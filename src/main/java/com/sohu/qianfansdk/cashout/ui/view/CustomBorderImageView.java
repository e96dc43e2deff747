/*
 * Draws the current drawable through a BitmapShader whose matrix follows the ImageView scale type,
 * paints a rounded rectangle, circle or oval with that shader paint, and strokes a border of the
 * same shape on top when both border width and color are non-zero. onDraw runs the steps in a
 * fixed order on the shared fillPaint: drawBitmapShader installs the shader, applyGrayFilter sets
 * or clears a zero-saturation filter, and drawFill reuses both. A drawable that is not a
 * BitmapDrawable is rendered into a fresh RGB_565 bitmap on every draw; the previous one is
 * recycled, and the latest is recycled on detach. Shape, radii and border are plain fields read at
 * draw time.
 */
package com.sohu.qianfansdk.cashout.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.util2.DensityUtil;

import java.lang.ref.WeakReference;

import res.R;

/**
 * 圆角,圆形,弧形的ImageView
 */
public class CustomBorderImageView extends AppCompatImageView {

    private static final String TAG = "CustomBorderImageView";

    /**
     * Set in initPaints, which must run before anything reads it; the radius lookup in initView
     * goes through this field, not the parameter.
     */
    protected Context context;
    /**
     * One of the ShapeType constants, ROUND_RECT by default; any other value matches no branch in
     * drawFill or drawBorder.
     */
    protected int shape;
    /**
     * Border color and width (px): drawBorder draws only when both are non-zero, so the default
     * transparent color (0) or a width of 0 turns the border off.
     */
    protected int borderColor;
    protected int borderWidth;
    protected int roundRadius;
    /**
     * Per-corner radii in px, passed as x/y pairs to addRoundRect for both fill and border; only
     * the ROUND_RECT shape reads them.
     */
    protected int leftTopRadius;
    protected int rightTopRadius;
    protected int rightBottomRadius;
    protected int leftBottomRadius;

    /**
     * fillPaint carries state from one draw step to the next (shader, color filter, color, style),
     * so the call order in onDraw matters; borderPaint is used only for strokes.
     */
    private Paint fillPaint, borderPaint;

    /**
     * Rebuilt from the current bitmap on every onDraw.
     */
    private Shader shader;

    private boolean imageGray = false;

    /**
     * Only bitmaps made by drawableToBitmap are stored here, never a BitmapDrawable's own bitmap,
     * so recycling it never touches an image handed in from outside.
     */
    private WeakReference<Bitmap> bitmapRef;//用来保存已经生成过的bitmap

    public CustomBorderImageView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public CustomBorderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public CustomBorderImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * initPaints runs first because it assigns this.context, which the radius lookup below
     * dereferences.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initPaints(context);
        setDefaults(context, attrs, defStyleAttr);
        // This copies the dimension into all four corners; setDefaults sets only roundRadius, so
        // without this call the corners stay 0 and ROUND_RECT draws square corners.
        setRoundRadius(this.context.getResources().getDimensionPixelOffset(R.dimen.qfsdk_cashout_million_pic_radius));
    }

    private void setDefaults(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defaults give a rounded rectangle with no border.
        this.shape = CustomBorderImageView.ShapeType.ROUND_RECT;
        this.borderColor = Color.TRANSPARENT;
        this.borderWidth = 0;
        this.roundRadius = context.getResources().getDimensionPixelOffset(R.dimen.qfsdk_cashout_million_pic_radius);
    }

    /**
     * 根据屏幕尺寸设置宽高
     */
    public void adjustSize() {
        if (getContext() == null) {
            return;
        }

        // The square side is half the screen width minus 36dp; for example, a 1080 px screen at
        // density 3 gives 540 - 108 = 432 px for both width and height.
        int width = DensityUtil.getInstance(getContext()).getScreenWidth() / 2 - DensityUtil.dpToPx(getContext(), 36.0F);
        // Needs existing layout params, so call this only once the view sits in a layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width =  width;
        lp.height = width;
        setLayoutParams(lp);
    }

    /**
     * 设置形状
     * @param shape
     * <p>{@link CustomBorderImageView.ShapeType} ROUND_RECT-圆角矩形, CIRCLE-圆形, ARC-弧形</p>
     */
    public void setShape(int shape) {
        // postInvalidate queues a redraw and may be called from any thread.
        this.shape = shape;
        postInvalidate();
    }

    /**
     * 设置所有四个角的圆角弧度
     * @param roundRadius 四个角的圆角弧度
     */
    public void setRoundRadius(int roundRadius) {
        // Unlike the single-corner setters, this does not invalidate, so the new radii show only
        // on the next draw.
        this.roundRadius = roundRadius;
        this.leftTopRadius = roundRadius;
        this.rightTopRadius = roundRadius;
        this.leftBottomRadius = roundRadius;
        this.rightBottomRadius = roundRadius;
    }

    /**
     * 设置左上角圆角弧度
     * @param leftTopRadius
     */
    public void setLeftTopRadius(int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
        postInvalidate();
    }

    /**
     * 设置右上角圆角弧度
     * @param rightTopRadius
     */
    public void setRightTopRadius(int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
        postInvalidate();
    }

    /**
     * 设置左下角圆角弧度
     * @param leftBottomRadius
     */
    public void setLeftBottomRadius(int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
        postInvalidate();
    }

    /**
     * 设置右下角圆角弧度
     * @param rightBottomRadius
     */
    public void setRightBottomRadius(int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
        postInvalidate();
    }

    private void initPaints(Context context) {
        this.context = context;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, or one with no usable size, only the border is drawn.
        Bitmap image = drawableToBitmap(getDrawable());
        if (image != null) {
            float width = image.getWidth();
            float height = image.getHeight();

            float viewWidth = getWidth();
            float viewHeight = getHeight();

            // The shader must be on fillPaint before applyGrayFilter and drawFill draw with it.
            drawBitmapShader(canvas, image, width, height, viewWidth, viewHeight);

            image = applyGrayFilter(canvas, image);

            // drawFill keeps the shader and any gray filter set above and changes only color and
            // style.
            drawFill(canvas, viewWidth, viewHeight);
        }

        // The border is stroked last so that it sits above the image.
        drawBorder(canvas);
    }

    public Bitmap applyGrayFilter(Canvas canvas,Bitmap bitmap){
        // Clearing the filter on each draw lets setIsImageGray(false) take effect after a gray
        // frame; otherwise the filter would stay on the shared paint.
        if(!imageGray){
            fillPaint.setColorFilter(null);
            return bitmap;
        }
        try {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each pixel to its luminance, which gives grayscale.
            matrix.setSaturation(0);

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

            // The filter stays on fillPaint, so the shape painted later by drawFill also comes out
            // gray.
            fillPaint.setColorFilter(colorFilter);
            canvas.drawBitmap(bitmap, 0, 0, fillPaint);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setIsImageGray(boolean boo){
        // Does not invalidate; the gray state applies from the next onDraw.
        imageGray = boo;
    }

    private void drawBitmapShader(Canvas canvas, Bitmap image, float width, float height, float viewWidth, float viewHeight) {
        // CLAMP repeats the edge pixels wherever the matrix leaves part of the view uncovered,
        // such as the side bands of FIT_CENTER.
        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // A new Matrix is the identity, which the MATRIX scale type leaves unchanged, so the image
        // is drawn at its own size from the top-left corner.
        Matrix matrix = new Matrix();
        configureMatrix(matrix, width, height, viewWidth, viewHeight);

        shader.setLocalMatrix(matrix);

        // Paint alpha scales shader output, so this transparent pass adds nothing visible; the
        // image appears when drawFill paints the shape in opaque white.
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setShader(shader);
        canvas.drawPaint(fillPaint);
    }

    /**
     * setTranslate followed by preScale scales the image first and then shifts it, so dx and dy
     * are computed from the scaled size.
     */
    public void configureMatrix(Matrix matrix, float width, float height, float viewWidth, float viewHeight) {
        final float dx;
        final float dy;
        ScaleType scaleType = getScaleType();
        // 控件宽高比图片宽高比例
        if (scaleType == ScaleType.CENTER) {
            // 中心放置
            dx = (viewWidth - width) / 2;
            // No scaling: a 100x100 image in a 300x200 view shifts by (100, 50); a larger image
            // gets negative offsets and is cropped equally on both sides.
            dy = (viewHeight - height) / 2;
            matrix.setTranslate(dx, dy);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // 中心裁剪，保持比例，图片大于等于控件大小
            final float scale;
            // The larger ratio makes both scaled sides cover the view; an image of 100x100 in a
            // 200x100 view gives scale 2, a 200x200 image, dx 0 and dy -50.
            if (viewWidth / width > viewHeight / height) {
                scale = viewWidth / width;
            } else {
                scale = viewHeight / height;
            }

            dx = (viewWidth - width * scale) / 2;
            dy = (viewHeight - height * scale) / 2;
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);

        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            // 中心剧中保持比例缩放或默认，保持完整图片显示，图片小于等于控件大小
            float scale;
            if (viewWidth / width > viewHeight / height) {
                scale = viewHeight / height;
            } else {
                scale = viewWidth / width;
            }
            // The cap at 1 means small images are never enlarged; a 50x50 image in a 200x100 view
            // stays 50x50 at (75, 25).
            scale = scale > 1 ? 1 : scale;
            dx = (viewWidth - width * scale) / 2;
            dy = (viewHeight - height * scale) / 2;

            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            // 适应目标大小，保持比例，居中显示，保持完整图片显示
            final float scale;
            // The smaller ratio makes the whole image fit; an image of 100x100 in a 200x100 view
            // gives scale 1, dx 50 and dy 0.
            if (viewWidth / width > viewHeight / height) {
                scale = viewHeight / height;
            } else {
                scale = viewWidth / width;
            }
            dx = (viewWidth - width * scale) / 2;
            // The vertical offset centers the scaled image within the view's height.
            dy = (viewHeight - height * scale) / 2;
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_END) {
            // 适应目标大小，保持比例，右侧居中
            final float scale;
            if (viewWidth / width > viewHeight / height) {
                scale = viewHeight / height;
            } else {
                scale = viewWidth / width;
            }
            // All leftover space goes to the offsets, so the image sits against the right and
            // bottom edges; with the same sizes, dx is 100.
            dx = viewWidth - width * scale;
            dy = viewHeight - height * scale;
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_START) {
            // 适应目标大小，保持比例，左侧居中
            final float scale;
            if (viewWidth / width > viewHeight / height) {
                scale = viewHeight / height;
            } else {
                scale = viewWidth / width;
            }
            // There is no translation, so the fitted image stays at the top-left corner.
            matrix.setScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_XY) {
            // 不保持比例，填充整个View
            final float scaleX = viewWidth / width;
            final float scaleY = viewHeight / height;
            // Separate factors stretch the image exactly over the view and distort it when the
            // aspect ratios differ.
            matrix.setScale(scaleX, scaleY);
        } else if (scaleType == ScaleType.MATRIX) {
            // MATRIX 不做处理
        }
    }

    /**
     * Paints the shape with fillPaint, which still holds the bitmap shader, so this step is what
     * makes the image visible inside the shape.
     */
    private void drawFill(Canvas canvas, float viewWidth, float viewHeight) {
        RectF rect = new RectF();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // Any other shape value draws nothing here.
        switch (shape) {
            case CustomBorderImageView.ShapeType.ROUND_RECT:
                Path rectPath = new Path();
                // The inset is half the border width, using integer division (a 5 px border insets
                // 2 px), to match the stroke path in drawBorder.
                rect.left = borderWidth / 2;
                rect.top = borderWidth / 2;
                rect.right = viewWidth - borderWidth / 2;
                rect.bottom = viewHeight - borderWidth / 2;
                // Radii go in as x,y pairs, clockwise from the top-left corner.
                rectPath.addRoundRect(rect, new float[] {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
                canvas.drawPath(rectPath, fillPaint);
                break;
            case CustomBorderImageView.ShapeType.CIRCLE:
                // Uses the centered square on the short side; a 300x200 view with a 4 px border
                // gives the rect (52, 2, 248, 198).
                float squareSize = Math.min(viewWidth, viewHeight);

                float square_left = (viewWidth - squareSize) / 2;
                rect.left = square_left + borderWidth / 2;

                float square_top = (viewHeight - squareSize) / 2;
                rect.top = square_top + borderWidth / 2;

                rect.right = viewWidth - square_left - borderWidth / 2;
                rect.bottom = viewHeight - square_top - borderWidth / 2;

                canvas.drawArc(rect, 0, 360, true, fillPaint);
                break;
            case CustomBorderImageView.ShapeType.ARC:
                // Fills the oval inscribed in the whole inset view, which is a circle only when
                // the view is square.
                rect.left = borderWidth / 2;
                rect.top = borderWidth / 2;
                rect.right = viewWidth - borderWidth / 2;
                rect.bottom = viewHeight - borderWidth / 2;

                canvas.drawArc(rect, 0, 360, true, fillPaint);
                break;
        }
    }

    /**
     * Returns a bitmap of the drawable.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable returns its own bitmap without a copy and is not tracked in bitmapRef,
        // so it is never recycled here.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // Drawables without an intrinsic size (a ColorDrawable reports -1) are rendered at the
        // view size; before layout that size is 0 and the method returns null.
        if (!(intrinsicWidth > 0 && intrinsicHeight > 0)) {
            intrinsicWidth = getWidth();
            intrinsicHeight = getHeight();
            if(!(intrinsicWidth > 0 && intrinsicHeight > 0)){
                return null;
            }
        }

        // RGB_565 has no alpha channel, so transparent parts of the drawable cannot stay
        // transparent in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                Bitmap.Config.RGB_565);
        // Recycles the bitmap generated on the previous call, so at most one generated bitmap is
        // held at a time.
        if(bitmapRef != null){
            if(bitmapRef.get() != null && !bitmapRef.get().isRecycled()){
                bitmapRef.get().recycle();
            }
            bitmapRef.clear();
        }
        bitmapRef = new WeakReference<Bitmap>(bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable renders into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * The stroke is centered on its path, so the half-width inset keeps the whole border inside
     * the view.
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth != 0 && borderColor != 0) {
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);

            switch (shape) {
                case CustomBorderImageView.ShapeType.ROUND_RECT:
                    Path rectPath = new Path();
                    RectF rect = new RectF();
                    rect.left = borderWidth / 2;
                    rect.top = borderWidth / 2;
                    rect.right = getWidth() - borderWidth / 2;
                    rect.bottom = getHeight() - borderWidth / 2;
                    rectPath.addRoundRect(rect, new float[] {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
                    canvas.drawPath(rectPath, borderPaint);
                    break;
                case CustomBorderImageView.ShapeType.CIRCLE:
                    /**
                     * 勾边画在view的内部,圆的外接矩形大小为 view的短边宽
                     * 圆半径 = (view的短边宽 - 线宽) / 2
                     */
                    int radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2;
                    // For a 300x200 view with a 4 px border, the radius is (200 - 4) / 2 = 98
                    // around (150, 100), using integer division.
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius,
                            borderPaint);
                    break;
                case CustomBorderImageView.ShapeType.ARC:
                    RectF arcRect = new RectF();
                    arcRect.left = borderWidth / 2;
                    arcRect.top = borderWidth / 2;
                    arcRect.right = getWidth() - borderWidth / 2;
                    arcRect.bottom = getHeight() - borderWidth / 2;

                    // useCenter false strokes only the oval outline, without lines to the center.
                    canvas.drawArc(arcRect, 0, 360, false, borderPaint);
                    break;
            }
        }
    }

    /**
     * 设置边框颜色
     * @param color
     */
    public void setBorderColor(int color) {
        // Neither border setter invalidates, so the change shows only on the next redraw.
        borderColor = color;
    }

    /**
     * 设置边框宽度
     * @param width px
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the tracked generated bitmap is recycled; the next onDraw after reattaching creates
        // a new one.
        if(bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()){
            bitmapRef.get().recycle();
            bitmapRef.clear();
            bitmapRef = null;
        }
    }

    /**
     * Plain int constants accepted by setShape, which does not check the value.
     */
    public static class ShapeType{
        public static final int CIRCLE = 0x01;
        public static final int ROUND_RECT= 0x02;
        public static final int ARC = 0x03;
    }
}

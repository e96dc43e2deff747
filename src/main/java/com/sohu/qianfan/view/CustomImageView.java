/*
 * Draws one resource bitmap clipped either to a circle or to a rounded rectangle, chosen by the
 * shape attribute: 0 for circle, 1 for rounded rectangle, and any other value draws nothing. The
 * constructor reads the bitmap, shape and corner radius. onMeasure sizes the view from the bitmap
 * and padding and stores the result in two fields that onDraw and createRoundedBitmap read, so
 * drawing depends on measuring having run first. Each shape is made by painting a mask into a new
 * ARGB_8888 bitmap and then drawing the image over it with SRC_IN.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * 自定义ImageView
 */
public class CustomImageView extends View {

    /** 圆形类型 */
    private static final int TYPE_CIRCLE = 0;
    /** 圆角矩形类型 */
    private static final int TYPE_ROUND_RECT = 1;

    /** 测量的宽度值 */
    private int measuredWidthValue;
    /** 测量的高度值 */
    private int measuredHeightValue;

    /** 显示图片类型 */
    private int shapeType;
    /** 圆角矩形的圆角半径 */
    private int cornerRadius;
    /** 图片 */
    private Bitmap bitmap;

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context) {
        this(context, null);
    }

    /**
     * Attribute indices 0, 1 and 2 are positions in R.styleable.CustomImageView. The image
     * attribute must be set, because measure and draw read bitmap without a null check.
     */
    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageView,
                defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(), a.getResourceId(attr, 0));
                break;
            case 2:
                shapeType = a.getInt(attr, 0);
                break;
            case 0:
                // 圆角半径默认10dp
                int newRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());
                cornerRadius = a.getDimensionPixelSize(attr, newRadius);
                break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST uses the bitmap size plus padding, capped by the spec. For example, a 100px-wide
        // bitmap with 8px padding on each side under AT_MOST 90 gives min(116, 90) = 90.
        // UNSPECIFIED takes the same sum uncapped, and EXACTLY takes the spec size.
        switch (specModeWidth) {
        case MeasureSpec.AT_MOST:
            measuredWidthValue = getPaddingLeft() + getPaddingRight() + bitmap.getWidth();
            measuredWidthValue = Math.min(measuredWidthValue, specSizeWidth);
            break;
        case MeasureSpec.EXACTLY:
            measuredWidthValue = specSizeWidth;
            break;
        case MeasureSpec.UNSPECIFIED:
            measuredWidthValue = getPaddingLeft() + getPaddingRight() + bitmap.getWidth();
            break;
        }
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height follows the same three rules as width, using top and bottom padding and the
        // bitmap height.
        switch (specModeHeight) {
        case MeasureSpec.AT_MOST:
            measuredHeightValue = getPaddingTop() + getPaddingBottom() + bitmap.getHeight();
            measuredHeightValue = Math.min(measuredHeightValue, specSizeHeight);
            break;
        case MeasureSpec.EXACTLY:
            measuredHeightValue = specSizeHeight;
            break;
        case MeasureSpec.UNSPECIFIED:
            measuredHeightValue = getPaddingTop() + getPaddingBottom() + bitmap.getHeight();
            break;
        }
        setMeasuredDimension(measuredWidthValue, measuredHeightValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (shapeType) {
        case TYPE_CIRCLE:
            // 为了方便，这里将高宽取其中较小的
            int radius = Math.min(measuredWidthValue, measuredHeightValue);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, radius, radius, false);
            canvas.drawBitmap(createCircleBitmap(scaled, radius), 0, 0, null);
            break;
        case TYPE_ROUND_RECT:
            canvas.drawBitmap(createRoundedBitmap(bitmap), 0, 0, null);
            break;
        }
    }

    /**
     * 用于生成规定半径的圆形图片
     * 
     * @param bitmap
     *            源图片
     * @param radius
     *            半径
     * @return Bitmap
     */
    private Bitmap createCircleBitmap(Bitmap bitmap, int radius) {
        Paint paint = new Paint();
        // 抗锯齿,如果需要对画出来的图片进行缩放等，最好设置这个
        paint.setAntiAlias(true);
        // The target is radius by radius pixels. The circle drawn next uses radius / 2 with
        // integer division for both centre and radius, so a side of 101 gives centre (50, 50) and
        // radius 50.
        Bitmap target = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // 先画一个圆
        canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
        // 选择模式，这里src_in的意思是，取两图的相交部分，用后来画的图(src)覆盖目标图(dst)
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画图
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Pixels outside the circle stay transparent in the returned bitmap, because nothing was
        // painted there in the mask.
        return target;
    }

    /**
     * 用于生成圆角矩形
     * 
     * @param bitmap
     *            源图片
     * @return 圆角矩形图片
     */
    private Bitmap createRoundedBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        // 抗锯齿,如果需要对画出来的图片进行缩放等，最好设置这个
        paint.setAntiAlias(true);
        // The target takes the measured view size, while the rounded mask and the image keep the
        // bitmap's own size, unscaled and placed at the top-left corner. Any part of the target
        // outside the bitmap stays transparent, and any part of the bitmap beyond the view size is
        // cut off.
        Bitmap target = Bitmap.createBitmap(measuredWidthValue, measuredHeightValue, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // 先画一个圆角矩形
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // SRC_IN 取两层图的交集,显示上层
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画图
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return target;
    }

}

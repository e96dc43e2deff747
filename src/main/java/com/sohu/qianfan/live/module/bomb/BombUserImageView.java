/*
 * Draws a user's avatar, circle-cropped, inside a square view, with three optional extras: a
 * background stretched behind it, a small bomb icon at its lower right and an overlay layer drawn
 * over it. Three flags choose which extras onDraw paints, back to front: background, avatar, small
 * bomb, layer. Whenever the avatar is replaced it is centre-cropped to a square and scaled to
 * avatarSize, and circleCrop relies on that size. The setters change the flags in fixed
 * combinations; only resetAvatar, setIsLayerShowInvalidate and setUserAvaterBitmap request a
 * redraw themselves.
 */
package com.sohu.qianfan.live.module.bomb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * 炸弹游戏用户头像view
 */

public class BombUserImageView extends View {
    private int viewWidth;
    private int viewHeight;
    private Paint textPaint;
    private int textSize;
    private String text;
    /**
     * 大的爆照背景
     */
    private Bitmap backgroundBitmap;
    /**
     * 大的爆照图层
     */
    private Bitmap layerBitmap;
    /**
     * 用户头像图像
     */
    private Bitmap avatarBitmap;

    /**
     * 小的爆照图层
     */
    private Bitmap boomBitmap;
    private boolean backgroundShow;
    private boolean layerShow;
    private boolean smallBoomShow;
    private int avatarSize;

    /**
     * Top-left corner of the small bomb icon, set in onMeasure to three quarters of avatarSize.
     */
    private int boomX;
    private int boomY;


    public boolean getBackgroundShow() {
        return backgroundShow;
    }

    public void setIsBackgroundShow(boolean isBackgroundShow) {
        this.backgroundShow = isBackgroundShow;
    }



    public void setAllShow(boolean mBackgroundShow) {
        backgroundShow = mBackgroundShow;
        layerShow = mBackgroundShow;
        smallBoomShow = mBackgroundShow;
    }

    public void resetAvatar() {
        // Swaps in the placeholder avatar and hides every extra, then requests a redraw through
        // postInvalidate, which may be called from any thread.
        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boom_game_user_no_name);
        avatarBitmap = Bitmap.createScaledBitmap(cropToSquare(avatarBitmap), avatarSize, avatarSize, false);
        backgroundShow = false;
        layerShow = false;
        smallBoomShow = false;
        postInvalidate();

    }


    public boolean getLayerShow() {
        return layerShow;
    }

    public void setIsLayerShow(boolean isLayerShow) {
        // The layer and the small bomb are kept mutually exclusive, while the background follows
        // the layer; nothing is redrawn until something else invalidates.
        this.backgroundShow = isLayerShow;
        this.layerShow = isLayerShow;
        this.smallBoomShow = !isLayerShow;

    }

    public void setIsLayerShowInvalidate(boolean isLayerShow) {
        this.backgroundShow = isLayerShow;
        this.layerShow = isLayerShow;
        this.smallBoomShow = !isLayerShow;
        postInvalidate();
    }

    public boolean getSmallBoomShow() {
        return smallBoomShow;
    }

    public void setIsSmallBoomShow(boolean isSmallBoomShow) {
        // Shows or hides the small bomb together with the background; layerShow is left unchanged.
        this.smallBoomShow = isSmallBoomShow;
        this.backgroundShow = isSmallBoomShow;
    }


    public BombUserImageView(Context context) {
        this(context, null);
    }

    public BombUserImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BombUserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boom_game_user_boom);
        backgroundShow = false;
        layerShow = false;
        smallBoomShow = false;

        // Styleable indices 0 to 3 are read as avatar drawable, avatar size dimension, background
        // drawable and layer drawable; index 1 is resolved directly as a dimension resource, so it
        // needs to be set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.boomUserAvater);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), ta.getResourceId(2, 0));
        layerBitmap = BitmapFactory.decodeResource(getResources(), ta.getResourceId(3, 0));
        avatarSize = getResources().getDimensionPixelOffset(ta.getResourceId(1, 0));
        avatarBitmap = BitmapFactory.decodeResource(getResources(), ta.getResourceId(0, 0));
        // When no avatar drawable decodes, scaling is skipped and onDraw draws no avatar.
        if (avatarBitmap != null) {
            avatarBitmap = Bitmap.createScaledBitmap(cropToSquare(avatarBitmap), avatarSize, avatarSize, false);
        }
        ta.recycle();
        textSize = getResources().getDimensionPixelOffset(R.dimen.textsize_20);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.common_white_text_color));
    }

    public void setUserAvaterBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            avatarBitmap = bitmap;
            avatarBitmap = Bitmap.createScaledBitmap(cropToSquare(avatarBitmap), avatarSize, avatarSize, false);
            postInvalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to the measured width, so the view is square whatever the height spec.
        viewHeight = viewWidth;
        // With avatarSize 80, the avatar occupies 20..100 on both axes and the bomb's corner sits
        // at 60,60, overlapping the avatar's lower-right quarter.
        boomX = avatarSize * 3 / 4;
        boomY = avatarSize * 3 / 4;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void drawText(Canvas canvas) {
        text = "今晚打老话老话老虎";
        // 获取绘制文本宽度
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        int textX = (viewWidth - textWidth) / 2;
        // 绘制文本
        canvas.drawText(text, textX, viewHeight - textHeight, textPaint);

    }

    public Bitmap cropToSquare(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Takes the centre square of the longer side: a 200x100 bitmap gives side 100, cropW 50
        // and cropH 0, keeping columns 50..149.
        int newWidth = width > height ? height : width;
        int newHeight = width > height ? height : width;

        int cropW = width > height ? (width - height) / 2 : 0;
        int cropH = width > height ? 0 : (height - width) / 2;
        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight, null, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundShow) {
            drawBackground(canvas);
        }
        if (avatarBitmap != null) {
            // Offset by a quarter of avatarSize on both axes; a new circular bitmap is built on
            // every draw.
            canvas.drawBitmap(circleCrop(avatarBitmap, avatarSize), avatarSize / 4, avatarSize / 4, null);
        }

        if (smallBoomShow) {
            drawBoom(canvas);
        }

        if (layerShow) {
            drawLayer(canvas);
        }

    }


    private void drawBoom(Canvas canvas) {
        canvas.drawBitmap(boomBitmap, boomX, boomY, null);

    }

    private void drawLayer(Canvas canvas) {
        // Rescaled to avatarSize on every draw and placed at the avatar's offset, so the layer
        // covers exactly the avatar's square.
        Bitmap newBitmap = Bitmap.createScaledBitmap(layerBitmap, avatarSize, avatarSize, false);
        canvas.drawBitmap(newBitmap, avatarSize / 4, avatarSize / 4, null);

    }


    private void drawBackground(Canvas canvas) {
        if (backgroundBitmap != null) {
            Rect rect = null;
            Rect rect1 = null;
            // The source is the whole bitmap and the destination the whole view, so the background
            // is stretched to fill the view whatever its aspect ratio.
            rect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            rect1 = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(backgroundBitmap, rect, rect1, null);
        }
    }

    /**
     * 圆形裁剪
     */
    private Bitmap circleCrop(Bitmap src, int mSize) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);
        // An opaque circle is painted first; SRC_IN then keeps avatar pixels only where that
        // circle has alpha, leaving the corners transparent.
        c.drawCircle(mSize / 2, mSize / 2, mSize / 2, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is drawn unscaled at 0,0, so it must already be mSize square, which the
        // callers' scaling to avatarSize provides.
        c.drawBitmap(src, 0, 0, p);
        return output;

    }
}

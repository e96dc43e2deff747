/*
 * Draws a square user badge around a circular avatar that is inset by a quarter of its size. An
 * optional full-view background layer goes below the avatar, and an optional bomb icon and an
 * optional overlay bitmap go above it. Bitmaps come from styleable attributes in the constructor,
 * the side length comes from the measured width, and the boolean flags set by the setters choose
 * which layers onDraw paints. Only resetAvatar, setIsLayerShowInvalidate and setUserAvaterBitmap
 * request a redraw; the other setters wait for the next one.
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
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

public class BoomUserImageView extends View {
    private Bitmap boomBitmap, avatarBitmap, smallBoomBitmap;
    private Bitmap layerBitmap;

    private int boomX, boomY;
    private int viewWidth, viewHeight;
    private int avatarSize;
    private String overlayText;
    private int textSize;
    private Paint textPaint;
    private boolean backgroundShow = false;
    private boolean layerShow = false;
    private boolean smallBoomShow = false;

    public BoomUserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The bomb icon is fixed, while the other images come from the view's attributes.
        boomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boom_game_user_boom);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.boomUserAvater);
        // Attributes are read by index: 0 is the avatar, 1 the avatar size dimension, 2 the
        // background layer and 3 the overlay.
        int avatar = typedArray.getResourceId(0, 0);
        int layer = typedArray.getResourceId(2, 0);
        int smallBoom = typedArray.getResourceId(3, 0);
        int size = typedArray.getResourceId(1, 0);

        avatarBitmap = BitmapFactory.decodeResource(getResources(), avatar);
        layerBitmap = BitmapFactory.decodeResource(getResources(), layer);
        smallBoomBitmap = BitmapFactory.decodeResource(getResources(), smallBoom);
        // avatarSize is the side in pixels that the avatar is scaled to, and the badge positions
        // are derived from it.
        avatarSize = getResources().getDimensionPixelOffset(size);
        typedArray.recycle();

        textSize = getResources().getDimensionPixelOffset(R.dimen.textsize_20);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.common_white_text_color));
    }

    /**
     * 是否显示背景
     */
    public boolean isBackgroundShow() {
        return backgroundShow;
    }

    /**
     * 设置是否显示背景
     */
    public void setIsBackgroundShow(boolean isBackgroundShow) {
        this.backgroundShow = isBackgroundShow;
    }

    /**
     * 设置所有图层是否隐藏显示
     */
    public void setAllLayers(boolean isAllLayersShow) {
        backgroundShow = isAllLayersShow;
        layerShow = isAllLayersShow;
        smallBoomShow = isAllLayersShow;
    }

    /**
     * 重置头像为初始头像
     */
    public void resetAvatar() {
        // Switches back to the placeholder image and clears all three flags before redrawing.
        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_boom_game_user_no_name);
        backgroundShow = false;
        layerShow = false;
        smallBoomShow = false;
        postInvalidate();
    }

    /**
     * 是否显示遮罩层和炸弹
     */
    public boolean isLayerShow() {
        return layerShow;
    }

    /**
     * The background and the layer follow the argument, and the bomb icon takes the opposite
     * value. No redraw is requested.
     */
    public void setIsLayerShow(boolean isLayerShow) {
        setIsBackgroundShow(isLayerShow);
        this.layerShow = isLayerShow;
        smallBoomShow = !isLayerShow;
    }

    /**
     * 设置是否显示遮罩层和炸弹，刷新 UI
     */
    public void setIsLayerShowInvalidate(boolean isLayerShowInvalidate) {
        setIsBackgroundShow(isLayerShowInvalidate);
        this.layerShow = isLayerShowInvalidate;
        smallBoomShow = !isLayerShowInvalidate;
        postInvalidate();
    }

    /**
     * 是否显示小炸弹
     */
    public boolean isSmallBoomShow() {
        return smallBoomShow;
    }

    /**
     * 设置是否显示小炸弹
     */
    public void setIsSmallBoomShow(boolean isSmallBoomShow) {
        // Turning on the bomb icon also turns on the background.
        this.smallBoomShow = isSmallBoomShow;
        setIsBackgroundShow(isSmallBoomShow);
    }

    public BoomUserImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoomUserImageView(Context context) {
        this(context, null);
    }

    public void setUserAvaterBitmap(Bitmap bitmap) {
        this.avatarBitmap = bitmap;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Both sides take the width spec's size, which makes the view square.
        viewHeight = viewWidth = size;
        // The bomb's top-left corner sits at three quarters of avatarSize. With avatarSize 80, the
        // avatar is drawn from 20 to 100 and the bomb starts at 60, the avatar's center.
        boomX = (avatarSize * 3) / 4;
        boomY = (avatarSize * 3) / 4;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void drawOverlayText(Canvas canvas) {
        overlayText = "今晚打老话老话老虎";
        Rect rect = new Rect();
        textPaint.getTextBounds(overlayText, 0, overlayText.length(), rect);
        canvas.drawText(overlayText, (viewWidth - rect.width()) / 2,
                viewHeight - rect.height(), textPaint);
    }

    public Bitmap cropSquare(Bitmap src) {
        int W = src.getWidth();
        int H = src.getHeight();
        // Takes the largest centered square: a 300x200 bitmap gives a size of 200 at x 50, y 0.
        int cropSize = W > H ? H : W;
        int cropX = W > H ? (W - H) / 2 : 0;
        int cropY = W > H ? 0 : (H - W) / 2;

        return Bitmap.createBitmap(src, cropX, cropY, cropSize, cropSize, null, false);  // cut to square
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted in this order: background, avatar, bomb icon, overlay. Later layers
        // cover earlier ones.
        if (backgroundShow) {
            drawLayer(canvas);
        }

        if (avatarBitmap != null) {
            // On every draw the avatar is cropped to a square, scaled to avatarSize and cut to a
            // circle, then placed at avatarSize/4 on both axes.
            Bitmap squareImage = cropSquare(avatarBitmap);        // full size square
            Bitmap scaledImage = Bitmap.createScaledBitmap(squareImage, avatarSize, avatarSize, false);// scale to avatar size
            Bitmap bitmap = circleCrop(scaledImage, avatarSize);
            canvas.drawBitmap(bitmap, avatarSize / 4, avatarSize / 4, null);
        }

        // The smallBoomShow flag draws boomBitmap at boomX/boomY, and the layerShow flag draws
        // smallBoomBitmap over the avatar.
        if (smallBoomShow) {
            drawBoom(canvas);
        }
        if (layerShow) {
            drawSmallBoom(canvas);
        }
    }

    private void drawBoom(Canvas canvas) {
        canvas.drawBitmap(boomBitmap, boomX, boomY, null);
    }

    private void drawSmallBoom(Canvas canvas) {
        // The overlay is scaled to the avatar's size and drawn at the same offset, so it covers
        // the avatar exactly.
        Bitmap downSizeBitmap = Bitmap.createScaledBitmap(smallBoomBitmap, avatarSize, avatarSize, false);
        canvas.drawBitmap(downSizeBitmap, avatarSize / 4, avatarSize / 4, null);
    }

    private void drawLayer(Canvas canvas) {
        if (layerBitmap != null) {
            // The whole layer bitmap is stretched to fill the view, whatever its own aspect ratio.
            Rect src = new Rect(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
            Rect dst = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(layerBitmap, src, dst, null);
        }
    }

    /**
     * 图片圆形裁剪
     */
    private Bitmap circleCrop(Bitmap bitmap, int length) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // An opaque circle is drawn first. SRC_IN then keeps the bitmap's pixels only inside that
        // circle, so the corners stay transparent.
        canvas.drawCircle(length / 2, length / 2, length / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

}

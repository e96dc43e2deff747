/*
 * Draws a background bitmap stretched over the whole view and, on top of it, a horizontal strip
 * from a second bitmap placed animOffset pixels from the top. startAnim makes the view visible and
 * posts an AnimStartTask after 100 ms; the package-private animation fields are left for other
 * code to drive. Before the first draw the view measures itself to the background bitmap's size.
 * Each draw then replaces viewWidth and viewHeight with the view's actual size.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.ShowActivity;

public class BurstLightProgressAnim extends ImageView {
    private Paint paint;

    private Bitmap backgroundBitmap;
    private Bitmap animBitmap;

    private int viewWidth;
    int viewHeight;

    int animOffset;
    int animHeight;


    boolean animRunning;
    int animCounter;

    ShowActivity activity;

    public BurstLightProgressAnim(Context context) {
        this(context, null);
        loadBitmaps(context);
    }

    public BurstLightProgressAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires a ShowActivity context, or the cast throws ClassCastException. The viewHeight read
     * from getHeight() here is overwritten by loadBitmaps straight after.
     */
    public BurstLightProgressAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewHeight = getHeight();
        activity = (ShowActivity) context;
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context) {
        // Both drawables must be BitmapDrawables, or the casts throw ClassCastException. The
        // background's size becomes the initial view size that onMeasure reports.
        backgroundBitmap = ((BitmapDrawable) context.getResources().getDrawable(
                R.drawable.ic_burst_progress_background)).getBitmap();
        animBitmap = ((BitmapDrawable) context.getResources().getDrawable(
                R.drawable.ic_burst_progress_anim_white)).getBitmap();

        animHeight = animBitmap.getHeight();
        viewWidth = backgroundBitmap.getWidth();
        viewHeight = backgroundBitmap.getHeight();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        postDelayed(new AnimStartTask(this), 100);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //得到绘制前画布的宽度和高度
        viewWidth = getWidth();
        viewHeight = getHeight();

        drawBackground(canvas);
        drawAnim(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // The whole background is scaled into the full view rectangle.
        if (backgroundBitmap != null) {
            Rect rectSrc = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            Rect rectDst = new Rect(0, 0, viewWidth, viewHeight);
            paint.setAntiAlias(true);
            canvas.drawBitmap(backgroundBitmap, rectSrc, rectDst, paint);
        }
    }

    private void drawAnim(Canvas canvas) {
        if (animBitmap != null) {
            // The strip keeps its own height but is stretched to the view width; with animOffset
            // 20 and animHeight 40 it covers rows 20 to 60.
            Rect rectSrc = new Rect(0, 0, animBitmap.getWidth(), animHeight);
            Rect rectDst = new Rect(0, animOffset, viewWidth, animHeight + animOffset);
            paint.setAntiAlias(true);
            canvas.drawBitmap(animBitmap, rectSrc, rectDst, paint);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's spec and reports the stored size.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}

/*
 * Highlight animation for a progress bar: a background bitmap with a white strip bitmap drawn over
 * it at a vertical offset. startAnimation shows the view and runs a 100 ms loop that moves the
 * strip 40 px per frame. The strip reverses at the top and bottom edges, and the view hides itself
 * after 70 frames. The view's size is fixed to the background bitmap.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;

@NBSInstrumented
public class ExplosionLightProgressAnim extends ImageView {
    private Bitmap backgroundBitmap;    // 背景图缓存
    private Bitmap animBitmap;   // 动画图缓存
    private Paint paint;        // 画笔
    private int bgWidth;        // 背景图宽度
    /**
     * getHeight() is 0 while fields are initialised; initBitmaps overwrites this value with the
     * background bitmap's height.
     */
    int bgHeight = getHeight();       // 背景图高度、也是控件高度
    int animHeight;     // 动画图高度
    private Rect bgSrcRect;    // 背景图源区域
    private Rect bgDstRect;    // 绘制背景的目标区域
    private Rect animSrcRect;   // 动画的源区域
    private final int stepPx = 40;      // 每次移动多少像素
    /**
     * Top of the strip in px. It is kept between runs, so a new run continues from where the last
     * one stopped.
     */
    int offsetY;  // 绘制矩形框时的偏移
    int frameCount;     // 用于计数动画帧数
    private final int maxFrames = 70; // 控制动画最大帧
    private final int delayMs = 100;  // 动画延迟
    /**
     * While true, offsetY shrinks, so the strip moves toward the top.
     */
    boolean movingDown;     // true为上移

    public ExplosionLightProgressAnim(Context context) {
        this(context, null);
    }

    public ExplosionLightProgressAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExplosionLightProgressAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The bitmaps are decoded in the constructor, so their sizes are known before the first
        // measure.
        initBitmaps();
    }

    private void initBitmaps() {
        backgroundBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_burst_progress_background);
        animBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_burst_progress_anim_white);

        animHeight = animBitmap.getHeight();
        bgWidth = backgroundBitmap.getWidth();
        bgHeight = backgroundBitmap.getHeight();

        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);

        // 源位图区域和背景位图大小一样、这里代表整个背景位图
        bgSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        // 目标区域和背景位图大小一样，即最终所画结果为整个背景位图
        bgDstRect = new Rect(0, 0, bgWidth, bgHeight);
        // 动画源区域和动画位图大小一样、为整个位图
        animSrcRect = new Rect(0, 0, animBitmap.getWidth(), animHeight);
    }

    public void startAnimation() {
        setVisibility(VISIBLE);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 控制动画帧数、如果为最大则移除动画
                if (frameCount >= maxFrames) {
                    // 70 frames at 100 ms is about seven seconds; the counter is reset so the next
                    // call starts a full run.
                    frameCount = 0;
                    setVisibility(GONE);
                    return;
                }

                // 判断动画移动的方向
                if (offsetY + animHeight >= bgHeight) {
                    movingDown = true;
                } else if (offsetY <= 0) {
                    movingDown = false;
                }
                if (movingDown) {
                    offsetY -= stepPx;
                } else {
                    offsetY += stepPx;
                }
                frameCount++;

                postInvalidate();   // 刷新

                // Re-posting the same runnable continues the loop; only the frame limit above ends
                // it.
                postDelayed(this, delayMs);
            }
        }, delayMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawAnimFrame(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, bgSrcRect, bgDstRect, paint);
        }
    }
    /**
     * 绘制动画
     */
    private void drawAnimFrame(Canvas canvas) {
        if (animBitmap != null) {
            // The strip is stretched to the background's width and keeps its own height.
            Rect animDstRect = new Rect(0, offsetY, bgWidth, animHeight + offsetY);
            canvas.drawBitmap(animBitmap, animSrcRect, animDstRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size comes from the background bitmap, whatever the parent requests.
        setMeasuredDimension(bgWidth, bgHeight);
    }

}

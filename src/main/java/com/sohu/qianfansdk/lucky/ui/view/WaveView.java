/*
 * Draws a looping decoration around a central image in one of two styles. In circle style, rings
 * start at coreImageRadius, grow by 1 px per frame and fade until they reach maxImageRadius, and a
 * new ring starts each time the newest ring has grown by offset. In line style, short vertical
 * bars on the right of center are mirrored to the left, and their alphas rotate each frame so the
 * brightness appears to sweep. onDraw drives the loop by posting refreshRunnable, which calls
 * invalidate(), every 40 ms for circles and every 400 ms for lines while running is true.
 * Detaching stops the loop, and reattaching resumes it only if it was running before.
 */
package com.sohu.qianfansdk.lucky.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import core.R;

/**
 * 闪烁动画
 * <p>
 */
public class WaveView extends View {

    public static final int STYLE_CIRCLE = 0;
    public static final int STYLE_LINE = 1;

    private Paint paint;
    private int color = 0xffffffff;

    /**
     * Default values in pixels. The constructor replaces them with any dimensions set in XML.
     */
    private int coreImageRadius = 50;
    private int offset = 3;                        //每个圆的间距
    private Integer maxImageRadius = 300;          //最大半径
    private boolean running = true;

    /**
     * In circle style, alphas and radii are matched by index, one entry per ring, oldest ring
     * first.
     */
    private List<Integer> alphas = new ArrayList<>();     //透明度 列表
    private List<Float> radii = new ArrayList<>();        //半径   列表
    private int lineCount = 3;
    private int baseLineLength = 20;
    private int style = STYLE_LINE;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //自定义属性，这段代码是获取XML中的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qfsdk_lucky_WaveView, defStyleAttr, 0);
        color = typedArray.getColor(R.styleable.qfsdk_lucky_WaveView_qfsdk_lucky_wave_color, color);
        offset = (int) typedArray.getDimension(R.styleable.qfsdk_lucky_WaveView_qfsdk_lucky_wave_offset, offset);
        coreImageRadius = (int) typedArray.getDimension(R.styleable.qfsdk_lucky_WaveView_qfsdk_lucky_wave_coreImageRadius, coreImageRadius);
        maxImageRadius = (int) typedArray.getDimension(R.styleable.qfsdk_lucky_WaveView_qfsdk_lucky_wave_maxImageRadius, maxImageRadius);
        baseLineLength = (int) typedArray.getDimension(R.styleable.qfsdk_lucky_WaveView_qfsdk_lucky_wave_baseLineLength, baseLineLength);
        style = typedArray.getInt(R.styleable.qfsdk_lucky_WaveView_qfsdk_lucky_wave_style, style);
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        //设置抗锯齿,画笔会对画出来的图形进行模糊处理
        paint.setAntiAlias(true);
        //设置画笔颜色
        paint.setColor(color);
        if (style == STYLE_CIRCLE) {
            alphas.add(255);
        } else if (style == STYLE_LINE) {
            for (int i = 0; i < lineCount; i++) {
                // Fades the bars from inner to outer. With lineCount 3, integer division gives
                // 255, 170 and 85.
                alphas.add(255 - 255 * i / lineCount);
            }
        }
        // The starting radius is added in both styles, but only circle drawing reads radii.
        radii.add(0f);
    }

    private boolean resumeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Records whether the animation was running so onAttachedToWindow restarts only a view
        // that was animating.
        resumeOnAttach = running;
        stop();
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        // Drops any refresh still pending, so a redraw from elsewhere does not start a second
        // refresh loop next to the current one.
        removeCallbacks(refreshRunnable);
        if (style == STYLE_CIRCLE) {
            drawCircles(canvas);
        } else if (style == STYLE_LINE) {
            drawLineStyle(canvas);
        }
    }

    private void drawLineStyle(Canvas canvas) {
        drawLines(canvas);
        canvas.save();
        // A 180° turn about the center draws the same bars mirrored on the left side.
        canvas.rotate(180, getWidth() / 2, getHeight() / 2);
        drawLines(canvas);
        canvas.restore();

        // Moves the last alpha to the front, so [255,170,85] becomes [85,255,170] and the
        // brightest bar steps one place outward on each draw.
        int lastAlpha = alphas.remove(alphas.size() - 1);
        alphas.add(0, lastAlpha);

        if (running) {
            postDelayed(refreshRunnable, 400);
        }
    }

    private void drawLines(Canvas canvas) {
        for (int i = 0; i < lineCount; i++) {
            int alpha = alphas.get(i);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);

            int startY = getHeight() / 2;
            // Each bar is offset pixels further out than the one before it. Bar length grows by
            // half the base for each step out, so a base of 20 gives 20, 30 and 40.
            int startX = getWidth() / 2 + coreImageRadius + offset * i;
            int length = baseLineLength + baseLineLength * i / 2;

            int top = startY - length / 2;
            int bottom = startY + length / 2;
            canvas.drawLine(startX, top, startX, bottom, paint);
        }
    }

    private void drawCircles(Canvas canvas) {
        boolean isAlphaZero = false;
        for (int i = 0; i < alphas.size(); i++) {
            Integer alpha = alphas.get(i);
            paint.setAlpha(alpha);
            float radius = radii.get(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, coreImageRadius + radius, paint);
            if (alpha > 0 && (coreImageRadius + radius) < maxImageRadius) {
                //渐变范围0-255
                alpha = (int) (255 * (1.0f - radius * 1.0f / (maxImageRadius - coreImageRadius)));
                alphas.set(i, alpha);
                radii.set(i, radius + 1);
            } else if (alpha < 0 || (coreImageRadius + radius) >= maxImageRadius) {
                // Only one ring is removed per frame, and it is always the oldest at index 0.
                isAlphaZero = true;
            }
        }
        if (isAlphaZero) {
            if (radii.size() > 0) {
                radii.remove(0);
            }
            if (alphas.size() > 0) {
                alphas.remove(0);
            }
        }
        //如果圆圈之间的间距能满足，就添加一个圆圈
        if (radii.get(radii.size() - 1) == offset) {
            addCircle();
        }
        if (running) {
            postDelayed(refreshRunnable, 40);
        }
    }

    public void start() {
        running = true;
        // invalidate() starts the loop again, because onDraw posts the next frame only while
        // running is true.
        invalidate();
    }

    public void stop() {
        // Only clears the flag. The frame already on screen stays, and no further refresh is
        // posted after the next draw.
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stores the color and applies it to the paint.
     */
    public void setColor(int color) {
        this.color = color;
        // paint is created in the constructor, so it exists here.
        paint.setColor(color);
    }

    public void addCircle() {
        // Ignored in line style, where the alphas list holds one entry per bar instead of one per
        // ring.
        if (style != STYLE_CIRCLE) {
            return;
        }
        alphas.add(255);
        radii.add(0f);
    }

    public void setStyle(int style) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        // Cancels the old loop and rebuilds the lists for the new style. initPaint creates a new
        // Paint with the stored color, and start() then forces the animation on.
        removeCallbacks(refreshRunnable);
        alphas.clear();
        radii.clear();
        initPaint();
        start();
    }

}

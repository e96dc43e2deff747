/*
 * Draws the scanner overlay above the camera preview. Around the framing rectangle from
 * CameraManager it draws a dimmed mask, a coloured border, four corner bitmaps, a scan-line bitmap
 * that moves down 10 px on each draw, and a caption band below the frame. setCameraManager must be
 * called before the first draw, because onDraw reads the rectangle from it. Each draw schedules a
 * delayed redraw of just the frame region, and that loop drives the animation. Colours and bitmaps
 * are loaded once, in the constructor.
 */
package com.sohu.qianfan.sweep.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.sohu.qianfan.R;
import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 *
 */
public final class ViewfinderView extends View {

    /**
     * Kept for the dp-to-pixel conversions done on every draw.
     */
    private Context context;

    private CameraManager cameraManager;
    /**
     * One Paint is shared by every drawing step; each step sets its colour first, and the text
     * alignment and size set in drawResultText stay on the Paint for later draws.
     */
    private final Paint paint;
    private Bitmap angleLeftTop;
    private Bitmap angleRightTop;
    private Bitmap angleRightBottom;
    private Bitmap angleLeftBottom;
    private Bitmap scanLine;

    private int scanLineWidth;
    private int maskColor;
    private int frameColor;
    /**
     * Filled by addPossibleResultPoint; none of the drawing methods here read it.
     */
    private Collection<ResultPoint> possibleResultPoints;

    /**
     * Canvas y position of the scan line's top edge; drawScanLine moves it back to frame.top
     * whenever it falls outside the frame.
     */
    private int scanLineTop;
    /**
     * Milliseconds before the next redraw; with 2 ms the line advances about 10 px on every
     * rendered frame.
     */
    private long animationDelay = 2L;


    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initResources(context);
    }

    /**
     * 初始化资源 color bitmaps
     */
    private void initResources(Context context) {
        Resources resources = getResources();

        maskColor = resources.getColor(R.color.black_50);
        frameColor = resources.getColor(R.color.app_theme);

        possibleResultPoints = new ArrayList<ResultPoint>(5);

        angleLeftTop = BitmapFactory.decodeResource(getResources(), R.drawable.sweep_angle_left_top);
        angleRightTop = BitmapFactory.decodeResource(getResources(), R.drawable.sweep_angle_right_top);
        angleRightBottom = BitmapFactory.decodeResource(getResources(), R.drawable.sweep_angle_buttom_right);
        angleLeftBottom = BitmapFactory.decodeResource(getResources(), R.drawable.sweep_angle_left_buttom);
        scanLine = BitmapFactory.decodeResource(getResources(), R.drawable.sweep_line);
        // Cached so the scan line can be centred horizontally without querying the bitmap on each
        // draw.
        scanLineWidth = scanLine.getWidth();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With a null frame nothing is drawn and no redraw is scheduled, so the animation stops
        // until something else invalidates the view.
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        //绘制边框
        drawFrame(canvas, frame, width, height);
        // Draw the exterior (i.e. outside the framing rect) darkened
        //绘制焦点框外的阴影
        drawMask(canvas, frame, width, height);
        //绘制四个角的bitmap
        drawCornerBitmaps(canvas, frame, width, height);
        //绘制扫描线
        drawScanLine(canvas, frame, width, height);
        //绘制文本
        drawResultText(canvas, frame, width, height);
        //延迟重绘区域
        postInvalidateDelayed(animationDelay, frame.left, frame.top, frame.right, frame.bottom);

    }

    /**
     * Covers the four bands outside the frame. For example, frame (100,200,500,600) on a 720x1280
     * canvas gives y 0 to 200 across the full width, x 0 to 100 and x 501 to 720 for y 200 to 601,
     * and y 601 to 1280 across the full width.
     */
    private void drawMask(Canvas canvas, Rect frame, int width, int height) {
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    }

    /**
     * Each edge is a 2 dp strip drawn inside the frame, so the mask, which lies outside the frame,
     * never covers it.
     */
    private void drawFrame(Canvas canvas, Rect frame, int width, int height) {
        //上下左右四边
        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.left + DensityUtil.dpToPixels(context, 2.0F), frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + DensityUtil.dpToPixels(context, 2.0F), paint);
        canvas.drawRect(frame.right - DensityUtil.dpToPixels(context, 2.0F), frame.top, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - DensityUtil.dpToPixels(context, 2.0F), frame.right, frame.bottom, paint);
    }

    private void drawPlaceholder(Canvas canvas, Rect frame, int width, int height) {

    }

    /**
     * 绘制四个角的bitmap
     */
    private void drawCornerBitmaps(Canvas canvas, Rect frame, int width, int height) {



        // The corner bitmaps are pushed 4 dp outward from each corner, so they overlap the border
        // and stick out into the mask.
        int expandBitmap = DensityUtil.dpToPx(context, 4.0F);

        canvas.drawBitmap(angleLeftTop, frame.left - expandBitmap, frame.top - expandBitmap, null);
        canvas.drawBitmap(angleRightTop, frame.right - angleRightTop.getWidth() + expandBitmap, frame.top - expandBitmap, null);
        canvas.drawBitmap(angleRightBottom, frame.right - angleLeftBottom.getWidth() + expandBitmap, frame.bottom - angleLeftBottom.getHeight() + expandBitmap, null);
        canvas.drawBitmap(angleLeftBottom, frame.left - expandBitmap, frame.bottom - angleRightBottom.getHeight() + expandBitmap, null);

    }

    /**
     * 绘制上下扫动的扫描线
     */
    private void drawScanLine(Canvas canvas, Rect frame, int width, int height) {
        // Example with frame.top 200, frame.bottom 600 and a 20 px line: the line is drawn at 200,
        // 210 and so on up to 580, then 590 exceeds 580 and it jumps back to 200.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - scanLine.getHeight()) {
            scanLineTop = frame.top;
        }
        // Centred on the canvas width, not on the frame.
        int left = (canvas.getWidth() - scanLineWidth) / 2;
        canvas.drawBitmap(scanLine, left, scanLineTop, null);
        scanLineTop += 10;
    }

    /**
     * 绘制识别区域以下的文本
     */
    private void drawResultText(Canvas canvas, Rect frame, int width, int height) {

        // A full-width band from 15 dp to 30 dp below the frame's bottom edge.
        Rect textRect = new Rect(0, frame.bottom + DensityUtil.dpToPx(context, 15.0F),
                width, frame.bottom + DensityUtil.dpToPx(context, 30.0F));
        paint.setColor(getResources().getColor(R.color.transparent));
        canvas.drawRect(textRect, paint);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres the text vertically in the band: the band's top, plus half of the band height
        // minus the font height, minus the ascent. The metrics are read before the size is set
        // below, so they reflect the Paint's size as left by the previous draw.
        int baseline = textRect.top + (textRect.bottom - textRect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dpToPx(context, 13.0F));
        paint.setColor(getResources().getColor(R.color.white));

        canvas.drawText("", textRect.centerX(), baseline, paint);
    }

    /**
     * Invalidates the whole view, unlike the frame-only redraw that onDraw schedules.
     */
    public void refresh() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);

    }

}

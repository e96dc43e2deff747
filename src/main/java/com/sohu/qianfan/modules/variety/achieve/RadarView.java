/*
 * Draws a radar chart centred in the view. setDataList supplies at least three entries and fixes
 * the number of spokes and the angle between them. onSizeChanged sets the outer radius from the
 * smaller side. onDraw moves the origin to the centre and paints the grid, then the labels, then
 * the value polygon, so the translucent polygon covers anything drawn before it. Points use x =
 * r·sin(angle) and y = r·cos(angle), so angle 0 points straight down on screen, and every vertex
 * is offset by half an angle step. Until a valid list has been set, nothing is drawn.
 */
package com.sohu.qianfan.modules.variety.achieve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sohu.qianfan.modules.variety.achieve.bean.RadarData;

import java.util.List;

public class RadarView extends View {

    private final static String TAG = RadarView.class.getSimpleName();

    private Paint axisPaint;
    private Paint valuePaint;
    private Paint titlePaint;
    private Paint subtitlePaint;
    private Paint unitPaint;

    /**
     * Angle in radians between neighbouring spokes, 2π / pointCount; only setDataList sets it, so
     * it stays 0 until valid data arrives.
     */
    private float angleStep;
    /**
     * Outer ring radius in pixels, set in onSizeChanged; labels sit on it and a value equal to
     * maxValue reaches it.
     */
    private float radius;

    // start default value ---------------------------
    private int pointCount = 5;
    /**
     * Percentage that maps to the full radius: 50 of 100 puts a vertex at half the radius, and
     * values above it are not clamped.
     */
    private float maxValue = 100;
    private int axisColor = 0x33666666;
    private int valueStrokeColor = 0xFFFFA900;
    private int valueFillColor = 0xA8FFDA44;
    private int titleColor = 0xFF666666;
    private int subtitleColor = 0xFFFFA900;

    /**
     * Stroke widths and the dot radius are in dp and the text sizes are in sp; dp2px and sp2px
     * convert them to pixels on every draw.
     */
    private float axisStrokeWidth = 1;
    private float valueStrokeWidth = 2;
    private float pointRadius = 2;

    private float titleTextSize = 9;
    private float subtitleTextSize = 23;
    private float unitTextSize = 11;
    // end default value -------------------------------

    private int viewWidth;
    private int viewHeight;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(axisColor);
        axisPaint.setStyle(Paint.Style.STROKE);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueStrokeColor);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(titleColor);

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setColor(subtitleColor);
        subtitlePaint.setFakeBoldText(true);
        subtitlePaint.setTextSkewX(-0.18f);

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setColor(subtitleColor);
        unitPaint.setFakeBoldText(true);
        unitPaint.setTextSkewX(-0.18f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The integer division happens before the float factor: w=300, h=201 gives 201/2 = 100, so
        // the radius is 61.8 px.
        radius = Math.min(h, w) / 2 * 0.618f;  // 0.618: 黄金分割值
        viewWidth = w;
        viewHeight = h;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A list that passes this check was stored by setDataList, so angleStep and pointCount
        // already match it.
        if (hasEnoughData()) {
            // Every draw helper below works in coordinates relative to this centre point.
            canvas.translate(viewWidth / 2, viewHeight / 2); // 坐标系移动到画布中央

            drawAxis(canvas);

            drawLabels(canvas);

            drawValues(canvas);
        } else {
            drawEmpty();
        }
    }

    // 坐标轴
    private void drawAxis(Canvas canvas) {
        // Reset on each call because the loop below leaves the paint at 2 dp and a dark colour
        // after the outer ring.
        axisPaint.setStrokeWidth(dp2px(getContext(), axisStrokeWidth));
        axisPaint.setColor(axisColor);

        Path polygonPath = new Path();
        Path linePath = new Path();

        float angle; //每个角的弧度
        float x, y; //点的x、y坐标

        // Rings are evenly spaced: radius 61.8 with 5 points gives rings at 12.36, 24.72 and so
        // on, up to 61.8.
        float r = radius / pointCount; //蜘蛛丝之间的间距

        for (int i = 0; i < pointCount; i++) {
            float curR = r * (i + 1); //当前蛛丝的半径

            polygonPath.reset();
            for (int j = 0; j < pointCount; j++) {
                // Uses the same half-step offset as the labels and values, so the grid vertices
                // line up with them; with 5 points the first vertex sits at 36°.
                angle = angleStep * j + (angleStep / 2); //弧度
                x = (float) (curR * Math.sin(angle));
                y = (float) (curR * Math.cos(angle));

                if (j == 0) {
                    polygonPath.moveTo(x, y);
                } else {
                    polygonPath.lineTo(x, y);
                }

                //绘制从中心到各顶点的线
                if (i == pointCount - 1) {
                    // Only the last ring's pass reaches here, so each spoke is drawn once and ends
                    // on the outer ring.
                    linePath.reset();
                    linePath.moveTo(0, 0);
                    linePath.lineTo(x, y);
                    canvas.drawPath(linePath, axisPaint);
                }
            }
            polygonPath.close();
            // The outermost polygon is outlined thicker and darker than the inner rings.
            if (i == pointCount - 1) {
                axisPaint.setStrokeWidth(dp2px(getContext(), 2));
                axisPaint.setColor(0xFF333333);
            }
            canvas.drawPath(polygonPath, axisPaint);

        }
    }

    // 文字
    private void drawLabels(Canvas canvas) {
        int textSize = sp2px(getContext(), titleTextSize);
        titlePaint.setTextSize(textSize);
        Paint.FontMetrics fmt = titlePaint.getFontMetrics();

        textSize = sp2px(getContext(), subtitleTextSize);
        subtitlePaint.setTextSize(textSize);
        Paint.FontMetrics fmtSubtitle = subtitlePaint.getFontMetrics();

        textSize = sp2px(getContext(), unitTextSize);
        unitPaint.setTextSize(textSize);

        // Full line heights, ascent to descent, of the title and subtitle, used to push the labels
        // away from their vertex.
        float fontHeight = fmt.descent - fmt.ascent;
        float fontHeightW = fmtSubtitle.descent - fmtSubtitle.ascent;
        Log.e(TAG, "fontHeight " + (fontHeight + fontHeightW) + " TextSize " + textSize);

        for (int i = 0; i < pointCount; i++) {
            float x, y;
            double mAngle = angleStep * i + (angleStep / 2);
            // Labels are anchored at the outer ring vertex and then shifted so the text block sits
            // outside the chart.
            float mRadius = radius;
            x = (float) (mRadius * Math.sin(mAngle));
            y = (float) (mRadius * Math.cos(mAngle));

            Log.e(TAG, "mAngle " + mAngle + " mRadius " + mRadius + " x " + x + " y " + y);

            String title = dataList.get(i).getTitle();
            String subtitle = dataList.get(i).getSubtitle();
            String unit = dataList.get(i).getUnit();
            float widthUnit = unitPaint.measureText(unit);
            float widthTitle = titlePaint.measureText(title);
            float widthSubtitle = subtitlePaint.measureText(subtitle);
            // Block width is the wider of the title line and the subtitle-plus-unit line,
            // including the 5 px gap before the unit.
            float biggerWidth = Math.max(widthTitle, widthSubtitle + widthUnit + 5);

            // mAngle equals π only when pointCount is odd, at index (pointCount-1)/2. There y =
            // -radius, so the vertex lies straight above the centre and its block is centred
            // horizontally. The tolerance absorbs rounding from the float angleStep.
            if (Math.abs(mAngle - Math.PI) < 0.000001) { //bottom
                x = 0 - biggerWidth / 2;
                y = y - 1.8f * fontHeight;
            } else {
                // On left-side vertices the block is moved left by its width so the text ends at
                // the vertex; on right-side vertices it starts there.
                if (x < 0) { //left
                    x = x - biggerWidth;
                }

                // Upper vertices raise the baseline by one title line; lower ones drop it by one
                // subtitle line.
                if (y < 0) { //top
                    y = y - fontHeight;
                } else { //bottom
                    y = y + fontHeightW;
                }
            }

            // Subtitle and unit share baseline y, and the title sits 1.2 title lines below. The
            // narrower of title and subtitle is moved right by half the width gap to centre it.
            // The 13 and 5 offsets are raw pixels.
            if (widthTitle > widthSubtitle) {
                canvas.drawText(title, x + 13, y + 1.2f * fontHeight, titlePaint);

                float padding = widthTitle - widthSubtitle;
                canvas.drawText(subtitle, x + Math.abs(padding) / 2, y, subtitlePaint);

                canvas.drawText(unit, widthSubtitle + x + Math.abs(padding) / 2 + 5, y, unitPaint);
            } else {
                float padding = widthTitle - widthSubtitle;
                canvas.drawText(title, x + Math.abs(padding) / 2 + 13, y + 1.2f * fontHeight, titlePaint);

                canvas.drawText(subtitle, x, y, subtitlePaint);

                canvas.drawText(unit, widthSubtitle + x + 5, y, unitPaint);
            }
        }
    }

    // 数据
    private void drawValues(Canvas canvas) {
        valuePaint.setStrokeWidth(dp2px(getContext(), valueStrokeWidth));
        valuePaint.setColor(valueStrokeColor);
        Path mPath = new Path();

        mPath.reset();
        for (int i = 0; i < pointCount; i++) {
            float x, y;
            // Distance grows linearly with percentage: 80 with maxValue 100 and radius 61.8 gives
            // 49.44 px.
            double mRadius = radius * (dataList.get(i).getPercentage() / maxValue);
            float capAngle = angleStep / 2 + angleStep * i;
            x = (float) (mRadius * Math.sin(capAngle));
            y = (float) (mRadius * Math.cos(capAngle));

            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }

            // The dots use the stroke colour set at the start of this method on every draw.
            canvas.drawCircle(x, y, dp2px(getContext(), pointRadius), valuePaint);
        }
        mPath.close();

        // The path is drawn twice: first the outline in the stroke colour, then the translucent
        // fill colour over the same path.
        valuePaint.setColor(valueStrokeColor);
        valuePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, valuePaint);

        valuePaint.setColor(valueFillColor);
        // Restoring FILL_AND_STROKE leaves the paint set for the filled dots on the next draw.
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(mPath, valuePaint);
    }

    /**
     * With fewer than three entries the view stays blank.
     */
    private void drawEmpty() {
    }

    private boolean hasEnoughData() {
        // Three is the fewest points that form a polygon, and setDataList applies the same limit.
        return this.dataList != null && this.dataList.size() >= 3;
    }

    private List<RadarData> dataList;

    /**
     * A null list or one shorter than three is ignored, and the previous data stays. The list is
     * stored as given, and pointCount and angleStep are fixed from its size now. Drawing then
     * reads indices 0 to pointCount-1; for example, 5 entries give a step of 2π/5 ≈ 1.257 rad.
     */
    public void setDataList(List<RadarData> dataList) {
        if (dataList != null && dataList.size() >= 3) {
            this.dataList = dataList;
            this.pointCount = dataList.size();
            this.angleStep = (float) (Math.PI * 2 / pointCount);
            invalidate();
        }
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 2.75 is 5.5,
        // which gives 6.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so text follows that setting while
        // dp sizes do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}

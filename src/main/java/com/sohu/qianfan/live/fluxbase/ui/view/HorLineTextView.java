/*
 * Draws a text view with a horizontal line on each side of the text, at mid-height. Each
 * constructor calls initPaint to prepare the line paint. After the text itself is drawn, onDraw
 * measures the text and calls drawLineWithGap, which recomputes the line coordinates in the public
 * fields on every draw.
 */
package com.sohu.qianfan.live.fluxbase.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sohu.qianfan.R;

/**
 * 既有文本，两边又有线条的textview
 */
public class HorLineTextView extends androidx.appcompat.widget.AppCompatTextView {
    //控件的左上点为坐标（0,0）
    public float startX;        //左侧横线的起点的x值
    public float leftLineY;
    public float leftStartY;
    public float leftEndX;    //左侧横线的终点的X值
    public float rightStartX;    //右侧横线的起点的x值
    public float rightStartY;
    public float rightEndY;
    public float rightEndX;
    public int lineColor = 0x33ffffff;
    public int strokeWidth;
    public int gapPadding;
    public Paint linePaint;

    public HorLineTextView(Context context) {
        super(context);
        initPaint();
    }

    public HorLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HorLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.px_1);
        gapPadding = getResources().getDimensionPixelSize(R.dimen.px_28);

        // The paint is created only once; its color comes from lineColor and its stroke width from
        // the px_1 dimension.
        if (linePaint == null)
            linePaint = new Paint();

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getPaint() == null || TextUtils.isEmpty(getText())) {
            return;
        }

        // Measures the whole text as one line, so wrapped text counts at its full single-line
        // width.
        float textSize = getPaint().measureText(getText(), 0, getText().length());
        drawLineWithGap(canvas, textSize);
    }

    /**
     * 在文字两侧绘制横线
     */
    public final void drawLineWithGap(Canvas canvas, float textSize) {
        float totalWidth = getMeasuredWidth();
        float remainWidth = totalWidth - textSize;

        // No lines are drawn when the space beside the text can't hold both gaps.
        if (remainWidth - gapPadding * 2 <= 0) { // 即使两边空出gap，2端分割开，也没有逗端文字宽度大
            return;
        }
        int totalHeight = getMeasuredHeight();


        startX = 0;
        leftLineY = totalHeight / 2;
        leftStartY = leftLineY;
        // The lines are placed symmetrically around the horizontal center, so they frame the text
        // when it is centered. For example, with width 400, text 100 and gap 28, the left line
        // runs from 0 to 122 and the right one from 278 to 400.
        leftEndX = remainWidth / 2 - gapPadding;
        rightStartX = (totalWidth + textSize) / 2 + gapPadding;
        rightStartY = totalHeight / 2;
        rightEndY = totalHeight / 2;
        rightEndX = totalWidth;

        canvas.drawLine(startX, leftLineY, leftEndX, leftStartY, linePaint);
        canvas.drawLine(rightStartX, rightStartY, rightEndX, rightEndY, linePaint);
    }
}

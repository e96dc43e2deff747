/*
 * Text view that, after drawing its text, paints one horizontal line on each side at the view's
 * vertical centre, leaving a gap next to the text. onDraw measures the text width with the text
 * paint and hands it to drawCenterLine. drawCenterLine draws with the paint that initPaint sets up
 * once in every constructor.
 */
package com.sohu.qianfan.live.ui.infocards.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sohu.qianfan.R;

/**
 * des: 在文字两侧画两条垂直居中的横线
 */
public class CentreLineTextView extends AppCompatTextView {
    public Paint linePaint;
    public int strokeWidth;
    /**
     * Only initPaint reads this, so changing it after construction has no effect unless initPaint
     * runs again.
     */
    public int lineColor = Color.LTGRAY;
    public int gapWidth;//横线和文字之间的间距
    public float lineStartX, leftLineY, leftLineEndX;
    public float centerY;
    public float rightLineStartX, rightLineStartY, rightLineEndY, rightLineEndX;

    public CentreLineTextView(Context context) {
        super(context);
        initPaint();
    }

    public CentreLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public CentreLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void drawCenterLine(Canvas canvas, float centerLineWidth) {
        int width = getMeasuredWidth();
        final float left = width - centerLineWidth;
        // left is the total free width beside the text, and the positions assume the text is
        // centred. For example, width 400, text 100 and gap 22 give left 300, a left line from 0
        // to 128 and a right line from 272 to 400. When the free space cannot hold both gaps, no
        // lines are drawn.
        if (left - 2 * gapWidth <= 0) return;
        int height = getMeasuredHeight();
        lineStartX = 0;
        centerY = leftLineY = height / 2;
        leftLineEndX = left / 2 - gapWidth;
        rightLineStartX = (width + centerLineWidth) / 2 + gapWidth;
        rightLineStartY = rightLineEndY = centerY;
        rightLineEndX = width;
        canvas.drawLine(lineStartX, leftLineY, leftLineEndX, centerY, linePaint);
        canvas.drawLine(rightLineStartX, rightLineStartY, rightLineEndX, rightLineEndY, linePaint);
    }

    public final void initPaint() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.px_1);
        gapWidth = getResources().getDimensionPixelSize(R.dimen.px_22);
        if (linePaint == null) {
            linePaint = new Paint();
        }
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getPaint() != null && !TextUtils.isEmpty(getText())) {
            drawCenterLine(canvas, getPaint().measureText(getText(), 0, getText().length()));
        }
    }
}

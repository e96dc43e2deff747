/*
 * Draws a button whose background, when enabled, shows a rounded fill covering the fraction
 * progress/max of its measured width behind the usual text. setProgress triggers a redraw. setMax
 * and setProgressEnable only change fields, so their effect shows at the next draw.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import app.util2.DensityUtil;

public class ProgressButton extends Button{
    private long max = 100;
    private long progress;

    private boolean progressEnabled = false;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    PaintDrawable progressDrawable = new PaintDrawable();

    public void setMax(long max) {
        this.max = max;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressEnable(boolean enable) {
        progressEnabled =  enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressEnabled) {
            int radius = DensityUtil.dp2px(getContext(), 8.0f);
            float[] array = {radius, radius, radius, radius, radius, radius, radius, radius};
            progressDrawable.setCornerRadii(array);

            progressDrawable.getPaint().setColor(Color.parseColor("#5c9399"));

            // The added 0.5 rounds to the nearest pixel: progress 30, max 100, width 201 gives
            // 60.3 + 0.5 = 60.8, truncated to 60.
            int progressBarWidth = (int) (progress * 1.0f / max * getMeasuredWidth() + 0.5f);
            int progressBarHeight = getMeasuredHeight();
            progressDrawable.setBounds(0, 0, progressBarWidth, progressBarHeight);

            progressDrawable.draw(canvas);
        }
        // Calling super after the fill keeps the text painted on top of it.
        super.onDraw(canvas);
    }
}

/*
 * Custom view that animates a scan line by drawing a bitmap 10 pixels lower on each frame and
 * wrapping back to the top.
 */
package com.sohu.qianfan.sweep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * 电视扫一扫，扫描线ImageView
 */
public final class SweepImageView extends View {

    public Bitmap lineBitmap;
    public int scrollY;

    public SweepImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLineBitmap();
    }

    public final void drawSweepLine(Canvas canvas) {
        // Resets to 0 when the line would pass the bottom: a height of 500 and a bitmap of 20 draw
        // at 0, 10, … 480, then at 0 again.
        if (scrollY < 0 || scrollY > getHeight() - lineBitmap.getHeight()) {
            scrollY = 0;
        }
        canvas.drawBitmap(lineBitmap, 0, scrollY, null);
        scrollY += 10;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawSweepLine(canvas);
        // Schedules another redraw 2 ms later, so onDraw keeps looping.
        postInvalidateDelayed(2);
    }

    public final void loadLineBitmap() {
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sweep_line);
    }
}

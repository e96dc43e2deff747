// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the back bar's arrow, a left-pointing chevron size dp high.
package com.zxinsight.mlink.aba;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BackView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int sizePx;

    public BackView(Context context, int sizeDp) {
        super(context);
        sizePx = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1, sizePx / 6f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(sizePx / 2 + 1, sizePx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(w, 0, 0, h / 2, paint);
        canvas.drawLine(0, h / 2, w, h, paint);
    }
}

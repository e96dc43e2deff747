// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the back bar's close button, a cross size dp wide.
package com.zxinsight.mlink.aba;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CloseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int sizePx;

    public CloseView(Context context, int sizeDp) {
        super(context);
        sizePx = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1, sizePx / 8f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(sizePx, resolveSize(sizePx, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = (getHeight() - sizePx) / 2f;
        canvas.drawLine(0, top, sizePx, top + sizePx, paint);
        canvas.drawLine(sizePx, top, 0, top + sizePx, paint);
    }
}

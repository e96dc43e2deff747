/*
 * Draws a filled yellow triangle pointing down, spanning the view's full width and height.
 * PopupTipView uses it as the pointer under its bubble.
 */
package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * 倒三角
 */
public class TriangleReverseView extends View {

    private Paint paint;

    private Path path;

    public TriangleReverseView(Context context) {
        this(context, null);
    }

    public TriangleReverseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleReverseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = getResources().getColor(R.color.cover_yellow);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Nothing is drawn until the view has a non-zero size.
        if (w == 0 || h == 0) {
            return;
        }

        // The outline is built from the first drawn size and reused on later draws.
        if(path == null){
            path = new Path();
            // The vertices are top-left, bottom-centre and top-right. At 30x30 they are (0, 0),
            // (15, 30) and (30, 0).
            path.moveTo(0, 0);
            path.lineTo(w/2 , h);
            path.lineTo(w , 0);
            path.close();
        }

        canvas.save();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

}

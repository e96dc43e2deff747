/*
 * Draws a filled yellow triangle pointing up, spanning the view's full width and height.
 */
package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

public class TriangleView extends View {
    private Paint paint;

    private Path path;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // The vertices are top-centre, bottom-left and bottom-right. At 30x30 they are (15,
            // 0), (0, 30) and (30, 30).
            path.moveTo(w/2 , 0);
            path.lineTo(0 , h);
            path.lineTo(w , h);
            path.close();
        }

        canvas.save();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

}

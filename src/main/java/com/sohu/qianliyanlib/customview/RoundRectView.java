/*
 * Text view that paints a yellow pill shape behind its text: two semicircular ends joined by
 * straight edges. It does this only when the view is wider than it is tall; otherwise it draws
 * plain text.
 */
package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sohu.qianfan.R;

public class RoundRectView extends AppCompatTextView {
    private Paint paint;

    private RectF leftRect;
    private RectF rightRect;

    private Path path;

    public RoundRectView(Context context) {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = getResources().getColor(R.color.cover_yellow);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color);

        leftRect = new RectF();
        rightRect = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // A pill needs width at least equal to height. Empty or taller-than-wide canvases skip the
        // shape.
        if (w == 0 || h == 0 || h > w) {
            super.onDraw(canvas);
            return;
        }

        // Squares of side h at each end hold the semicircles. For w 200 and h 60 they are (0, 0,
        // 60, 60) and (140, 0, 200, 60).
        leftRect.set(0, 0, h, h);
        rightRect.set(w - h, 0, w, h);

        // The outline is built from the first drawn size and reused on later draws.
        if (path == null) {
            path = new Path();
            path.moveTo(h / 2, 0);
            // A -180 sweep from 270 runs counter-clockwise from the top, through the left side, to
            // the bottom of the left circle; the second arc does the same on the right, from
            // bottom to top.
            path.arcTo(leftRect, 270, -180);
            path.lineTo(w - h / 2, h);
            path.arcTo(rightRect, 90, -180);
            path.close();
        }
        canvas.save();
        canvas.drawPath(path, paint);
        canvas.restore();

        // Called last so the text is painted over the pill.
        super.onDraw(canvas);
    }
}

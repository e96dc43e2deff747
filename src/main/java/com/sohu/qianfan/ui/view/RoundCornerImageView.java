/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view. onLayout builds
 * the clip path on the first layout, reading the corner radius from the px_10 dimension only then.
 * On later layouts that report a change it rebuilds the path with the new size. onDraw applies the
 * path before the image is drawn.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sohu.qianfan.R;

public class RoundCornerImageView extends ImageView {
    private RectF bounds;
    private float cornerRadius;
    private Path clipPath;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (bounds == null) {
            // The bounds use the view's own coordinates, so left and top stay 0 and only right and
            // bottom follow the size.
            bounds = new RectF(0, 0, width, height);
            clipPath = new Path();
            cornerRadius = getResources().getDimensionPixelOffset(R.dimen.px_10);
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            if (changed) {
                bounds.right = width;
                bounds.bottom = height;
                clipPath.reset();
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // clipPath is unsupported on some hardware-accelerated canvases and throws there; the
            // catch lets the image draw unclipped.
            canvas.clipPath(clipPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

}

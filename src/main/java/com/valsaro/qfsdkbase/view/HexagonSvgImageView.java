/*
 * Shows an image loaded by Glide, clipped to a regular hexagon. onSizeChanged rebuilds the hexagon
 * path from the view's size, and onDraw applies it as a clip before the image view draws itself.
 * Until the first size change the path is empty, so the image is drawn unclipped.
 */
package com.valsaro.qfsdkbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * An avatar drawn inside a hexagon (pointed top and bottom), loaded from its URL.
 */
public class HexagonSvgImageView extends AppCompatImageView {

    private final Path hexagon = new Path();

    public HexagonSvgImageView(Context context) {
        this(context, null);
    }

    public HexagonSvgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexagonSvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows the picture at url; an empty url clears the view. */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(url).into(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        // The radius comes from the shorter side. In a 200x100 view the hexagon is centred at
        // (100, 50), 100 tall and about 87 wide.
        float r = Math.min(w, h) / 2f;
        float cy = h / 2f;
        hexagon.reset();
        for (int i = 0; i < 6; i++) {
            // Starting at -90 degrees puts the first vertex straight above the centre, and each
            // step adds 60 degrees.
            double angle = Math.toRadians(60 * i - 90);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                hexagon.moveTo(x, y);
            } else {
                hexagon.lineTo(x, y);
            }
        }
        hexagon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count keeps the clip from affecting anything drawn on this canvas
        // afterwards.
        int save = canvas.save();
        if (!hexagon.isEmpty()) {
            canvas.clipPath(hexagon);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

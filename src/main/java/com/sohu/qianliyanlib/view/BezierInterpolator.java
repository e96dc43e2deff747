package com.sohu.qianliyanlib.view;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing from (0, 0) to (1, 1) through the control points (x1, y1) and (x2, y2), as in
 * CSS cubic-bezier().
 */
public class BezierInterpolator implements Interpolator {

    private final Interpolator curve;

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(x1, y1, x2, y2, 1f, 1f);
        curve = new PathInterpolator(path);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}

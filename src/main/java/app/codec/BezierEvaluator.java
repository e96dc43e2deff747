/*
 * Interpolates a point on a cubic Bezier curve for an Android property animation. The animator
 * supplies the start and end points, while the two control points are fixed when the evaluator is
 * constructed.
 */
package app.codec;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    public PointF startControl;
    public PointF endControl;

    public BezierEvaluator(PointF startControl, PointF endControl) {
        this.startControl = startControl;
        this.endControl = endControl;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Cubic Bernstein weights with f = 1 - fraction. At fraction 0 the result is startValue
        // and at 1 it is endValue; at 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125. A
        // new PointF is built on each call.
        float f = 1.0f - fraction;
        PointF point = new PointF();

        point.x = startValue.x * (f * f * f)
                + startControl.x * (3 * f * f * fraction)
                + endControl.x * (3 * f * fraction * fraction)
                + endValue.x * (fraction * fraction * fraction);
        point.y = startValue.y * (f * f * f)
                + startControl.y * (3 * f * f * fraction)
                + endControl.y * (3 * f * fraction * fraction)
                + endValue.y * (fraction * fraction * fraction);

        return point;
    }
}

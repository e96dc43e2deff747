/*
 * Evaluates a cubic Bezier curve for an Android animator. The animated start and end values are
 * the outer points, and the two stored control points shape the path between them.
 */
package brineto;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

// 根据四点算出贝塞尔
public class BezierEvaluator implements TypeEvaluator<PointF> {

    // 两个控制点
    public PointF control1;
    public PointF control2;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue,
                           PointF endValue) {
        PointF point = new PointF();

        // Bernstein weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 sum to 1, so t=0 gives the start
        // and t=1 the end; at t=0.5 they are 1/8, 3/8, 3/8, 1/8.
        point.x = startValue.x * (1 - t) * (1 - t) * (1 - t)
                + 3 * control1.x * t * (1 - t) * (1 - t)
                + 3 * control2.x * t * t * (1 - t)
                + endValue.x * t * t * t;

        point.y = startValue.y * (1 - t) * (1 - t) * (1 - t)
                + 3 * control1.y * t * (1 - t) * (1 - t)
                + 3 * control2.y * t * t * (1 - t)
                + endValue.y * t * t * t;
        return point;
    }

}

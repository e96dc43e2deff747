package com.sohu.qianfansdk.live.widget.model;

import android.graphics.RectF;
import android.view.View;

/**
 * One area of the screen left uncovered by a guide: a view's bounds grown by padding, in a shape.
 */
public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    public final View view;
    public final Shape shape;
    /**
     * Corner radius in pixels, for ROUND_RECTANGLE.
     */
    public final int round;
    public final int padding;
    public final GuideConfig config;

    public HighLight(View view, Shape shape, int round, int padding, GuideConfig config) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.config = config;
    }

    /**
     * The area in the coordinates of target, which must share the window with the view.
     */
    public RectF getRect(View target) {
        int[] viewPos = new int[2];
        int[] targetPos = new int[2];
        view.getLocationInWindow(viewPos);
        target.getLocationInWindow(targetPos);
        float left = viewPos[0] - targetPos[0] - padding;
        float top = viewPos[1] - targetPos[1] - padding;
        RectF rect = new RectF(left, top, left + view.getWidth() + 2 * padding,
                top + view.getHeight() + 2 * padding);
        if (shape == Shape.CIRCLE) {
            float radius = Math.max(rect.width(), rect.height()) / 2f;
            float cx = rect.centerX();
            float cy = rect.centerY();
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        }
        return rect;
    }
}

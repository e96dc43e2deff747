/*
 * Pairs a source and a target RectF with a scale and a ratio; the constructor stores the given
 * RectF references as they are, so later changes to those objects show through here.
 */
package image.config;

import android.graphics.RectF;

public class RectMapping {

    public RectF sourceRect;
    public RectF targetRect;

    public float scale;
    public float ratio;

    public RectMapping(RectF sourceRect, RectF targetRect, float scale, float ratio) {
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.scale = scale;
        this.ratio = ratio;
    }

    public RectF getSourceRect() {
        return sourceRect;
    }

    public float getRatio() {
        return ratio;
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    public float getScale() {
        return scale;
    }
}

/*
 * Computes an android.graphics.Matrix that places an image inside a view for a given ScaleType,
 * using the two Size fields. getMatrix dispatches to fit, crop, inside and original-size
 * strategies. Each of them ends in scaleAroundPivot, which anchors Matrix.setScale at a corner, an
 * edge midpoint or the center of the view. The factors assume the content is drawn at the view's
 * size, so 1,1 leaves it filling the view and other values shrink or enlarge each axis. A zero
 * width or height makes the float ratios infinite or NaN.
 */
package measure;

import android.graphics.Matrix;

import com.sohu.qianfan.modules.base.measure.PivotPoint;
import com.sohu.qianfan.modules.base.measure.ScaleType;

public class ScaleMatrixCalculator {
    
    /**
     * Both sizes are read on every call, so changing them changes later matrices without a new
     * instance.
     */
    public Size viewSize;

    public Size imageSize;

    public ScaleMatrixCalculator(Size viewSize, Size imageSize) {
        this.viewSize = viewSize;
        this.imageSize = imageSize;
    }

    /**
     * Keeps the image at its own size, centered, when it fits in both dimensions; otherwise it
     * scales down uniformly as fitCenter does.
     */
    public final Matrix centerInside() {
        if (this.imageSize.getWidth() <= this.viewSize.getWidth() && this.imageSize.getHeight() <= this.viewSize.getHeight()) {
            return this.originalAroundPivot(PivotPoint.CENTER);
        }
        return this.fitCenter();
    }

    /**
     * Same fit test as centerInside, anchored at the bottom-right corner.
     */
    public final Matrix endInside() {
        if (this.imageSize.getWidth() <= this.viewSize.getWidth() && this.imageSize.getHeight() <= this.viewSize.getHeight()) {
            return this.originalAroundPivot(PivotPoint.RIGHT_BOTTOM);
        }
        return this.fitEnd();
    }

    
    public final Matrix cropToFill(PivotPoint pivotPoint) {
        // The larger view-to-image ratio makes the image cover the view, and dividing by each
        // axis's ratio turns it into a factor on the view-sized content. For example, view 100x100
        // and image 200x100 give scaleX 0.5, scaleY 1 and scale 1. The factors are then 2 and 1,
        // so the content doubles horizontally and the overflow falls outside around the pivot.
        float scaleX = (float) this.viewSize.getWidth() / (float) this.imageSize.getWidth();
        float scaleY = (float) this.viewSize.getHeight() / (float) this.imageSize.getHeight();
        float scale = Math.max(scaleX, scaleY);
        return this.scaleAroundPivot(scale / scaleX, scale / scaleY, pivotPoint);
    }

    
    /**
     * The smaller ratio makes the whole image fit. For example, view 100x100 and image 200x100
     * give factors 1 and 0.5, which yields a 100x50 image placed by the pivot.
     */
    public final Matrix fitToView(PivotPoint pivotPoint) {
        float scaleX = (float) this.viewSize.getWidth() / (float) this.imageSize.getWidth();
        float scaleY = (float) this.viewSize.getHeight() / (float) this.imageSize.getHeight();
        float scale = Math.min(scaleX, scaleY);
        return this.scaleAroundPivot(scale / scaleX, scale / scaleY, pivotPoint);
    }

    /**
     * Returns a new Matrix on each call; px, py is the point that stays fixed while scaling.
     */
    public final Matrix createScaleMatrix(float scaleX, float scaleY, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, px, py);
        return matrix;
    }

    /**
     * Pivot coordinates come from the view size, not the image size. The first word of the name
     * picks x as 0, half the width or the full width. The second word picks y the same way from
     * the height, and CENTER alone centers both.
     */
    public final Matrix scaleAroundPivot(float scaleX, float scaleY, PivotPoint pivotPoint) {
        switch (pivotPoint) {
            case LEFT_TOP:
                return this.createScaleMatrix(scaleX, scaleY, 0.0f, 0.0f);
            case LEFT_CENTER:
                return this.createScaleMatrix(scaleX, scaleY, 0.0f, (float) this.viewSize.getHeight() / 2.0f);
            case LEFT_BOTTOM:
                return this.createScaleMatrix(scaleX, scaleY, 0.0f, (float) this.viewSize.getHeight());
            case CENTER_TOP:
                return this.createScaleMatrix(scaleX, scaleY, (float) this.viewSize.getWidth() / 2.0f, 0.0f);
            case CENTER:
                return this.createScaleMatrix(scaleX, scaleY, (float) this.viewSize.getWidth() / 2.0f, (float) this.viewSize.getHeight() / 2.0f);
            case CENTER_BOTTOM:
                return this.createScaleMatrix(scaleX, scaleY, (float) this.viewSize.getWidth() / 2.0f, (float) this.viewSize.getHeight());
            case RIGHT_TOP:
                return this.createScaleMatrix(scaleX, scaleY, (float) this.viewSize.getWidth(), 0.0f);
            case RIGHT_CENTER:
                return this.createScaleMatrix(scaleX, scaleY, (float) this.viewSize.getWidth(), (float) this.viewSize.getHeight() / 2.0f);
            case RIGHT_BOTTOM:
                return this.createScaleMatrix(scaleX, scaleY, (float) this.viewSize.getWidth(), (float) this.viewSize.getHeight());
            default:
                // A null pivotPoint throws NullPointerException at the switch before this point.
                throw new IllegalArgumentException("Illegal PivotPoint");
        }
    }

    
    /**
     * Image-to-view ratio per axis, anchored top-left, so the content keeps the image's own pixel
     * size. For example, image 50x50 in view 100x200 gives 0.5 and 0.25.
     */
    public final Matrix originalSize() {
        float scaleX = (float) this.imageSize.getWidth() / (float) this.viewSize.getWidth();
        float scaleY = (float) this.imageSize.getHeight() / (float) this.viewSize.getHeight();
        return this.scaleAroundPivot(scaleX, scaleY, PivotPoint.LEFT_TOP);
    }

    public final Matrix originalAroundPivot(PivotPoint pivotPoint) {
        float scaleX = (float) this.imageSize.getWidth() / (float) this.viewSize.getWidth();
        float scaleY = (float) this.imageSize.getHeight() / (float) this.viewSize.getHeight();
        return this.scaleAroundPivot(scaleX, scaleY, pivotPoint);
    }

    /**
     * Returns null only for a ScaleType not matched by any case; a null scaleType throws
     * NullPointerException.
     */
    public Matrix getMatrix(ScaleType scaleType) {
        switch (scaleType) {
            case NONE:
                return this.originalSize();
            case FIT_XY:
                return this.fitXY();
            case FIT_CENTER:
                return this.fitCenter();
            case FIT_START:
                return this.fitStart();
            case FIT_END:
                return this.fitEnd();
            case LEFT_TOP:
                return this.originalAroundPivot(PivotPoint.LEFT_TOP);
            case LEFT_CENTER:
                return this.originalAroundPivot(PivotPoint.LEFT_CENTER);
            case LEFT_BOTTOM:
                return this.originalAroundPivot(PivotPoint.LEFT_BOTTOM);
            case CENTER_TOP:
                return this.originalAroundPivot(PivotPoint.CENTER_TOP);
            case CENTER:
                return this.originalAroundPivot(PivotPoint.CENTER);
            case CENTER_BOTTOM:
                return this.originalAroundPivot(PivotPoint.CENTER_BOTTOM);
            case RIGHT_TOP:
                return this.originalAroundPivot(PivotPoint.RIGHT_TOP);
            case RIGHT_CENTER:
                return this.originalAroundPivot(PivotPoint.RIGHT_CENTER);
            case RIGHT_BOTTOM:
                return this.originalAroundPivot(PivotPoint.RIGHT_BOTTOM);
            case LEFT_TOP_CROP:
                return this.cropToFill(PivotPoint.LEFT_TOP);
            case LEFT_CENTER_CROP:
                return this.cropToFill(PivotPoint.LEFT_CENTER);
            case LEFT_BOTTOM_CROP:
                return this.cropToFill(PivotPoint.LEFT_BOTTOM);
            case CENTER_TOP_CROP:
                return this.cropToFill(PivotPoint.CENTER_TOP);
            case CENTER_CROP:
                return this.cropToFill(PivotPoint.CENTER);
            case CENTER_BOTTOM_CROP:
                return this.cropToFill(PivotPoint.CENTER_BOTTOM);
            case RIGHT_TOP_CROP:
                return this.cropToFill(PivotPoint.RIGHT_TOP);
            case RIGHT_CENTER_CROP:
                return this.cropToFill(PivotPoint.RIGHT_CENTER);
            case RIGHT_BOTTOM_CROP:
                return this.cropToFill(PivotPoint.RIGHT_BOTTOM);
            case START_INSIDE:
                return this.startInside();
            case CENTER_INSIDE:
                return this.centerInside();
            case END_INSIDE:
                return this.endInside();
            default:
                return null;
        }
    }

    /**
     * Same fit test as centerInside, anchored at the top-left corner, with fitStart as the
     * fallback.
     */
    public final Matrix startInside() {
        if (this.imageSize.getWidth() <= this.viewSize.getWidth() && this.imageSize.getHeight() <= this.viewSize.getHeight()) {
            return this.originalAroundPivot(PivotPoint.LEFT_TOP);
        }
        return this.fitStart();
    }

    public final Matrix fitCenter() {
        return this.fitToView(PivotPoint.CENTER);
    }

    public final Matrix fitEnd() {
        return this.fitToView(PivotPoint.RIGHT_BOTTOM);
    }

    public final Matrix fitStart() {
        return this.fitToView(PivotPoint.LEFT_TOP);
    }

    /**
     * Factors of 1 leave the content stretched to the full view, ignoring aspect ratio.
     */
    public final Matrix fitXY() {
        return this.scaleAroundPivot(1, 1, PivotPoint.LEFT_TOP);
    }

}

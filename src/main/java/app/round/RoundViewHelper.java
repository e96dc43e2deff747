/*
 * Draws a bordered, rounded background for the view it wraps, using a GradientDrawable. Values
 * come from the RoundLayout XML attributes or from the setters. Each of these ends in
 * applyBackground, which rebuilds the stroke, fill and corner radii from the current fields.
 */
package app.round;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * 边框控件help
 */
public class RoundViewHelper implements RoundViewDelegate {

    public View view;
    public int borderColor = 0;
    public int borderWidth;
    public int roundColor = 0;
    public int roundRadius;
    public int leftTopRadius;
    public int rightTopRadius;
    public int rightBottomRadius;
    public int leftBottomRadius;

    public RoundViewHelper(View view) {
        this.view = view;
    }

    public final void applyBackground() {
        GradientDrawable drawable;
        // An existing GradientDrawable is mutated before it is changed, so drawable state shared
        // with other views is left untouched.
        if (view.getBackground() instanceof GradientDrawable) {
            drawable = (GradientDrawable) view.getBackground().mutate();
        } else {
            drawable = new GradientDrawable();
        }
        drawable.setStroke(borderWidth, borderColor);
        drawable.setColor(roundColor);
        // A positive uniform radius wins over per-corner values. If every radius is 0, no radius
        // call is made, and a reused drawable keeps its old corners.
        if (roundRadius > 0) {
            drawable.setCornerRadius(roundRadius);
        } else if (leftTopRadius > 0 || leftBottomRadius > 0 || rightTopRadius > 0
                || rightBottomRadius > 0) {
            // Each corner takes an x,y pair, in the order top-left, top-right, bottom-right,
            // bottom-left; for example, a left-top of 8 alone gives 8,8,0,0,0,0,0,0.
            float[] cornerRadius = new float[8];
            cornerRadius[0] = cornerRadius[1] = leftTopRadius;
            cornerRadius[2] = cornerRadius[3] = rightTopRadius;
            cornerRadius[4] = cornerRadius[5] = rightBottomRadius;
            cornerRadius[6] = cornerRadius[7] = leftBottomRadius;
            drawable.setCornerRadii(cornerRadius);
        }
        view.setBackground(drawable);
    }

    public void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray att = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        borderColor = att.getColor(R.styleable.RoundLayout_borderColor, 0);
        borderWidth = att.getDimensionPixelSize(R.styleable.RoundLayout_borderWidth, 0);
        roundRadius = att.getDimensionPixelSize(R.styleable.RoundLayout_roundRadius, 0);
        roundColor = att.getColor(R.styleable.RoundLayout_roundColor, 0);
        // -1 marks an unset corner, which then takes roundRadius. For example, roundRadius 0 with
        // rightTopRadius 10px rounds only the top-right corner.
        leftTopRadius = att.getDimensionPixelSize(R.styleable.RoundLayout_leftTopRadius, -1);
        if (leftTopRadius == -1) leftTopRadius = roundRadius;
        rightTopRadius = att.getDimensionPixelSize(R.styleable.RoundLayout_rightTopRadius, -1);
        if (rightTopRadius == -1) rightTopRadius = roundRadius;
        rightBottomRadius = att.getDimensionPixelSize(R.styleable.RoundLayout_rightBottomRadius, -1);
        if (rightBottomRadius == -1) rightBottomRadius = roundRadius;
        leftBottomRadius = att.getDimensionPixelSize(R.styleable.RoundLayout_leftBottomRadius, -1);
        if (leftBottomRadius == -1) leftBottomRadius = roundRadius;
        // Recycling hands the TypedArray back; it must not be read after this.
        att.recycle();
        applyBackground();
    }

    /**
     * Every setter repaints at once, so setting several values rebuilds the drawable once per
     * call.
     */
    @Override
    public void setBorderWidth(int width) {
        this.borderWidth = width;
        applyBackground();
    }

    @Override
    public void setBorderColor(int color) {
        this.borderColor = color;
        applyBackground();
    }

    @Override
    public void setRoundColor(int color) {
        this.roundColor = color;
        applyBackground();
    }

    @Override
    public void setRoundRadius(int radius) {
        this.roundRadius = radius;
        applyBackground();
    }

    @Override
    public void setRoundRadius(int[] radius) {
        // Elements are read in the order top-left, top-right, bottom-right, bottom-left, and a
        // shorter array changes only the leading corners; for example, {4, 6} sets top-left to 4
        // and top-right to 6. These show only while roundRadius is 0.
        if (radius == null) return;
        if (radius.length >= 1) leftTopRadius = radius[0];
        if (radius.length >= 2) rightTopRadius = radius[1];
        if (radius.length >= 3) rightBottomRadius = radius[2];
        if (radius.length >= 4) leftBottomRadius = radius[3];
        applyBackground();
    }

    @Override
    public void setLeftTopRadius(int radius) {
        this.leftTopRadius = radius;
        applyBackground();
    }

    @Override
    public void setRightTopRadius(int radius) {
        rightTopRadius = radius;
        applyBackground();
    }

    @Override
    public void setRightBottomRadius(int radius) {
        this.rightBottomRadius = radius;
        applyBackground();
    }

    @Override
    public void setLeftBottomRadius(int radius) {
        this.leftBottomRadius = radius;
        applyBackground();
    }
}

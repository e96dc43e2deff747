/*
 * Lays out children inside a sub-rectangle of itself given in percent. percentX and percentY place
 * the rectangle's top-left corner, widthPercent and heightPercent size it, and each visible child
 * is centred in it. onMeasure caps the children at the rectangle's size, and onLayout positions
 * them using those measured sizes.
 */
package com.sohu.jch.rloudsdk.utilities.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentFrameLayout extends ViewGroup {
    private int percentX = 0;
    private int percentY = 0;
    private int widthPercent = 100;
    private int heightPercent = 100;

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercentages(int percentX, int percentY, int widthPercent, int heightPercent) {
        this.percentX = percentX;
        this.percentY = percentY;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    public boolean shouldDelayChildPressedState() {
        return false;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec yields Integer.MAX_VALUE, while EXACTLY and AT_MOST yield the spec's
        // size, which the view then takes as its exact size.
        int width = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        int height = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // For example, a width of 1000 with widthPercent 50 lets children measure at most 500
        // pixels wide.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width * this.widthPercent / 100, MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height * this.heightPercent / 100, MeasureSpec.AT_MOST);

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int childWidth = width * this.widthPercent / 100;
        int childHeight = height * this.heightPercent / 100;
        int originX = width * this.percentX / 100;
        int originY = height * this.percentY / 100;

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidthMeasured = child.getMeasuredWidth();
                int childHeightMeasured = child.getMeasuredHeight();
                // Centres the child in the box: width 1000, percentX 25, widthPercent 50 and a
                // 400-wide child give originX 250, a 500-wide box, left 300 and right 700. A child
                // wider than the box gets a negative offset and overhangs both sides equally.
                int childL = originX + (childWidth - childWidthMeasured) / 2;
                int childT = originY + (childHeight - childHeightMeasured) / 2;
                child.layout(childL, childT, childL + childWidthMeasured, childT + childHeightMeasured);
            }
        }

    }
}

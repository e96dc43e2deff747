/*
 * Lays out RadioGroup children left to right in rows, wrapping to a new row when the running width
 * would pass the group's width. onMeasure and onLayout run the same row walk, so measured height
 * and child positions agree.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.sohu.qianfan.R;

/**
 * 子项按行依次排列、超出宽度自动换行的单选组
 */
public class FlowRadioGroup extends RadioGroup {

    /**
     * Gap after each child, taken from dimension px_20.
     */
    public int spacing;

    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.px_20);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = r - l;
        int itemWidth = 0;
        int itemHeight = 0;
        int row = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child's trailing spacing counts toward the row, so a child goes on a row
                // only if the widths plus spacings so far stay within the width.
                itemWidth += child.getMeasuredWidth() + spacing;
                itemHeight = child.getMeasuredHeight();
                // Bottom edge of the current row, assuming every row is as tall as the current
                // child.
                int tb = row * itemHeight + itemHeight;
                if (itemWidth > width) {
                    row++;
                    itemWidth = child.getMeasuredWidth() + spacing;
                    tb = row * itemHeight + itemHeight;
                }
                // Width 300, spacing 20, children 100 wide: the first spans 0 to 100, the second
                // 120 to 220, and the third takes the total to 360, so it wraps to row 1 at 0 to
                // 100.
                child.layout(itemWidth - (child.getMeasuredWidth() + spacing), tb - itemHeight, itemWidth - spacing, tb);
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int itemWidth = 0;
        int itemHeight = 0;
        int row = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Spec 0 is UNSPECIFIED with size 0, so each child takes its own preferred size
                // whatever the group's width.
                child.measure(0, 0);
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                itemWidth += child.getMeasuredWidth() + spacing;
                itemHeight = child.getMeasuredHeight();
                // Height is the row count times the height of the last visible child; with no
                // visible children it stays 0.
                height = row * itemHeight + itemHeight;
                if (itemWidth > width) {
                    row++;
                    itemWidth = child.getMeasuredWidth() + spacing;
                    height = row * itemHeight + itemHeight;
                }
            }
        }
        // The width is the spec size whatever the spec mode.
        setMeasuredDimension(width, height);
    }
}

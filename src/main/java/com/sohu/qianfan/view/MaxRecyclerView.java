/*
 * Lets a RecyclerView ignore its parent's size limit in one or both directions, so it measures to
 * the full size of its content.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaxRecyclerView extends RecyclerView {
    public boolean heightMaxEnabled = false;
    public boolean widthMaxEnabled = false;
    public boolean maxEnabled = false;

    public MaxRecyclerView(Context context) {
        super(context);
    }

    public MaxRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (maxEnabled) {
            if (widthMaxEnabled) {
                // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top
                // two bits hold the mode. AT_MOST lets the content choose any size up to that
                // limit.
                widthSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            }
            if (heightMaxEnabled) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Also sets the shared master flag, so setHeightMaxEnable(false) stops width expansion too,
     * even while widthMaxEnabled is still true.
     */
    public void setHeightMaxEnable(boolean enable) {
        heightMaxEnabled = enable;
        maxEnabled = enable;
    }

    public void setWidthMaxEnable(boolean enable) {
        widthMaxEnabled = enable;
        maxEnabled = enable;
    }

    public void setMaxEnable(boolean enable) {
        maxEnabled = enable;
    }
}

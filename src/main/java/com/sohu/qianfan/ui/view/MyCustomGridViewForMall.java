/*
 * A sticky-header grid that measures its height to fit every row instead of being capped by its
 * parent's height limit; the width spec is passed through unchanged.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class MyCustomGridViewForMall extends StickyGridHeadersGridView {
    public MyCustomGridViewForMall(Context context) {
        super(context);
    }

    public MyCustomGridViewForMall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomGridViewForMall(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold. AT_MOST lets the grid take as much height as its rows need.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Adds space around task cells in the grid: 10 dp below each task and split between the columns,
 * with no offsets for the header at position 0.
 */
package com.sohu.qianfan.task;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.util2.DensityUtil;

class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    final TaskActivity activity;
    int spacing;

    ItemSpaceDecoration(TaskActivity activity) {
        this.activity = activity;
        spacing = DensityUtil.dp2px(activity, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != 0) {
            outRect.bottom = spacing;
            // Even positions are in the right column because the header fills position 0. With
            // spacing 10, position 1 gets left 10 and right 5, and position 2 gets left 5 and
            // right 10, so the gap between columns totals 10.
            if (pos % 2 == 0) {  // 右
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else if (pos % 2 == 1) { // 左
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
        }
    }
}

/*
 * Sets grid span sizes for the task list by asking the activity's adapter for each position's view
 * type, so the header row takes two spans and each task takes one.
 */
package com.sohu.qianfan.task;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final TaskActivity activity;

    GridSpanSizeLookup(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        switch (activity.adapter.getItemViewType(position)) {
            case TaskAdapter.TYPE_TOP:
                return 2;
            default:
                return 1;
        }
    }
}

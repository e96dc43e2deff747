/*
 * A RecyclerView for a row of replays that reports it can always scroll horizontally and never
 * vertically, whatever direction is asked. Because of this, vertical scrolling goes to the
 * enclosing list while sideways swipes stay with this row.
 */
package com.sohu.qianfan.homepage.fragment.evdevex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 重载滑动方向以便水平滑动
 */
public class WorthReplayRecyclerView extends RecyclerView {
    public WorthReplayRecyclerView(Context context) {
        super(context);
    }

    public WorthReplayRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WorthReplayRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}

/*
 * Sets only a bottom gap under every item; the other three offsets stay at zero.
 */
package com.sohu.qianfan.space.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天消息之间的竖直间距：每条消息下方留 3dp
 */
public class MessageItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 3dp is turned into pixels by the screen density and truncated; for example density 2.75
        // gives 8.25, so 8px.
        outRect.bottom = (int) (3 * view.getResources().getDisplayMetrics().density);
    }
}

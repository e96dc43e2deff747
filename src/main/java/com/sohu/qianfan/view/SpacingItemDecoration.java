/*
 * Gives every RecyclerView item even spacing, taking the gap from the constructor or else from the
 * px_20 dimension.
 */
package com.sohu.qianfan.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;

/**
 * 间距
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration() {
        spacing = QianFanContext.getInstance().getResources().getDimensionPixelOffset(R.dimen.px_20);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side takes half, so neighbours sit one full spacing apart: spacing 20 gives 10 +
        // 10.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
        // Only adapter positions 0 and 1 get a top gap; the others keep 0, because RecyclerView
        // clears the rect before each call.
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
            outRect.top = spacing;
        }
    }
}

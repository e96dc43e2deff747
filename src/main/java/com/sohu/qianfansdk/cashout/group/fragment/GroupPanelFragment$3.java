package com.sohu.qianfansdk.cashout.group.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.util2.DensityUtil;

/**
 * List item decoration that puts a fixed gap to the right of every item. The dp value is converted
 * to pixels from the first item's context and then cached in spacing.
 */
public class GroupPanelFragment$3 extends RecyclerView.ItemDecoration {
    private int spacing;
    final GroupPanelFragment fragment;

    GroupPanelFragment$3(GroupPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 9dp gap to the right of every item, computed once
        if(this.spacing == 0) {
            this.spacing = DensityUtil.dpToPx(view.getContext(), 9.0F);
        }

        // Only the right edge is set. The other edges keep the zero offsets left by the superclass
        // call, so the last item gets the gap too.
        outRect.right = this.spacing;
    }
}

package com.sohu.qianfan.live.ui.views.gift;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.sohu.qianfan.bean.GiftBean;
import live.room.ui.GiftAdapter;

/**
 * Selects the gift at the given page and index of the landscape panel by calling its onItemClick.
 */
class GiftItemSelectRunnable implements Runnable {

    private final GiftPanelLandscapeView view;
    private final int position;
    private final int index;

    GiftItemSelectRunnable(GiftPanelLandscapeView view, int position, int index) {
        this.view = view;
        this.position = position;
        this.index = index;
    }

    @Override
    public void run() {
        // An out-of-range page, or a page that is not a RecyclerView, is skipped silently.
        if (view.pageViews != null && position < view.pageViews.size()) {
            View itemView = view.pageViews.get(position);
            if (itemView instanceof RecyclerView) {
                GiftAdapter adpater = (GiftAdapter) ((RecyclerView) itemView).getAdapter();
                GiftBean gift = adpater.getGift(index);

                // A new, unattached view carries the gift in its tag, standing in for a tapped
                // item.
                View view2 = new View(view.context);
                view2.setTag(gift);
                view.onItemClick(view2, index);
            }
        }
    }
}

/*
 * Reads the tab's page from pageViews. It scrolls the row only when the page is a RecyclerView
 * with an adapter and the position is within its item count; anything else is ignored.
 */
package com.sohu.qianfan.im.ui.gift;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * After a tab change, scrolls the tab's gift row to the given position.
 */
class SelectTabRunnable implements Runnable {

    private final GiftPanelLandscapeView view;
    private final int tab;
    private final int position;

    SelectTabRunnable(GiftPanelLandscapeView view, int tab, int position) {
        this.view = view;
        this.tab = tab;
        this.position = position;
    }

    @Override
    public void run() {
        View page = view.pageViews.get(tab);
        if (page instanceof RecyclerView) {
            RecyclerView grid = (RecyclerView) page;
            // With 12 items, positions 0 to 11 scroll and position 12 is skipped.
            if (grid.getAdapter() != null && position < grid.getAdapter().getItemCount()) {
                // Only scrolls the row; the gift is not selected.
                grid.scrollToPosition(position);
            }
        }
    }
}

/*
 * Posted task that selects one gift on one page. It looks up the page's fragment and gift through
 * the pager adapter, marks the item in the fragment if the fragment is attached, and then runs the
 * panel's gift-click listener as if the gift had been tapped.
 */
package com.sohu.qianfan.im.ui;

import anchor.apply.GiftStoreFragment;
import com.sohu.qianfan.bean.GiftBean;

/**
 * Selects the gift at the given position of the given page, on the page's list and in the panel.
 */
class SelectGiftRunnable implements Runnable {

    private final GiftPanelView view;
    private final int page;
    private final int position;

    SelectGiftRunnable(GiftPanelView view, int page, int position) {
        this.view = view;
        this.page = page;
        this.position = position;
    }

    @Override
    public void run() {
        // An out-of-range page, such as index 3 with 3 pages, ends the task before any lookup.
        if (view.pagerAdapter == null || page >= view.pagerAdapter.getCount()) {
            return;
        }
        GiftStoreFragment fragment = (GiftStoreFragment) view.pagerAdapter.getItem(page);
        GiftBean gift = view.pagerAdapter.getGiftAt(page, position);
        if (gift == null) {
            return;
        }
        // A fragment that is not yet added is not marked, but the panel still takes the gift as
        // selected below.
        if (fragment.isAdded()) {
            fragment.selectItem(position, false);
        }
        // A null item view is passed because no row was actually tapped.
        view.fragmentListener.onGiftClick(null, gift, position);
    }
}

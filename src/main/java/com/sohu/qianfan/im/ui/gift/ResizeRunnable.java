package com.sohu.qianfan.im.ui.gift;

import anchor.apply.GiftStoreFragment;

/**
 * After a tab change, turns the tab's gift grid to the inner page that holds the given position.
 */
class ResizeRunnable implements Runnable {

    private final GiftPanelView view;
    private final int page;
    private final int position;

    ResizeRunnable(GiftPanelView view, int page, int position) {
        this.view = view;
        this.page = page;
        this.position = position;
    }

    @Override
    public void run() {
        if (view.pagerAdapter == null || page >= view.pagerAdapter.getCount()) {
            return;
        }
        GiftStoreFragment fragment = (GiftStoreFragment) view.pagerAdapter.getItem(page);
        if (fragment.isAdded()) {
            fragment.selectPage(position);
        }
    }
}

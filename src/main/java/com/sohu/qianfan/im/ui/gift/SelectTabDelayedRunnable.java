package com.sohu.qianfan.im.ui.gift;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import giftgrid.GiftGridAdapter;

/**
 * Selects the gift at the given position of the given tab, as a tap on its cell would.
 */
class SelectTabDelayedRunnable implements Runnable {

    private final GiftPanelLandscapeView view;
    private final int tab;
    private final int position;

    SelectTabDelayedRunnable(GiftPanelLandscapeView view, int tab, int position) {
        this.view = view;
        this.tab = tab;
        this.position = position;
    }

    @Override
    public void run() {
        View page = view.pageViews.get(tab);
        if (!(page instanceof RecyclerView)) {
            return;
        }
        GiftGridAdapter adapter = (GiftGridAdapter) ((RecyclerView) page).getAdapter();
        if (adapter == null || position >= adapter.getItemCount()) {
            return;
        }
        // onGiftSelected reads the gift from the view's tag, as a tapped cell carries it.
        View icon = new View(view.getContext());
        icon.setTag(adapter.getGift(position));
        view.onGiftSelected(icon, position);
    }
}

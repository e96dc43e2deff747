/*
 * Click callback for one row of the count popup: it reads the holder's current adapter position
 * when the row is clicked and hands it to the panel.
 */
package com.sohu.qianfan.im.ui;

import android.view.View;

/**
 * A tapped row of the count popup picks its option.
 */
class CountItemClickListener implements View.OnClickListener {

    private final GiftPanelView.CountViewHolder holder;
    private final GiftPanelView panel;

    CountItemClickListener(GiftPanelView.CountViewHolder holder, GiftPanelView panel) {
        this.holder = holder;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than stored. It is NO_POSITION while the row
        // is being removed or rebound, and that case is skipped.
        int position = holder.getAdapterPosition();
        if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            panel.onCountItemSelected(position);
        }
    }
}

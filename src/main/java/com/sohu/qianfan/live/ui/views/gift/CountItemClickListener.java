/*
 * Handles a tap on one row of the count list by passing that row's count to the adapter's
 * selection listener, if one is set.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.view.View;

class CountItemClickListener implements View.OnClickListener {
    final GiftCountAdapter.CountViewHolder viewHolder;
    final GiftCountAdapter adapter;

    CountItemClickListener(GiftCountAdapter.CountViewHolder countviewholder, GiftCountAdapter giftcountadapter) {
        viewHolder = countviewholder;
        adapter = giftcountadapter;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at tap time, so one set after the rows were built is still used.
        if (adapter.listener != null) {
            // The custom entry has count 0, so the receiver gets 0 for it.
            adapter.listener.onCountSelected(adapter.options.get(viewHolder.getAdapterPosition()).count);
        }
    }
}

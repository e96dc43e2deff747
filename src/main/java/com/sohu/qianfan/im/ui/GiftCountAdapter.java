/*
 * Adapter for the count popup that reads the panel's countItems list on every call instead of
 * keeping its own copy, so the panel must call a notify method after it changes that list. A count
 * of 0 marks the custom-entry row, which gets its own view type and layout; every other count uses
 * the standard row.
 */
package com.sohu.qianfan.im.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

/**
 * The rows of the count popup, read from the panel's current options: the custom row (count 0)
 * first, then each count with its label and description.
 */
class GiftCountAdapter extends RecyclerView.Adapter<GiftPanelView.CountViewHolder> {

    private static final int TYPE_COUNT = 0;
    private static final int TYPE_CUSTOM = 1;

    private final GiftPanelView panel;

    GiftCountAdapter(GiftPanelView panel) {
        this.panel = panel;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the count value, so a 0 anywhere in the list, not just first,
        // gets the custom layout.
        return panel.countItems.get(position).count == 0 ? TYPE_CUSTOM : TYPE_COUNT;
    }

    @Override
    public GiftPanelView.CountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CUSTOM ? R.layout.gift_count_desc_item_other : R.layout.gift_count_desc_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // CountViewHolder is an inner class of the panel, hence the qualified new.
        return panel.new CountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftPanelView.CountViewHolder holder, int position) {
        GiftPanelView.GiftCountOption option = panel.countItems.get(position);
        // Each of these views is null-checked before use, because the two row layouts need not
        // contain all of them.
        if (holder.descText != null) {
            holder.descText.setText(panel.getCountDescription(option.count));
        }
        if (holder.numText != null) {
            // The custom row shows no number; other rows show the panel's label for their count.
            holder.numText.setText(option.count == 0 ? "" : panel.getCountLabel(option.count));
        }
        if (holder.customBg != null) {
            holder.customBg.setVisibility(option.count == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty popup.
        return panel.countItems == null ? 0 : panel.countItems.size();
    }
}

/*
 * Builds the list of gift quantities offered for sending and shows it in a RecyclerView, with a
 * zero-count entry first and fixed preset quantities after it, largest first. buildItems derives
 * the list from a ceiling count, and setCount swaps in a rebuilt list and refreshes the view.
 * getItemViewType picks a separate layout for the zero entry, and onBindViewHolder fills in a
 * label and number only for positive counts. Each row's click handler reads the current list at
 * click time and passes that row's count to the listener, which stays null until setListener is
 * called.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

import java.util.ArrayList;
import java.util.List;


public class GiftCountListAdapter extends RecyclerView.Adapter {

    /**
     * Used both to inflate row layouts and to look up the label strings in getCountText.
     */
    public Context context;
    /**
     * Replaced as a whole by setCount; click handlers look it up when the click happens, so they
     * always read the list that is current then.
     */
    public List<GiftCountItem> items;

    /**
     * View-type codes returned by getItemViewType: a count of 0 maps to typeOther, and any
     * positive count maps to typeNormal.
     */
    public final int typeOther = 0;
    public final int typeNormal = 1;

    /**
     * Clicks are ignored while this is null.
     */
    public OnCountSelectedListener listener;

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }

    public GiftCountListAdapter(Context context, long count) {
        this.context = context;
        items = buildItems(count);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftCountItem item = items.get(position);
        CountViewHolder h = (CountViewHolder) holder;
        // Only positive counts get text; the zero-count entry keeps whatever its own inflated
        // layout shows.
        if (item.count > 0) {
            h.countDesc.setText(getCountText(item.count));
            // Appending "" turns the number into its decimal text, e.g. 520 becomes "520".
            h.countNum.setText(item.count + "");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The zero-count entry (viewType 0) gets the "other" layout; every preset row gets the
        // shared item layout.
        int id = viewType == typeOther ? R.layout.gift_count_desc_item_other : R.layout.gift_count_desc_item;
        View v = LayoutInflater.from(context).inflate(id, parent, false);
        CountViewHolder holder = new CountViewHolder(v);
        return holder;
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {

        public TextView countDesc;
        public TextView countNum;

        public CountViewHolder(View v) {
            super(v);
            this.countDesc = (TextView) v.findViewById(R.id.tv_item_count_des);
            this.countNum = (TextView) v.findViewById(R.id.tv_item_count_num);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Tapping the first entry passes 0 to the listener; a preset row passes
                        // its quantity.
                        listener.onCountSelected(items.get(getAdapterPosition()).count);
                    }
                }
            });

        }
    }

    // The first entry is the custom-count item; presets above a non-zero count are left out.
    public final List<GiftCountItem> buildItems(long count) {
        List<GiftCountItem> items = new ArrayList<>();
        // Added before any preset, so it is present for every count and always sits at position 0.
        items.add(new GiftCountItem(0, true));
        // A count of 0 places no limit, so all eight presets are listed, from 1314 down to 1.
        if (count == 0) {
            items.add(new GiftCountItem(1314, false));
            items.add(new GiftCountItem(520, false));
            items.add(new GiftCountItem(383, false));
            items.add(new GiftCountItem(188, false));
            items.add(new GiftCountItem(77, false));
            items.add(new GiftCountItem(50, false));
            items.add(new GiftCountItem(10, false));
            items.add(new GiftCountItem(1, false));
        } else {
            // A preset is kept only if it is no greater than count, and the order stays
            // descending; e.g. count 100 gives 0, 77, 50, 10, 1.
            if (count >= 1314) {
                items.add(new GiftCountItem(1314, false));
            }
            if (count >= 520) {
                items.add(new GiftCountItem(520, false));
            }
            if (count >= 383) {
                items.add(new GiftCountItem(383, false));
            }
            if (count >= 188) {
                items.add(new GiftCountItem(188, false));
            }
            if (count >= 77) {
                items.add(new GiftCountItem(77, false));
            }
            if (count >= 50) {
                items.add(new GiftCountItem(50, false));
            }
            if (count >= 10) {
                items.add(new GiftCountItem(10, false));
            }
            if (count >= 1) {
                // For a negative count none of these checks pass, so the list holds only the
                // zero-count entry.
                items.add(new GiftCountItem(1, false));
            }
        }
        return items;
    }

    public final String getCountText(int count) {
        // Each preset quantity has its own label string; any other value, 0 included, gets the
        // shared custom label.
        switch (count) {
            case 1:
                return context.getString(R.string.gift_count_des_1);
            case 10:
                return context.getString(R.string.gift_count_des_10);
            case 50:
                return context.getString(R.string.gift_count_des_50);
            case 77:
                return context.getString(R.string.gift_count_des_77);
            case 188:
                return context.getString(R.string.gift_count_des_188);
            case 383:
                return context.getString(R.string.gift_count_des_383);
            case 520:
                return context.getString(R.string.gift_count_des_520);
            case 1314:
                return context.getString(R.string.gift_count_des_1314);
            default:
                return context.getString(R.string.gift_count_self);
        }
    }

    public void setCount(long count) {
        // The list length can change, so the whole view is refreshed rather than single rows.
        this.items = buildItems(count);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the zero-count entry yields typeOther.
        return items.get(position).count > 0 ? typeNormal : typeOther;
    }

    public void setListener(OnCountSelectedListener listener) {
        this.listener = listener;
    }
}

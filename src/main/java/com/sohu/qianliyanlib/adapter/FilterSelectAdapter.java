/*
 * Presents the six default filters and tracks a single selected one. A per-position Boolean list
 * marks the selected cell, and selectedPosition remembers its index. selectFilter rebuilds the
 * marks for a given position and rebinds all rows, while a tap repaints the old and new cells in
 * place. Each selection passes the filter key and position to FilterSelectListener when one is
 * set.
 */
package com.sohu.qianliyanlib.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianliyanlib.view.FilterItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sohu.qianfan.R;

public class FilterSelectAdapter extends RecyclerView.Adapter  {

    private RecyclerView recyclerView;

    private FilterSelectListener listener;

    private int selectedPosition = -1;

    /**
     * Holds one entry per filter; unmarked entries are null, which binding treats as unselected.
     */
    private ArrayList<Boolean> selectedStates = new ArrayList<>();
    /**
     * Static and filled once, so every adapter instance shares the same FilterItem objects.
     */
    private static List<FilterItem> defaultFilters = new ArrayList<>();

    private List<FilterItem> filters = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterView((FilterViewHolder)holder,position);
    }

    public FilterSelectAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        filters.addAll(getDefaultFilters());
        // Starts with no selection, because markSelected ignores -1.
        resetSelection(filters.size(), -1);
    }

    /**
     * Clears every mark, then marks and reports the given position; with -1 all marks are cleared,
     * but selectedPosition keeps its old value.
     */
    public void selectFilter(int position) {
        resetSelection(filters.size(), position);
        recyclerView.scrollToPosition(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public String getFilterKey(int pos) {
        return filters.get(pos).key;
    }

    public void bindFilterView(final FilterViewHolder holder, final int position) {
        // The size and null checks let a row bind even when its selectedStates entry is missing or
        // unset.
        if (selectedStates.size() > position && selectedStates.get(position) != null && selectedStates.get(position)) {
            holder.filterView.setSelectedBackground();
        } else {
            holder.filterView.setUnselectedBackground();
        }
        if (filters.size() > position) {
            FilterItem item = filters.get(position);
            holder.filterView.setItemIcon(item.iconResId);
            holder.filterView.setItemText(item.text);
            holder.filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected cell skips the unmark step but still repaints the cell
                    // and calls the listener again.
                    if (selectedPosition != position) {
                        // When the old cell is off screen, only its state entry is cleared, and
                        // the cell picks that up when it is bound again.
                        FilterViewHolder oldSelectedHolder = (FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                        if (oldSelectedHolder != null) {
                            oldSelectedHolder.filterView.setUnselectedBackground();
                        }
                        if (selectedPosition >= 0) {
                            selectedStates.set(selectedPosition, false);
                        }
                    }
                    holder.filterView.setSelectedBackground();
                    markSelected(position);
                }
            });
        }
    }

    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(new FilterItemView(parent.getContext()));
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        FilterItemView filterView;

        public FilterViewHolder(View itemView) {
            super(itemView);

            filterView = (FilterItemView) itemView;
        }
    }

    private void resetSelection(int count, int selectPosition) {
        if (selectedStates == null) {
            return;
        }
        selectedStates.clear();
        if (count > 0) {
            // new Boolean[count] has only null entries; for example, count 6 gives six nulls
            // before markSelected sets one of them to true.
            selectedStates.addAll(Arrays.asList(new Boolean[count]));
            markSelected(selectPosition);
        }
    }

    private void markSelected(int selectedPosition) {
        if (selectedPosition < 0) {
            return;
        }
        // The position must be below the size of selectedStates, or set throws
        // IndexOutOfBoundsException.
        selectedStates.set(selectedPosition, true);
        this.selectedPosition = selectedPosition;
        if (listener != null && filters.size() > selectedPosition) {
            listener.onFilterSelected(filters.get(selectedPosition).key, selectedPosition);
        }
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public static List<FilterItem> getDefaultFilters() {
        // The list is filled only while it is empty, so the six entries are added once.
        if (defaultFilters.isEmpty()) {
            defaultFilters.add(new FilterItem("", R.drawable.nature, "自然"));
            defaultFilters.add(new FilterItem("soccer", R.drawable.delta, "小森林"));
            defaultFilters.add(new FilterItem("warm", R.drawable.electric, "梦幻"));
            defaultFilters.add(new FilterItem("mood", R.drawable.slowlived, "慢生活"));
            defaultFilters.add(new FilterItem("volley", R.drawable.tokyo, "日系"));
            defaultFilters.add(new FilterItem("metal", R.drawable.warm, "温暖"));
        }
        return defaultFilters;
    }

    public static class FilterItem {
        public final String key;
        public final int iconResId;
        public final String text;

        /**
         * The name argument is stored as text.
         */
        public FilterItem(String key, int iconResId, String name) {
            this.key = key;
            this.iconResId = iconResId;
            text = name;
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(String key, int position);
    }
}

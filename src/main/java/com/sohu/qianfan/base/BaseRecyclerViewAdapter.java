/*
 * Adapter base over a caller-owned list that keeps an optional empty view in sync with its
 * contents and routes clicks on bound views to a single handler. An observer registered in the
 * constructor calls updateEmptyView on every change notification, so the add and remove helpers
 * only need to send the right notify calls. Views bound with bindClickTag map, by hash code, to a
 * ClickTag holding the holder, item and extras, which onClick looks up before calling onItemClick
 * and then the external ItemClickListener.
 */
package com.sohu.qianfan.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<BEAN> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * View hash code to the ClickTag bound to that view.
     */
    public SparseArray clickTags = new SparseArray();
    public List<BEAN> items;

    public View emptyView;

    public BaseRecyclerViewAdapter(List<BEAN> items) {
        this.items = items;
        // Every change notification ends in updateEmptyView, so the empty view follows the data
        // with no extra calls.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });
    }

    /**
     * 根据当前数据更新empty view
     */
    public void updateEmptyView() {
        // onDataChanged runs on every change, even when no empty view is set.
        onDataChanged();
        if (emptyView == null) {
            return;
        }
        if (getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public BEAN getItem(int position) {
        // The list's own bounds check applies, so an out-of-range position throws.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, position, getItem(position));
    }

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position, BEAN bean);

    public void onDataChanged() {
    }

    public void clearClickTag(View view) {
        clickTags.remove(view.hashCode());
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    /**
     * If the list shrank by one, only that row is removed and the rows after it rebound: with 5
     * items, removing position 1 sends notifyItemRemoved(1) and notifyItemRangeChanged(1, 3).
     * Removing the last row skips the rebind, and any other size change falls back to a full
     * refresh.
     */
    public void removeItem(int position) {
        int init = getItemCount();
        items.remove(position);
        if (init - 1 == getItemCount()) {
            notifyItemRemoved(position);
            if (position != getItemCount()) {
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        } else {
            notifyDataSetChanged();
        }

    }

    public void addItem(int position, BEAN bean) {
        int init = getItemCount();
        items.add(position, bean);
        final int end = getItemCount();
        // Sent before the size check, so the fallback below follows an insert notice. With 3
        // items, inserting at 1 gives 4 and rebinds (1, 3); appending at 3 rebinds (3, 1).
        notifyItemInserted(position);
        if (init + 1 == end) {
            // 刷新插入位置之后的条目
            if (position != getItemCount()) {
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    public void addItems(List<BEAN> beans) {
        int start = getItemCount();
        items.addAll(beans);
        // The insert notice is followed by a change notice for every row, so all bound rows
        // rebind.
        notifyItemRangeInserted(start, beans.size());
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 给 view 绑定点击事件，点击时回调 onItemClick 和 ItemClickListener
     */
    public  void bindClickTag(View view, Object... extras) {
        ClickTag clickTag = new ClickTag(extras);
        clickTags.put(view.hashCode(), clickTag);
        view.setOnClickListener(this);
    }

    public  void bindClickTag(View view, RecyclerView.ViewHolder holder, BEAN item, Object... extras) {
        ClickTag clickTag = new ClickTag(holder, item, extras);
        clickTags.put(view.hashCode(), clickTag);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only views bound through bindClickTag get this listener, and clearClickTag removes the
        // listener along with the tag, so a bound view always finds its tag here.
        ClickTag clickTag = (ClickTag) clickTags.get(v.hashCode());
        // The subclass hook runs before the external listener.
        onItemClick(v, clickTag.holder, clickTag.item, clickTag.extras);
        if (null != itemClickListener) {
            itemClickListener.onItemClick(v, clickTag.holder, clickTag.item, clickTag.extras);
        }
    }

    public void onItemClick(View view, RecyclerView.ViewHolder holder, BEAN item, Object[] extras) {

    }

    /**
     * 用来放置itemclick之后的click tag
     */
    public class ClickTag {

        public RecyclerView.ViewHolder holder;

        public BEAN item;

        public Object[] extras;

        public ClickTag(Object[] extras) {
            this.extras = extras;
        }

        public ClickTag(RecyclerView.ViewHolder holder, BEAN item, Object[] extras) {
            this.holder = holder;
            this.item = item;
            this.extras = extras;
        }
    }

    public interface ItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T t, Object[] extras);
    }

    public ItemClickListener<BEAN> itemClickListener;

    public void setItemClickListener(ItemClickListener<BEAN> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 为空view做的处理,默认展示或者隐藏
     */
    public void setEmptyView(View emptyView) {
        // Visibility is not set here; it changes on the next change notification.
        this.emptyView = emptyView;
    }
}

/*
 * Base RecyclerView adapter over a list supplied by the caller, binding each position through
 * bindItem with the item at that index. Clicks are wired through bindClick, which stores details
 * for each view in a map keyed by the view's hash code and makes the adapter that view's listener.
 * onClick looks those details up and passes them first to the onItemClicked hook, then to any
 * registered OnItemClickListener. An EmptyViewObserver registered in the constructor calls
 * updateEmptyView after each data notification, so the optional empty view shows only while the
 * list has no items.
 */
package com.sohu.qianfan.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerAdapter<BEAN> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T itemData, Object[] clickInfo);
    }

    /**
     * The caller's list is kept by reference. Changes made outside addItem and removeItem need a
     * notify call before the rows and the empty view update.
     */
    protected List<BEAN> dataList;
    /**
     * Maps view hash codes to ClickInfo. Binding the same view again replaces its entry, so a
     * recycled view reports the item it was last bound to.
     */
    private SparseArray clickInfos = new SparseArray();
    private OnItemClickListener<BEAN> itemClickListener;
    private View emptyView;


    public BaseRecyclerAdapter(List<BEAN> list) {
        this.dataList = list;
        registerAdapterDataObserver(new EmptyViewObserver(this));
    }

    final void updateEmptyView() {
        if (emptyView != null) {
            if (getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Visibility is set only on the next data notification, not here.
     */
    public void setEmptyView(View view){
        emptyView=view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item comes from dataList at this index, so position must be below getItemCount.
        bindItem(holder, position, getItem(position));
    }


    public BEAN getItem(int position) {
        return dataList.get(position);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * After an insert the position is always below the new count, so the range change always runs.
     * With 5 items, inserting at 2 gives a count of 6 and rebinds positions 2 to 5 (4 items), so
     * later rows pick up their new positions.
     */
    public void addItem( int position,BEAN item) {
        dataList.add(position,item);
        notifyItemInserted(position);
        if (position != getItemCount()) {
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    /**
     * Removing the last item leaves position equal to the count, so no range change is sent. With
     * 5 items, removing index 1 leaves 4 items and rebinds positions 1 to 3.
     */
    public void removeItem(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        if (position != getItemCount()) {
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    /**
     * The constructor that takes only extras leaves holder and item null, and onClick passes those
     * nulls on.
     */
    class ClickInfo {
        public ClickInfo(Object[] extras) {
            this.extras = extras;
        }

        public ClickInfo(RecyclerView.ViewHolder holder, BEAN item, Object[] extras) {
            this.holder = holder;
            this.item = item;
            this.extras = extras;
        }

        public RecyclerView.ViewHolder holder;
        public BEAN item;
        public Object[] extras;
    }

    public void setItemClickListener(OnItemClickListener<BEAN> listener) {
        itemClickListener = listener;
    }

    protected void bindClick(View view, Object... extras) {
        ClickInfo info = new ClickInfo(extras);
        clickInfos.put(view.hashCode(), info);
        view.setOnClickListener(this);
    }

    protected void bindClick(View view, RecyclerView.ViewHolder holder, BEAN item, Object... extras) {
        ClickInfo clickInfo = new ClickInfo(holder, item, extras);
        clickInfos.put(view.hashCode(), clickInfo);
        view.setOnClickListener(this);
    }

    /**
     * setClickable(false) is needed because setOnClickListener makes the view clickable, and
     * passing null does not undo that.
     */
    protected void unbindClick(View view) {
        clickInfos.remove(view.hashCode());
        view.setOnClickListener(null);
        view.setClickable(false);
    }


    @Override
    public final void onClick(View v) {

        // The lookup uses the same hash code that bindClick used, so the view must have been bound
        // and not unbound since.
        ClickInfo info = (ClickInfo) clickInfos.get(v.hashCode());
        // The subclass hook runs before the external listener.
        onItemClicked(v, info.holder, info.item, info.extras);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, info.holder, info.item, info.extras);
        }
    }

    /**
     * Does nothing by default. Subclasses override it to handle clicks inside the adapter.
     */
    public void onItemClicked(View view, RecyclerView.ViewHolder holder, BEAN item, Object[] extras) {

    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, BEAN item);
}

/*
 * Shows effect items as equal-width cells, each one seventh of the screen width, and keeps one of
 * them selected. setItems replaces the list, picks the item whose id matches the given id (or the
 * first item), scrolls to it and reports it. A tap changes the selection, repaints the old and new
 * cells and reports the new item through EffectSelectListener. Selection is kept both as
 * selectedItem, which binding compares by id, and as selectedPosition, which tap handling uses to
 * find the old cell. The cell at position 0 uses translucent backgrounds instead of the normal
 * ones.
 */
package com.sohu.qianliyanlib.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianliyanlib.model.FuBeanItemModel;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.view.EffectItemView;

import java.util.ArrayList;
import java.util.List;

public class EffectSelectAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_ITEM = 0;

    private RecyclerView recyclerView;

    private int itemWidth;

    private EffectSelectListener listener;

    /**
     * Binding compares ids with this item, so a cell is painted as selected whenever its item has
     * the same id.
     */
    private FuBeanItemModel selectedItem;
    /**
     * Stays -1 until a selection is made; notifySelection ignores negative positions.
     */
    private int selectedPosition = -1;//选中的item

    private List<FuBeanItemModel> items = new ArrayList<>();
    private int screenWidth;

    public EffectSelectAdapter(RecyclerView recyclerView, int screenWidth) {
        this.recyclerView = recyclerView;
        this.screenWidth = screenWidth;
        // Integer division; for example, a screen 1080 pixels wide gives 154-pixel cells.
        this.itemWidth = this.screenWidth / 7;
    }

    public void setItems(List<FuBeanItemModel> items, long selectFuBeanId) {
        this.items.clear();
        // Falls back to 0 when no item matches; if several match, the last one wins because the
        // loop does not stop early.
        int selectedPosition = 0;
        if (ListUtils.isNotEmpty(items)) {
            this.items.addAll(items);

            for (int i = 0; i < this.items.size(); ++i) {
                FuBeanItemModel itemModel = this.items.get(i);
                if (selectFuBeanId == itemModel.baseFuBean.id) {
                    selectedPosition = i;
                }
            }
        }
        // Selection and the listener callback happen before notifyDataSetChanged. With an empty
        // list, selectItem does nothing, and the previous selectedItem stays as it was.
        selectItem(selectedPosition);
        recyclerView.scrollToPosition(selectedPosition);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((EffectItemViewHolder)holder,position);
    }

    public void bindItemView(final EffectItemViewHolder holder, final int position) {
        // The holder's adapter position, not the bound position, is checked against the list size.
        if (holder.getAdapterPosition() < items.size()) {
            if (selectedItem != null && selectedItem.baseFuBean.id == items.get(position).baseFuBean.id) {
                if (holder.getAdapterPosition() == 0) {
                    //无道具的item,根据选中状态，显示白色或者乳白色
                    holder.effectView.setSelectedTranslucentBackground();
                } else {
                    holder.effectView.setSelectedBackground();
                }
            } else {
                if (holder.getAdapterPosition() == 0) {
                    //无道具的item,根据选中状态，显示白色或者乳白色
                    holder.effectView.setUnselectedTranslucentBackground();
                } else {
                    holder.effectView.setUnselectedBackground();
                }
            }

            holder.effectView.setItemFuBean(items.get(holder.getAdapterPosition()));
            // Tapping the selected item does nothing. The old row is repainted directly while it is
            // on screen; otherwise it is marked changed, so a cached row is bound again when it comes back.
            holder.effectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the item that is already selected are ignored.
                    if (selectedItem == null || selectedItem.baseFuBean.id != items.get(position).baseFuBean.id) {
                        EffectItemViewHolder oldSelectedHolder = (EffectItemViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                        if (oldSelectedHolder != null){
                            if (selectedPosition == 0) {
                                //无道具的item,根据选中状态，显示白色或者乳白色
                                oldSelectedHolder.effectView.setUnselectedTranslucentBackground();
                            } else {
                                oldSelectedHolder.effectView.setUnselectedBackground();
                            }
                        } else {
                            notifyItemChanged(selectedPosition);
                        }

                        int adapterPosition = holder.getAdapterPosition();
                        // If the holder no longer has an adapter position, the tap stops here,
                        // after the old cell has already been repainted as unselected.
                        if (adapterPosition == RecyclerView.NO_POSITION) return;
                        selectedItem = items.get(adapterPosition);
                        // The background variant is chosen from the position captured at bind
                        // time, while the selection uses the current adapter position.
                        if (position == 0) {
                            //无道具的item,根据选中状态，显示白色或者乳白色
                            holder.effectView.setSelectedTranslucentBackground();
                        } else {
                            holder.effectView.setSelectedBackground();
                        }
                        notifySelection(adapterPosition);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public EffectItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EffectItemViewHolder(new EffectItemView(parent.getContext(), this.itemWidth));
    }

    class EffectItemViewHolder extends RecyclerView.ViewHolder {
        EffectItemView effectView;

        public EffectItemViewHolder(View itemView) {
            super(itemView);
            effectView = (EffectItemView) itemView;
        }
    }

    private void selectItem(int selectedPosition) {
        // Out-of-range positions are ignored, which leaves the current selection as it is.
        if (ListUtils.isNotEmpty(this.items) && selectedPosition < this.items.size()) {
            selectedItem = items.get(selectedPosition);
            notifySelection(selectedPosition);
        }
    }

    /**
     * Stores the position, and calls the listener only if one is set and the position is within
     * the list.
     */
    private void notifySelection(int selectedPosition) {
        if (selectedPosition < 0) {
            return;
        }
        this.selectedPosition = selectedPosition;
        if (listener != null && items.size() > selectedPosition) {
            listener.onItemSelected(items.get(selectedPosition), selectedPosition);
        }
    }

    public void setListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    public interface EffectSelectListener {
        void onItemSelected(FuBeanItemModel selectedItem, int position);
    }
}

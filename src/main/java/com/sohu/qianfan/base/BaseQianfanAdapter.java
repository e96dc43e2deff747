/*
 * Quick-adapter base that sets a default load-more view, turns load-more on only once the list is
 * longer than one screen, and drops repeated taps. attachLoadMore first switches load-more off,
 * then a layout listener enables it as soon as the last completely visible item is not the last
 * item. The click setters wrap the caller's listener in a one-second filter, and the listener is
 * removed again when the adapter leaves its RecyclerView.
 */
package com.sohu.qianfan.base;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ui.loadmore.DefaultLoadMoreView;

public abstract class BaseQianfanAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Taps that come this many milliseconds or fewer after the last accepted tap of the same kind
     * are dropped.
     */
    public final int clickIntervalMs = 1000;//单位：毫秒
    public long lastItemClickTime = 0;
    public long lastItemChildClickTime = 0;

    public boolean itemClickEnabled = true;//是否开启item防重复点击，默认开启
    public boolean itemChildClickEnabled = true;//是否开启itemChild防重复点击，默认开启

    public OnItemChildClickListener itemChildClickListener;
    public OnItemClickListener itemClickListener;

    public View.OnLayoutChangeListener layoutChangeListener;

    public BaseQianfanAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        // Every constructor ends here, so each adapter starts with the default load-more view.
        setLoadMoreView(new DefaultLoadMoreView());
    }

    public BaseQianfanAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQianfanAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Does nothing without a RecyclerView or a layout manager, and adds at most one layout
     * listener until onDetachedFromRecyclerView clears it.
     */
    public void attachLoadMore(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        setEnableLoadMore(false);
        if (layoutChangeListener == null) {
            recyclerView.addOnLayoutChangeListener(layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // GridLayoutManager extends LinearLayoutManager, so grids take this branch as
                    // well; any other layout manager never enables load-more.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastItemPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Enables load-more once the last completely visible position + 1 differs from the item count. For
                        // example, 20 items with it at 9 gives 10, which is not 20. With 5 items
                        // and it at 4 it stays off.
                        if (lastItemPos + 1 != getItemCount()) {
                            setEnableLoadMore(true);
                        }
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                        // With 2 spans reporting [18, 19], lastPos is 19, and with 20 items 19 + 1
                        // equals the count, so load-more stays off.
                        int lastPos = getTheBiggestNumber(lastPositions);
                        if (lastPos + 1 != getItemCount()) {
                            setEnableLoadMore(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the largest entry, or -1 for a null or empty array; [3, 7, 5] gives 7, and [-1, -1]
     * (nothing completely visible) gives -1.
     */
    public final int getTheBiggestNumber(int[] numbers) {
        int tmp = -1;
        if (numbers == null || numbers.length == 0) {
            return tmp;
        }
        for (int num : numbers) {
            if (num > tmp) {
                tmp = num;
            }
        }
        return tmp;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (layoutChangeListener != null) {
            // Clearing the field lets a later attachLoadMore register a fresh listener.
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
    }

    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        // The wrapper reads this field at click time, so a null listener still updates the
        // timestamp but calls nothing.
        itemChildClickListener = listener;
        super.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //非重复点击控制
                if (itemChildClickEnabled && System.currentTimeMillis() - lastItemChildClickTime <= clickIntervalMs) {
                    return;
                }
                lastItemChildClickTime = System.currentTimeMillis();
                if (itemChildClickListener != null) {
                    itemChildClickListener.onItemChildClick(adapter, view, position);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        itemClickListener = listener;
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //非重复点击控制
                if (itemClickEnabled && System.currentTimeMillis() - lastItemClickTime <= clickIntervalMs) {
                    return;
                }
                lastItemClickTime = System.currentTimeMillis();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    public void setItemChildClickEnabled(boolean itemChildClickEnabled) {
        this.itemChildClickEnabled = itemChildClickEnabled;
    }

    public void setItemClickEnabled(boolean itemClickEnabled) {
        this.itemClickEnabled = itemClickEnabled;
    }

    public void clearData() {
        // Empties the backing list in place and redraws every row.
        if (getData() != null) {
            this.getData().clear();
            this.notifyDataSetChanged();
        }
    }
}

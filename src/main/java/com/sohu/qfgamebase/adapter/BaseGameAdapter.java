/*
 * Wraps item and child click listeners with a one-second debounce, and can hold back load-more
 * until the list is longer than the screen. Each setter stores the caller's listener and registers
 * a wrapper that drops a click arriving within clickIntervalMs of the last forwarded one.
 * enableLoadMoreOnLayout turns load-more off and adds a layout listener that turns it back on once
 * the last item is not completely visible; onDetachedFromRecyclerView removes that listener so a
 * later call can add it again.
 */
package com.sohu.qfgamebase.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseGameAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * One window shared by both click kinds; each kind keeps its own timestamp.
     */
    private final int clickIntervalMs = 1000;
    private long lastItemClickTime = 0;
    private long lastItemChildClickTime = 0;

    private boolean clickDebounce = true;
    private boolean childClickDebounce = true;

    //recyclerview宽高变化回调
    private View.OnLayoutChangeListener layoutChangeListener;

    public BaseGameAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public BaseGameAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseGameAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    //对click事件加以包装，限制重复点击
    private OnItemClickListener itemClickListener;
    //开启防抖动
    public void setClickDebounce(boolean clickDebounce) {
        this.clickDebounce = clickDebounce;
    }
    /**
     * The wrapper reads the field at click time, so passing null installs a wrapper that forwards
     * nothing. With debounce on, clicks at 0, 800 and 1200 ms forward the first and third: the
     * dropped click at 800 does not reset the timer, and 1200 exceeds 1000.
     */
    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.itemClickListener = listener;
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!clickDebounce) {
                    // The time is recorded even without debounce, so turning debounce on later
                    // measures from the last forwarded click.
                    lastItemClickTime = System.currentTimeMillis();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, view, position);
                    }
                } else {
                    if (System.currentTimeMillis() - lastItemClickTime > clickIntervalMs) {
                        lastItemClickTime = System.currentTimeMillis();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(adapter, view, position);
                        }
                    }
                }
            }
        });
    }

    private OnItemChildClickListener itemChildClickListener;
    //开启防抖动
    public void setChildClickDebounce(boolean childClickDebounce) {
        this.childClickDebounce = childClickDebounce;
    }
    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
        // Same scheme as item clicks but with its own timestamp, so an item click never blocks a
        // child click.
        super.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!childClickDebounce) {
                    lastItemChildClickTime = System.currentTimeMillis();
                    if (itemChildClickListener != null) {
                        itemChildClickListener.onItemChildClick(adapter, view, position);
                    }
                } else {
                    if (System.currentTimeMillis() - lastItemChildClickTime > clickIntervalMs) {
                        lastItemChildClickTime = System.currentTimeMillis();
                        if (itemChildClickListener != null) {
                            itemChildClickListener.onItemChildClick(adapter, view, position);
                        }
                    }
                }
            }
        });
    }

    public void enableLoadMoreOnLayout(RecyclerView recyclerView) {
        if(recyclerView == null) return;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // Load-more starts disabled; the listener below only ever turns it on, never off.
        setEnableLoadMore(false);
        // Only the first call registers a listener; later calls, even with another RecyclerView,
        // add nothing, and the existing listener keeps the layout manager it captured.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        // A last fully visible position plus one that differs from the item count
                        // means the content overflows: 20 items with position 7 last fully shown
                        // gives 8, not 20. Other layout managers leave load-more off.
                        if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() + 1 != getItemCount()) {
                            setEnableLoadMore(true);
                        }
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager sgl = (StaggeredGridLayoutManager) layoutManager;
                        int[] positions = new int[sgl.getSpanCount()];
                        sgl.findLastCompletelyVisibleItemPositions(positions);
                        int last = findLastVisiblePosition(positions);
                        if (last + 1 != getItemCount()) {
                            setEnableLoadMore(true);
                        }
                    }
                }
            };
            recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * Largest position across the spans, e.g. 7 for {4, 7, 5}; -1 for a null or empty array, which
     * then compares as 0 against the item count.
     */
    private int findLastVisiblePosition(int[] lastVisiblePositions) {
        int last = -1;
        if (lastVisiblePositions == null || lastVisiblePositions.length == 0) return last;
        for (int position : lastVisiblePositions) {
            last = position > last ? position : last;
        }
        return last;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (layoutChangeListener != null) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
            // Clearing the reference lets a later enableLoadMoreOnLayout register a fresh
            // listener.
            layoutChangeListener = null;
        }

    }

    public void clearData() {
        // Empties the existing list in place rather than replacing it, then refreshes all rows.
        if (getData() != null) {
            getData().clear();
            notifyDataSetChanged();
        }
    }

}

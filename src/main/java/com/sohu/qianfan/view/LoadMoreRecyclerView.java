/*
 * Adds a load-more callback to a RecyclerView. A scroll listener, registered in the constructor,
 * watches a LinearLayoutManager's last visible item and calls the listener once the user scrolls
 * forward to within threshold items of the end. After that, the loading flag blocks further calls
 * until resetLoading is called. Nothing fires until setLoadable(true) has been called.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *RecyclerView 加载更多
 */

public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    //马上就要到底部，即加载更多
    public int threshold = 4;
    //最后的位置
    public int lastPosition;
    //是否滚动
    public boolean scrolling = false;
    //是否加载
    public boolean loading = false;
    //是否加载更多
    public boolean loadable = false;
    //加载更多的接口回调
    public OnLoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addScrollListener();
    }

    /**
     * Must be called once a load finishes; otherwise no further load-more callbacks fire.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public final void addScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // scrolling stays true from a drag until the list goes idle. The settling state
                // leaves it set, so a fling that follows a drag still counts.
                if (newState == SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } else if (newState == SCROLL_STATE_IDLE) {
                    scrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped for other layout managers and for scrolls that don't begin with a drag.
                if (loadable && getLayoutManager() instanceof LinearLayoutManager && scrolling) {
                    LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                    int index = manager.findLastVisibleItemPosition();
                    int total = manager.getItemCount();
                    // Only forward movement of the last visible position can trigger a load. With
                    // 20 items and threshold 4, reaching index 16 fires once.
                    if (index > lastPosition) {
                        if (index >= total - threshold) {
                            if (!loading) {
                                // Set before calling out, and set even when no listener is
                                // attached.
                                loading = true;
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    } else if (index < lastPosition) {
                        lastPosition = index;
                    }
                    // Records the current position so the next scroll event compares against it.
                    lastPosition = index;
                }
            }
        });
    }

    /**
     * Sets threshold, the number of items from the end at which loading starts.
     */
    public void setCrisis(int crisis) {
        this.threshold = crisis;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }
}

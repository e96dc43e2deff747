// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: the load-more row, showing loading, failed or the end.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holds the load-more row's status and, in convert, shows the child view that matches it while
 * setting the others GONE, skipping any id of 0. simple() builds a default row in code instead of
 * inflating a layout.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        // Here STATUS_DEFAULT shows the loading text, while in the library the default status
        // hides all three views.
        show(holder, getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING || mLoadMoreStatus == STATUS_DEFAULT);
        show(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END && !mLoadMoreEndGone);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0 && holder.getView(viewId) != null) {
            holder.getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || mLoadMoreEndGone;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** The row's view: the layout that getLayoutId names. */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getLayoutId(), parent, false);
    }

    /** The row used when the app sets none: three lines of text, built in code. */
    public static LoadMoreView simple() {
        return new LoadMoreView() {
            private final int loading = View.generateViewId();
            private final int fail = View.generateViewId();
            private final int end = View.generateViewId();

            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            protected int getLoadingViewId() {
                return loading;
            }

            @Override
            protected int getLoadFailViewId() {
                return fail;
            }

            @Override
            protected int getLoadEndViewId() {
                return end;
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                FrameLayout row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (40 * parent.getResources().getDisplayMetrics().density)));
                row.addView(text(row, loading, "正在加载..."));
                row.addView(text(row, fail, "加载失败，请点我重试"));
                row.addView(text(row, end, "没有更多数据"));
                return row;
            }

            private TextView text(ViewGroup row, int id, String words) {
                TextView view = new TextView(row.getContext());
                view.setId(id);
                view.setText(words);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        };
    }
}

/*
 * Shows a horizontal row of at most maxItemCount item views, created once through an Adapter, and
 * binds their data lazily. On each layout the first firstShowCount items get their data at once.
 * The rest are bound when scrolling first brings their stored x range into a window one screen
 * wide starting at the scroll position, and showListener is told each time. onFinishInflate wraps
 * any XML children in a horizontal container and creates the views, itemBounds and shown maps, all
 * keyed by item index, so it must run before setAdapter.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import app.runtime.DeviceInfo;

public class QFHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = QFHorizontalScrollView.class.getSimpleName();
    public LinearLayout container;

    public int maxItemCount = 5;
    public int firstShowCount = 3;

    public int screenWidth;
    public int itemSnap;

    public Adapter adapter;
    public SparseArray<View> views;
    public SparseArray<ItemBounds> itemBounds;
    public SparseArray<Boolean> shown;

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public void setFirstShowCount(int firstShowCount) {
        this.firstShowCount = firstShowCount;
    }

    /**
     * Item View 间隔
     */
    public void setItemSnap(int itemSnap) {
        this.itemSnap = itemSnap;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // HorizontalScrollView takes a single child, so any children inflated from XML are moved
        // into one horizontal LinearLayout.
        if (container == null) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                removeView(view);
                container.addView(view);
            }
            addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (views == null) {
            views = new SparseArray<>();
            itemBounds = new SparseArray<>();
            shown = new SparseArray<>();
        }
        // Screen width serves as the visible window width in onScrollChanged.
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only indexes that have both a created view and an adapter item are checked.
        for (int i = 0, count = Math.min(adapter.getCount(), views.size()); i < count; i++) {
            int rightPos = (l + screenWidth);
            ItemBounds bound = itemBounds.get(i);
            // An item counts as visible if its range overlaps [l, l + screenWidth]. Example: l 300
            // and screen width 1080 give 300..1380, so an item at 1200..1500 is visible.
            if (bound.left <= rightPos && bound.right >= l) {
                // Binding and the show callback happen only when an item goes from hidden to
                // visible, so staying in view fires nothing more.
                if (!shown.get(i)) {
                    View view = views.get(i);
                    view.setVisibility(VISIBLE);
                    bindItem(view, i);
                    if (null != showListener) {
                        showListener.onItemShown(i, view);
                    }
                }
                shown.put(i, true);
            } else {
                shown.put(i, false);
            }
        }
    }

    public final void layoutItems() {
        if (adapter == null) {
            return;
        }
        scrollTo(0, getScrollY());
        // Item views are created only while the container holds fewer than maxItemCount children;
        // later calls reuse them.
        if (container.getChildCount() < maxItemCount) {
            // Measuring with spec 0 (UNSPECIFIED) gives the width of children already in the
            // container, which is where the first item starts.
            container.measure(0, 0);
            int beginPosition = container.getMeasuredWidth();
            for (int i = 0; i < maxItemCount; i++) {
                View view = adapter.createItemView(this, i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (itemSnap > 0) {
                    layoutParams.setMargins(0, 0, itemSnap, 0);
                }
                // Bounds come from layoutParams.width after bindItemView, so they match the item
                // only if bindItemView sets a fixed width. Example: start 0, width 300, itemSnap
                // 20 gives item 0 at 0..300 and item 1 starting at 320.
                adapter.bindItemView(view, layoutParams, i);
                container.addView(view, layoutParams);
                views.put(i, view);
                beginPosition = beginPosition + layoutParams.leftMargin;
                int endPosition = beginPosition + layoutParams.width;
                itemBounds.put(i, new ItemBounds(beginPosition, endPosition));
                beginPosition = endPosition + layoutParams.rightMargin;
                shown.put(i, false);
            }
        }
        // Needs views to hold maxItemCount entries. Items past the adapter count are hidden, and
        // the first firstShowCount real items are bound and marked shown.
        for (int i = 0; i < maxItemCount; i++) {
            if (i < adapter.getCount()) {
                views.get(i).setVisibility(VISIBLE);
            } else {
                views.get(i).setVisibility(GONE);
            }
            if (i < adapter.getCount() && i < firstShowCount) {
                bindItem(views.get(i), i);
                shown.put(i, true);
            }
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        layoutItems();
    }

    /**
     * The ViewHolder is kept in the view's tag, so views found once are reused on later binds.
     */
    public final void bindItem(View view, final int position) {
        ViewHolder holder;
        if (view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        adapter.bindViewHolder(holder, position);
    }

    public static class ViewHolder {

        public View itemView;
        public SparseArray<View> views;

        public ViewHolder(View itemView) {
            views = new SparseArray<>();
            this.itemView = itemView;
        }

        /**
         * Caches each lookup by id; the cast to T is unchecked, so a wrong type fails at the
         * caller.
         */
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }

    public static abstract class Adapter<T> {

        public int layoutId;
        public List<T> items;

        /**
         * With layoutId 0 the field stays 0, so createItemView must then be overridden to supply
         * views.
         */
        public Adapter(@LayoutRes int layoutId, @Nullable List<T> items) {
            this.items = items == null ? new ArrayList<>() : items;
            if (0 != layoutId) {
                this.layoutId = layoutId;
            }
        }

        public Adapter(@Nullable List<T> items) {
            this(0, items);
        }

        public Adapter(@LayoutRes int layoutId) {
            this(layoutId, null);
        }

        public T getItem(int position) {
            if (null == items) {
                return null;
            }
            return items.get(position);
        }

        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public List<T> getItems() {
            return items;
        }

        public void bindViewHolder(ViewHolder holder, final int position) {
            convert(holder, items.get(position), position);
        }

        public View createItemView(View parentView, int position) {
            return LayoutInflater.from(parentView.getContext()).inflate(layoutId, null, false);
        }

        public abstract void convert(ViewHolder holder, T t, final int position);

        public abstract void bindItemView(View view, LinearLayout.LayoutParams layoutParams, final int position);

        /**
         * A null list is ignored; the new list only shows after setAdapter or layoutItems runs
         * again.
         */
        public void setItems(List<T> items) {
            if (null == items) {
                return;
            }
            this.items = items;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    public QFHorizontalScrollView(Context context) {
        super(context);
    }

    public QFHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QFHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QFHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ItemShowListener showListener;

    /**
     * Replays onItemShown for items already marked shown, so a listener set after layout still
     * hears about them.
     */
    public void setShowListener(ItemShowListener showListener) {
        this.showListener = showListener;
        if (null != showListener && adapter != null && shown != null) {
            for (int i = 0, count = Math.min(adapter.getCount(), views.size()); i < count; i++) {
                if (shown.get(i)) {
                    showListener.onItemShown(i, views.get(i));
                }
            }
        }
    }

    public interface ItemShowListener {

        void onItemShown(int position, View view);

    }

    /**
     * An item's horizontal start and end, in container coordinates, as worked out in layoutItems.
     */
    public class ItemBounds {

        public int left;
        public int right;

        public ItemBounds(int left, int right) {
            this.left = left;
            this.right = right;
        }
    }
}

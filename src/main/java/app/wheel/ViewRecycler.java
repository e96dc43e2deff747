/*
 * Keeps two caches of wheel item views taken off screen so that WheelView can reuse them: one for
 * views of real items and one for padding positions outside the data range. recycleItems removes
 * each child the filter rejects and files it by item index through recycleView. getItem and
 * getEmptyItem later hand the views back oldest first, or return null when the cache is empty.
 */
package app.wheel;

import android.view.View;
import android.widget.LinearLayout;

import com.kankan.widget.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 */
public class ViewRecycler {

    public WheelView wheel;

    /**
     * 普通样式的view缓存
     */
    public List<View> items;

    /**
     * 空样式的view容器
     */
    public List<View> emptyItems;

    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Lists are created lazily, so callers must store the returned list back in their field.
     */
    public final List<View> addToCache(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Clears all items
     */
    public void clearAll() {
        if (items != null) {
            items.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    /**
     * 从缓存弹出view
     */
    public final View popView(List<View> cache) {
        if (cache != null && cache.size() > 0) {
            View view = cache.get(0);
            cache.remove(0);
            return view;
        }
        return null;
    }


    /**
     * 根据itemfilter,回收所有不显示的item，以备复用
     * @return 算出的滚动偏移量
     */
    public int recycleItems(LinearLayout layout, int firstItem,
                             WheelItemFilter itemsFilter) {
        int index = firstItem;
        // i advances only when a child is kept, because removeViewAt shifts the next child into
        // slot i, while index advances for every child. Example: with firstItem 5 and the filter
        // rejecting only item 5, child 0 is removed, firstItem becomes 6 and items 6 onward stay.
        // Leading rejected items move firstItem, and trailing ones do not.
        for (int i = 0; i < layout.getChildCount();) {
            if (!itemsFilter.accept(index)) {
                View v1 = layout.getChildAt(i);
                recycleView(v1, index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++; // 滚动偏移量增加
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * 回收指定view，添加到合适的容器
     * @param view the view to recycle
     * @param index the index of view items
     */
    public final void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        // A non-cyclic wheel treats indexes outside 0..count-1 as padding. A cyclic wheel files
        // them as normal items; for example, index -3 with 10 items goes to items.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // empty items
            emptyItems = addToCache(view, emptyItems);
        } else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            items = addToCache(view, items);
        }
    }

    /**
     * 从缓存中获取view，若没有可复用的空view，则返回null
     * @return the empty view
     */
    public View getEmptyItem() {
        return popView(emptyItems);
    }

    /**
     * 从缓存中获取view,若无缓存，返回null
     * @return the next view
     */
    public View getItem() {
        return popView(items);
    }
}

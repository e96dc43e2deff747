package wheel;

import android.view.View;
import android.widget.LinearLayout;

import com.sohu.qianfan.live.module.turntable.view.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 */
public class WheelRecycler {
    // Cached items
    public List<View> items;
    // Cached empty items
    public List<View> emptyItems;
    // Wheel view
    public WheelView wheel;
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    // Recycles and removes the views of items outside the specified range.
    // Returns the index of the first item left in the layout.
    public int removeOutOfRangeViews(LinearLayout layout, int firstItem, ItemsRange adapter) {
        int firstIndex = firstItem;
        // A removed child moves the next one into slot i, so i advances only for kept views, while
        // firstItem advances on every pass. firstIndex grows only for removals at slot 0: items
        // 3..7 with range 5..7 remove 3 and 4 and return 5.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!adapter.contains(firstItem)) {
                // Recycle the view of an item outside the range.
                recycleView(layout.getChildAt(i), firstItem);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstIndex++;
                }
            } else {
                i++;
            }
            firstItem++;
        }
        return firstIndex;
    }

    /**
     * Adds view for some item to recycle.
     *
     * @param view the view to be recycled
     * @param index the index of view
     */
    public final void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        // A non-cyclic wheel puts out-of-range views in the empty cache. A cyclic wheel wraps the
        // index into 0..count-1, so -1 with 5 items becomes 4.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // empty view, save it
            emptyItems = addViewToList(view, emptyItems);
        } else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            items = addViewToList(view, items);
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    public final List<View> addViewToList(View view, List<View> cache) {
        // Cache lists are created on first use, so the caller must keep the returned list.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    // Returns cached view for empty item.
    public View getEmptyItem() {
        return removeFirstView(emptyItems);
    }

    // Returns cached view for usual item.
    public View getRecycledItem() {
        return removeFirstView(items);
    }

    // Returns first view from specified cache list.
    public final View removeFirstView(List<View> list) {
        // Null means nothing is cached, either because the list was never created or because it is
        // empty.
        if (list != null && list.size() > 0) {
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }

    // Clears wheel cache.
    public void clearViews() {
        if (items != null) {
            items.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }
}

/*
 * Pads the item list so a pager can wrap around: a copy of the last item goes first and a copy of
 * the first goes last.
 */
package view.pager;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 强制循环滚动 ViewPager 的适配器。
 */
public abstract class InfinitePagerAdapter<T> extends PageWidthPagerAdapter {

    public List<T> items;

    public InfinitePagerAdapter(List<T> items) {
        setItems(items);
    }

    /**
     * The same list object is reused. [A,B,C] becomes [C,A,B,C,A], a single item stays unpadded,
     * and null or empty input leaves the list empty.
     */
    public final void setItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        if (items == null || items.size() == 0) {
            return;
        }
        if (items.size() > 1) {
            this.items.add(items.get(items.size() - 1));
            this.items.addAll(items);
            this.items.add(items.get(0));
        } else {
            this.items.addAll(items);
        }
    }

    public void updateItems(List<T> items) {
        setItems(items);
        notifyDataSetChanged();
    }
}

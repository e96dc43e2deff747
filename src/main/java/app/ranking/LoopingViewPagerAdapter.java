/*
 * Feeds a pager from a list of ViewProvider items. When looping is on, it reports 100 times the
 * item count so swiping keeps cycling through the same items. toRealPosition maps any pager
 * position back to an index in items.
 */
package app.ranking;

import android.view.View;
import android.view.ViewGroup;

import app.ui.widget.ViewProvider;
import ui.RecyclingPagerAdapter;

import java.util.ArrayList;

/**
 * @Description : 可循环的viewpager布局的适配器
 */

public class LoopingViewPagerAdapter extends RecyclingPagerAdapter {

    public ArrayList<ViewProvider> items = new ArrayList<>();
    public boolean loopEnabled = true;

    public <T extends ViewProvider> void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean enable) {
        loopEnabled = enable;
        notifyDataSetChanged();
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup container) {
        // convertView is ignored; each page is whatever view the provider at the mapped index
        // returns.
        return items.get(toRealPosition(position)).getView();
    }

    @Override
    public int getCount() {
        // For example, 3 items give 300 pages while looping and 3 pages otherwise.
        return loopEnabled ? getItemCount() * 100 : getItemCount();
    }

    public int toRealPosition(int position) {
        // For example, position 7 with 3 items maps to 7 % 3 = 1. With looping on, items must be
        // non-empty here, since a count of 0 makes the modulo divide by zero.
        return loopEnabled ? position % getItemCount() : position;
    }

    public int getItemCount() {
        return items.size();
    }
}

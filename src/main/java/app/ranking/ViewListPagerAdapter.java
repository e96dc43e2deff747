/*
 * Shows a SparseArray of views keyed by page position, adding a page's view to the container on
 * instantiate and removing it on destroy. The view itself is the page key, so isViewFromObject is
 * a plain identity test.
 */
package app.ranking;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 视图列表的ViewPager适配器
 */

public class ViewListPagerAdapter extends PagerAdapter {
    /**
     * Must be set through setViews before the pager asks for getCount. Keys are expected to be 0
     * to count-1, since pages are looked up by position.
     */
    public SparseArray<View> views;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view is added and returned, and isViewFromObject relies on that identity.
        container.addView(views.get(position));
        return views.get(position);

    }

    public SparseArray<View> getViews() {
        return views;
    }

    public void setViews(SparseArray<View> views) {
        this.views = views;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // size() counts the stored entries, not the highest key, so gaps in the keys would leave
        // positions with no view.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}

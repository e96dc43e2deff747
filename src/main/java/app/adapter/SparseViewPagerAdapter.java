/*
 * Serves pages from a SparseArray of prebuilt views, using the pager position as the key.
 * instantiateItem adds the view to the pager and returns the view itself as the page key, which is
 * why isViewFromObject compares by identity. setViews must be called before the pager asks for its
 * count.
 */
package app.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;

public class SparseViewPagerAdapter extends PagerAdapter {

    protected SparseArray<View> views;

    public void setViews(SparseArray<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // removes the page view when the pager releases it
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }
}

/*
 * Hands ViewPager views that already exist instead of building them, and reads both public fields
 * anew on every call. Pages are chosen by index, not by key.
 */
package com.sohu.qianfan.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 以 View 为页的 ViewPager 适配器：第 i 页是 views 中第 i 个键对应的 View，标题取 titles 中同一键
 */
public class RankingPagerAdapter extends PagerAdapter {

    public SparseArray<View> views;
    public SparseArray<String> titles;

    public RankingPagerAdapter(SparseArray<View> views, SparseArray<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null views array means no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.valueAt(position);
        // The view is added only when it is not already in this container, so a page that was kept
        // is not added a second time.
        if (view.getParent() != container) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array, or a key missing from it, gives a null title.
        return titles == null ? null : titles.get(views.keyAt(position));
    }
}

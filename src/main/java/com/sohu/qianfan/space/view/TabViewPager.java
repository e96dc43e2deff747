/*
 * Stacks a tab strip above a ViewPager in one vertical layout and keeps the two in step. Every
 * constructor ends in init, which builds the children in a fixed order and reads the strip height
 * and background from styled attributes. setAdapter must be called after that. It gives the pager
 * its pages and builds a navigator whose titles and ids come from the same adapter. Clicking a
 * title selects its page, and ViewPagerHelper passes pager scrolling back to the indicator.
 */
package com.sohu.qianfan.space.view;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import com.sohu.qianfan.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;


import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.space.pager.SpaceFragmentAdapter;

import androidx.core.content.ContextCompat;

public class TabViewPager extends LinearLayout {
    private ViewPager viewPager;
    private MagicIndicator indicator;

    private int backgroundColor;
    /**
     * Strip height in pixels. The 50 is kept only when the layout gives no value for the dimension
     * read in init.
     */
    private int tabHeight = 50;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);

        viewPager = new ViewPager(context);
        // With fixed ids, the pager and strip can be found by id, and the framework can save and
        // restore their view state.
        viewPager.setId(R.id.space_viewpager);
        indicator = new MagicIndicator(context);
        indicator.setId(R.id.space_strip);

        // Index 1 of the PagerSlidingTabStrip styleable is read as the strip height in pixels and
        // index 0 as the strip colour, which defaults to opaque white; the array is recycled once
        // both are read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        tabHeight = a.getDimensionPixelSize(1, tabHeight);
        backgroundColor = a.getColor(0, 0xFFFFFFFF);
        a.recycle();

        indicator.setBackgroundColor(backgroundColor);

        // fillViewport stretches the indicator to the full height of the scroll view, which is
        // tabHeight once added below.
        NestedScrollView scrollView = new NestedScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        View topDivider = new View(context);
        topDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_e5e5e5));
        // Children are added in display order: a 1px divider, the strip at tabHeight, a 4px
        // divider, then the pager, which fills the rest; -1 is MATCH_PARENT.
        addView(topDivider, new LayoutParams(-1, 1));

        addView(scrollView, new LayoutParams(-1, tabHeight));

        View bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        addView(bottomDivider, new LayoutParams(-1, 4));

        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call builds a new navigator. getCount asks the adapter each time it runs and does not
     * keep a copy of the count.
     */
    public void setAdapter(final SpaceFragmentAdapter adapter) {
        viewPager.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorAnimationPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each title view takes its page's id from the adapter, so a tab can be found by
                // the id of the page it selects.
                colorAnimationPagerTitleView.setId(adapter.getPageId(index));
                colorAnimationPagerTitleView.setText(adapter.getPageTitle(index));
                colorAnimationPagerTitleView.setNormalColor(ContextCompat.getColor(getContext(), R.color.common_999999));
                colorAnimationPagerTitleView.setSelectedColor(ContextCompat.getColor(getContext(), R.color.common_333333));
                colorAnimationPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured separately for each title, so each click selects that
                        // title's own page.
                        TabViewPager.this.viewPager.setCurrentItem(index);
                    }
                });
                return colorAnimationPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.app_theme));
                return indicator;
            }
        });

        // The navigator must be set before binding, so that pager scrolls and selections move the
        // line and recolour the titles.
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public TabViewPager(Context context) {
        this(context, null);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Height of the strip alone, in pixels, without the two dividers around it.
     */
    public int getTabHeight() {
        return tabHeight;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}

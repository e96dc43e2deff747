/*
 * Builds a two-tab pager whose tab strip and pages are set up in initData, after initView has
 * found the indicator and pager views. initIndicator fills the title list from isMyShip and builds
 * a navigator whose tab clicks report a stat and switch the pager, and bindPageListener feeds
 * pager events back into the indicator. initPages stores two list fragments under keys 0 and 1 in
 * the shared map, hands the map to the adapter and tells the hosting activity's header pager which
 * page scrolls. Every later page selection repeats that last step, so map keys must equal pager
 * positions.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.StatReporter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.FragmentTabAdapter;
import com.sohu.qianfan.base.view.headervp.HeaderVpHelper;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PirateRedPacketPageFragment extends BasePirateRedPacketChildFragment {
    public static final String TAG = PirateRedPacketPageFragment.class.getSimpleName();

    private MagicIndicator indicator;
    private ViewPager viewPager;

    private List<String> titles = new ArrayList<>();    // 页面tab标题
    /**
     * Keyed by pager position, because updateActivityScroll looks a page up by the position the
     * pager reports, so keys must run 0, 1, … in tab order.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();

    private FragmentTabAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pirate_red_packet_indicator, container, false);
    }

    @Override
    public void initView(View root) {
        indicator = (MagicIndicator) root.findViewById(R.id.indicator);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's references to the page fragments once this fragment is destroyed.
        fragments.clear();
    }

    @Override
    public void initData() {
        // Both steps use the views found in initView, so initView must have run first; the
        // indicator is also wired to the pager before the pager receives its adapter.
        initIndicator();
        initPages();
    }

    /**
     * 初始化indicator
     */
    private void initIndicator() {
        // getCount returns the size of titles, so the strip shows as many tabs as are added here:
        // two in either branch, matching the two pages put in initPages.
        if (isMyShip) {
            titles.add("我抢过的");
            titles.add("抢过我的");
        } else {
            titles.add("TA抢过的");
            titles.add("抢过TA的");
        }
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the full width instead of laying them out
        // in a scrolling row.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Index 0 and index 1 each report their own stat event before switching;
                        // any other index only switches.
                        switch (index) {
                            case 0:
                                StatReporter.report(107039, 107, null);
                                break;
                            case 1:
                                StatReporter.report(107041, 107, null);
                                break;
                            default:
                                break;
                        }
                        // false switches without the slide animation; the pager's change listener
                        // then moves the indicator and updates the activity's scroll container.
                        viewPager.setCurrentItem(index, false);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set on the next line, not at
                // the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_104));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                indicator.setYOffset(context.getResources().getDimension(R.dimen.px_4));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // After the navigator is attached, pager scroll events are forwarded into it so the
        // underline tracks swipes as well as tab clicks.
        bindPageListener(indicator, viewPager);
    }

    /**
     * 初始化页面
     */
    private void initPages() {
        // Keys 0 and 1 match title indices 0 and 1, so a tab click and updateActivityScroll
        // address the same list.
        fragments.put(0, BasePirateRedPacketPageListFragment.newFragment(PirateRedPacketMyRobFragment.class, isMyShip, userId));
        fragments.put(1, BasePirateRedPacketPageListFragment.newFragment(PirateRedPacketRobMyFragment.class, isMyShip, userId));
        adapter = new FragmentTabAdapter(getContext(), getChildFragmentManager(), fragments);
        adapter.setUserId(userId);
        adapter.setMyShip(isMyShip);
        viewPager.setAdapter(adapter);
        // The starting page's scroll container is set directly here, since the change listener
        // only reacts to later selections.
        updateActivityScroll(0);
    }

    /**
     * 绑定页面监听同步indicator
     */
    private void bindPageListener(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the raw scroll progress through so the underline slides between tabs
                // during a drag.
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                magicIndicator.onPageSelected(position);
                // Each selection makes the newly shown list the container that the activity's
                // header pager scrolls.
                updateActivityScroll(position);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 更新activity滑动的容器
     */
    private void updateActivityScroll(int position) {
        // Assumes the host is PirateRedPacketActivity, since any other host fails this cast; a
        // null activity after detaching skips the update.
        PirateRedPacketActivity activity = (PirateRedPacketActivity) getActivity();
        if (activity != null) {
            // Each page fragment must implement ScrollableContainer or this cast fails; a position
            // with no entry in the map yields null.
            HeaderVpHelper.ScrollableContainer scrollableContainer = (HeaderVpHelper.ScrollableContainer) fragments.get(position);
            activity.getHeaderViewPager().setCurrentScrollableContainer(scrollableContainer);
        }
    }
}

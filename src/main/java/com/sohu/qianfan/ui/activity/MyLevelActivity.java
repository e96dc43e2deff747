/*
 * Shows two level pages, user level and anchor level, as a ViewPager with a MagicIndicator tab bar
 * above it. initMagicIndicator fills the parallel titles and titleIds lists. These drive the tab
 * count, tab labels and tab view ids, and through LevelPagerAdapter they also set the page count.
 * ViewPagerHelper keeps the tab bar in step with swipes, a tab tap moves the pager, and each page
 * selection reports its own stat event.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.ui.fragment.MyLevelFragment;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import app.pager.BaseFragmentPagerAdapter;
import app.stat.StatReporter;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyLevelActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyLevelActivity.class));
        // Reports the entry stat every time the screen is started through this helper, right after
        // the start intent is sent.
        StatReporter.report(107003, 107, null);
    }

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Parallel to titleIds: both lists share each index, and titles.size() sets the count for both
     * the navigator and the pager.
     */
    public List<String> titles = new ArrayList<>();
    public List<Integer> titleIds = new ArrayList<>();
    public BaseFragmentPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_level, R.string.level_my_level);
        // Must come after setContentViewWithTitle, because it looks up the indicator and pager in
        // that layout.
        initMagicIndicator();
    }

    public final void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Index order matters: 0 is user level and 1 is anchor level. This matches
        // LevelPagerAdapter.getItem and the stat codes in onPageSelected.
        titles.add(getString(R.string.level_user_level));
        titles.add(getString(R.string.level_anchor_level));
        titleIds.add(R.id.level_user_level);
        titleIds.add(R.id.level_anchor_level);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tab titles across the bar's full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                commonPagerTitleView.setNormalColor(ContextCompat.getColor(context,R.color.common_999999));
                commonPagerTitleView.setSelectedColor(ContextCompat.getColor(context,R.color.common_333333));
                commonPagerTitleView.setTextSize(15.f);
                // Gives each tab title view a fixed id from titleIds at the same index.
                commonPagerTitleView.setId(titleIds.get(index));
                commonPagerTitleView.setText(titles.get(index));
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false jumps to the page without a smooth scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed px_48 width instead of the title's
                // width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(context.getResources().getDimension(R.dimen.px_48));
                linePagerIndicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                linePagerIndicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scroll and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The adapter shares the same titles list, so its page count is always the tab count, 2
        // here.
        pagerAdapter = new LevelPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 reports 107004 and page 1 reports 107005; no other positions exist with
                // two titles.
                if(position == 0){
                    StatReporter.report(107004, 107, null);
                }else if(position == 1){
                    StatReporter.report(107005, 107, null);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

        });
    }

    public static class LevelPagerAdapter extends BaseFragmentPagerAdapter {

        public List<String> fragmentTitles;

        public LevelPagerAdapter(FragmentManager fragmentManager, List<String> fragmentTitles) {
            super(fragmentManager);
            this.fragmentTitles = fragmentTitles;
        }

        @Override
        public Fragment getItem(final int position) {
            // Position 0 gets the user-level fragment, and any other position gets the
            // anchor-level one.
            return position == 0 ? MyLevelFragment.newUserInstance() : MyLevelFragment.newAnchorInstance();
        }

        @Override
        public int getCount() {
            return fragmentTitles.size();
        }
    }
}

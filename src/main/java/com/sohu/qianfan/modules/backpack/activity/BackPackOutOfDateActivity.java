/*
 * Shows expired backpack items as a row of tabs over a ViewPager. Callers open it through start or
 * startByTitle, which pass two extras: the initial tab title and whether to include the VIP tab.
 * onCreate reads them back, and initTabs builds the title list, the indicator and the pager
 * adapter. The same tabTitles list feeds both the indicator adapter and the pager adapter, so tab
 * positions line up between them.
 */
package com.sohu.qianfan.modules.backpack.activity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

import app.backpack.BackPackPagerAdapter;
import app.stat.StatReporter;


import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;


public class BackPackOutOfDateActivity extends BaseActivity {

    /**
     * These labels are both the tab text and the keys matched against the requested index title,
     * so a caller must pass one of these exact strings.
     */
    public final static String TAB_VIP = "我的VIP";
    public final static String TAB_DECORATE = "我的装扮";
    public final static String TAB_GUARD = "我的守护";
    public final static String TAB_PROP = "我的道具";
    public List<String> tabTitles;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public String indexTitle;
    public boolean showVip;
    public static final String KEY_INDEX_TITLE = "key_index_title";
    public static final String KEY_SHOW_VIP = "key_show_vip";

    /**
     * This entry point never shows the VIP tab, so passing TAB_VIP here matches nothing and the
     * first tab opens.
     */
    public static void startByTitle(Context context, String indexTitle) {
        start(context, indexTitle, false);
    }

    public static void start(Context context, String indexTitle, boolean showVip) {
        Intent intent = new Intent(context, BackPackOutOfDateActivity.class);
        intent.putExtra(KEY_INDEX_TITLE, indexTitle);
        intent.putExtra(KEY_SHOW_VIP, showVip);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_out_of_date_my_bag, "失效物品");
        // Without an intent, indexTitle stays null and showVip stays false, which gives the
        // three-tab layout opened on its first tab.
        if (getIntent() != null) {
            indexTitle = getIntent().getStringExtra(KEY_INDEX_TITLE);
            showVip = getIntent().getBooleanExtra(KEY_SHOW_VIP, false);
        }
        initTabs();
    }

    public void initTabs() {
        tabTitles = new ArrayList<>();
        // When shown, the VIP tab goes first, which shifts every other tab one position to the
        // right. Lookups use indexOf, so they follow the shift.
        if (showVip) {
            tabTitles.add(TAB_VIP);
        }
        tabTitles.add(TAB_DECORATE);
        tabTitles.add(TAB_GUARD);
        tabTitles.add(TAB_PROP);
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_mybag);
        // The indicator is built before the adapter is set. Its adapter reads tabTitles, which
        // must already be filled.
        initIndicator();
        BackPackPagerAdapter mFragmentAdapter = new BackPackPagerAdapter(
                getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(mFragmentAdapter);

        // An unknown or empty title leaves the pager at position 0. Example: with showVip true,
        // requesting TAB_GUARD selects position 2.
        if (!TextUtils.isEmpty(indexTitle) && tabTitles.contains(indexTitle)) {
            viewPager.setCurrentItem(tabTitles.indexOf(indexTitle));
        }
    }


    public final void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full indicator width instead of letting the
        // row scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the page without the swipe animation.
                        viewPager.setCurrentItem(index, false);
                        // Only a tap on the props tab is reported; swiping to it is not.
                        if (TAB_PROP.equals(tabTitles.get(index))) {
                            StatReporter.report(107085, 107, "");
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_60));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_8));
                indicator.setYOffset(context.getResources().getDimension(R.dimen.px_6));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_20));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events so the indicator and titles follow
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

/*
 * Shows a three-tab ranking screen: this week, last week and all time. A MagicIndicator title
 * strip is kept in sync with a ViewPager whose pages come from RankPagerAdapter. Both read the
 * same titles list, so setupIndicator must fill that list before setupViewPager builds the pager
 * adapter. Title taps jump to a page, swipes move the indicator through ViewPagerHelper, and the
 * back view closes the screen.
 */
package com.sohu.qianfan.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.RankPagerAdapter;
import com.sohu.qianfan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

@NBSInstrumented
public class PirateRedPacketRankActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private View backButton;

    private RankPagerAdapter pagerAdapter;
    /**
     * Shared tab labels. The navigator adapter reads them for its count and text, and
     * RankPagerAdapter receives the same list.
     */
    private List<String> titles = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, PirateRedPacketRankActivity.class));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setup();
    }

    private void initViews() {
        setContentView(R.layout.activity_pirate_red_pakcet_rank);
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    private void setup() {
        // This order is required: setupIndicator adds the three titles, and only then does
        // setupViewPager pass the list to the pager adapter.
        setupIndicator();
        setupViewPager();
    }

    private void setupIndicator() {
        titles.add("本周榜");
        titles.add("上周榜");
        titles.add("总榜");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the title views share the navigator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped tab without the page-scroll animation. The
                        // indicator follows through the binding below.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed setLineWidth value instead of the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_54));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                indicator.setYOffset(context.getResources().getDimension(R.dimen.px_4));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so it tracks swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }


    private void setupViewPager() {
        pagerAdapter = new RankPagerAdapter(this, getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back view is the only view registered with this listener.
            case R.id.back:
                finish();
                break;
        }
    }

}

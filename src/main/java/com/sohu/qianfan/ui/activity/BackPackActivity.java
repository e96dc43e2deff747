/*
 * Shows the user's backpack as a row of tabs over a ViewPager, one page per item category, with a
 * mall shortcut in the title bar and a link to expired items. Launch extras decide the first page
 * and whether a VIP tab leads the list. initViews builds the title list from them, and the
 * navigator, the pager adapter and the expired-items click all read that same list, so tab
 * positions depend on showVip. While the activity exists it is subscribed to EventBus, and an
 * incoming TypedValue2 closes expired-item screens and jumps to a page.
 */
package com.sohu.qianfan.ui.activity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.modules.backpack.activity.BackPackOutOfDateActivity;
import com.sohu.qianfan.modules.backpack.fragment.BackPackGuardFragment;
import com.sohu.qianfan.modules.backpack.fragment.BackPackVipFragment;
import com.sohu.qianfan.modules.tools.fragment.MyToolsFragment;

import util.ActivityStack;
import app.ranking.BackPackPagerAdapter;
import app.model2.TypedValue2;
import app.runtime.StatsParams;
import app.stat.StatReporter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class BackPackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate: EXTRA_FLAG holds the starting page index and
     * EXTRA_SHOW_VIP whether the VIP tab is added.
     */
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_SHOW_VIP = "show_vip";

    /**
     * Tab labels in page order, built by initViews; every index into it shifts by one when the VIP
     * tab is present.
     */
    public List<String> titles;

    public static final String TITLE_VIP = "我的VIP";
    public static final String TITLE_DECORATION = "我的装扮";
    public static final String TITLE_GUARD = "我的守护";
    public static final String TITLE_TOOLS = "我的道具";
    public static final String TITLE_MEDAL = "我的勋章";

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public View outOfDateView;

    /**
     * Page to open first; read from EXTRA_FLAG and passed to the pager only after its adapter is
     * set.
     */
    public int selectedIndex;
    public boolean showVip;

    public static void start(Context context, int selectedIndex, boolean showVip) {
        Intent starter = new Intent(context, BackPackActivity.class);
        starter.putExtra(EXTRA_FLAG, selectedIndex);
        starter.putExtra(EXTRA_SHOW_VIP, showVip);
        context.startActivity(starter);
    }

    /**
     * Converts a 1-based position to a page index and never shows the VIP tab: position 3 opens
     * index 2 (the tools tab), while 0 or any negative value opens index 0.
     */
    public static void openAtPosition(Context context, int position) {
        BackPackActivity.start(context, position > 0 ? position - 1 : 0, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMessageEvent only receives events
        // while this activity exists.
        EventBus.getDefault().register(this);
        setContentViewWithTitle(R.layout.activity_mybag, "我的背包");

        // Extras must be read before initViews, which uses showVip to build the titles and
        // selectedIndex to pick the page; with no intent both keep their defaults of 0 and false.
        Intent intent = getIntent();
        if (null != intent) {
            selectedIndex = intent.getIntExtra(EXTRA_FLAG, 0);
            showVip = intent.getBooleanExtra(EXTRA_SHOW_VIP, false);
        }

        initViews();
    }

    @Override
    public void initRightTitle(TextView rightTitle) {
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText("商城");
        // Reports the mall tap to statistics before opening the mall screen.
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportStat("ucenter|mybagmall", StatsParams.getInstance());
                MallActivity.start(hostActivity);
            }
        });
    }

    /**
     * Builds the tab strip from titles and binds it to viewPager, so both fields must be set
     * before this runs; initViews calls it right after looking up the views.
     */
    public final void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the titles share the indicator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page without the scroll animation.
                        viewPager.setCurrentItem(index, false);
                        // Only the tools tab reports a statistics event when tapped; matching by
                        // label keeps this right whether or not the VIP tab shifts the positions.
                        if (TITLE_TOOLS.equals(titles.get(index))) {
                            StatReporter.report(107085, 107, "");
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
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
        // Keeps indicator and pager in step both ways: swipes move the line and title colors, and
        // taps move the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public void initViews() {
        titles = new ArrayList<>();
        // The VIP tab goes first when requested, so every other tab moves one index right: without
        // it index 2 is the tools tab, with it index 2 is the guard tab.
        if (showVip) {
            titles.add(TITLE_VIP);
        }
        titles.add(TITLE_DECORATION);
        titles.add(TITLE_GUARD);
        titles.add(TITLE_TOOLS);
        titles.add(TITLE_MEDAL);

        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.vp_mybag);
        outOfDateView = findViewById(R.id.tv_look_out_of_date);
        // The activity itself handles the expired-items link through onClick.
        outOfDateView.setOnClickListener(this);

        initNavigator();
        BackPackPagerAdapter pagerAdapter = new BackPackPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter exists; ViewPager clamps an index past the last page, so a
        // selectedIndex of 7 opens the last tab.
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_out_of_date:
                StatReporter.report(107095, 107, null);
                // The range check keeps an unexpected pager position from indexing outside the
                // titles list.
                int currentItem = viewPager.getCurrentItem();
                if (currentItem >= 0 && currentItem < titles.size()) {
                    String title = titles.get(currentItem);
                    // Each case resolves to the same text as its label, and the default keeps any
                    // other label, such as the medal tab, unchanged, so the expired-items screen
                    // gets the current tab's title.
                    switch (title) {
                        case "我的VIP":
                            title = TITLE_VIP;
                            break;
                        case "我的装扮":
                            title = TITLE_DECORATION;
                            break;
                        case "我的守护":
                            title = TITLE_GUARD;
                            break;
                        case "我的道具":
                            title = TITLE_TOOLS;
                            break;
                        default:
                            title = titles.get(currentItem);
                            break;
                    }
                    BackPackOutOfDateActivity.start(this, title, true);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread because it changes the pager and calls into fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedValue2 event) {
        //刷新我的背包列表时关闭所有“已过期”页面
        ActivityStack.getInstance().finishActivityByClass(BackPackOutOfDateActivity.class);
        // Stays null for unknown event types and when the pager has no adapter, and then no
        // fragment method is called.
        Fragment fragment = null;
        BackPackPagerAdapter adapter = (BackPackPagerAdapter) viewPager.getAdapter();
        // Types 1 to 4 select pages 0 to 3 by fixed index, whether or not the VIP tab is present;
        // any other type leaves the page unchanged.
        switch (event.getType()) {
            case 1:
                viewPager.setCurrentItem(0);
                if (adapter != null) {
                    fragment = adapter.getFragment(0);
                }
                break;
            case 2:
                viewPager.setCurrentItem(1);
                if (adapter != null) {
                    fragment = adapter.getFragment(1);
                }
                break;
            case 3:
                viewPager.setCurrentItem(2);
                if (adapter != null) {
                    fragment = adapter.getFragment(2);
                }
                break;
            case 4:
                viewPager.setCurrentItem(3);
                if (adapter != null) {
                    fragment = adapter.getFragment(3);
                }
                break;
            default:
                break;
        }
        // VIP and guard fragments scroll to top and stop refreshing, the tools fragment only stops
        // refreshing, and any other fragment type is left alone.
        if (fragment != null) {
            if (fragment instanceof BackPackVipFragment) {
                ((BackPackVipFragment) fragment).scrollToTopAndStopRefresh();
            } else if (fragment instanceof BackPackGuardFragment) {
                ((BackPackGuardFragment) fragment).scrollToTopAndStopRefresh();
            } else if (fragment instanceof MyToolsFragment) {
                ((MyToolsFragment) fragment).stopRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, pairing the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

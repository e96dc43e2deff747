/*
 * Shows a program schedule as a pager with an "all" tab followed by one tab for each structured
 * home tab this code recognizes, with a MagicIndicator title strip bound to the ViewPager.
 * onCreate reads the tab id and hd id from the intent into static fields, resolves homeTab and
 * installs the layout. findView caches the indicator and pager. initViews builds the tab list, the
 * pager adapter, the page-change stat report and the navigator, then opens on the page for
 * homeTab. The statics are shared by every instance and are overwritten each time the screen is
 * created.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import app.ranking.TabPagerAdapter;
import app.stat.StatReporter;
import app.util2.ResourceUtils;
import app.evdevex.WorthUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.homepage.bean.HomeTab;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ProgramOrderActivity extends BaseFragmentActivity {
    public static final String TAB_ID_EXTRA = "TAB_ID";
    public static final String TAB_HD_ID_EXTRA = "TAB_HD_ID";

    /**
     * Static, so the value from the most recent onCreate is visible process-wide, not only to this
     * instance.
     */
    public static int tabId;
    // 首页结构化tab的hdId
    public static String tabHdId;
    /**
     * Reset to false on each onCreate; nothing in this class sets it to true.
     */
    public static boolean tabHdIdLoaded;

    /**
     * The tab id is always put, but the hd id only when non-empty, so onCreate's getStringExtra
     * returns null for a null or empty value.
     */
    public static void start(Context context, int tab, String tabHdId) {
        Intent intent = new Intent(context, ProgramOrderActivity.class);
        intent.putExtra(TAB_ID_EXTRA, tab);
        if (!TextUtils.isEmpty(tabHdId)) {
            intent.putExtra(TAB_HD_ID_EXTRA, tabHdId);
        }
        context.startActivity(intent);
    }

    /**
     * Tab id 0 is also the value onCreate falls back to when the extra is missing.
     */
    public static void startDefault(Context context) {
        start(context, 0, null);
    }

    public static void startForTab(Context context, @NonNull HomeTab tab) {
        start(context, tab.id, null);
    }

    public static void startForTabHd(Context context, @NonNull HomeTab tab, String tabHdId) {
        start(context, tab.id, tabHdId);
    }

    public HomeTab homeTab;
    public MagicIndicator indicator;
    public TabPagerAdapter pagerAdapter;
    public ViewPager pager;

    @Override
    public void initViews() {
        super.initViews();

        // The "all" entry is always index 0; structured tabs follow in getTabs order, and any
        // value outside the six cases gets no page. For example, STAR, an unlisted tab and ENGLISH
        // give All, STAR, ENGLISH at 0, 1, 2.
        List<TabPagerAdapter.TabEntry> tabEntries = new ArrayList<>();
        // 全部tab
        tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.DEFAULT, R.id.tab_all));
        // 结构化tab
        for (HomeTab tab : HomeTab.getTabs()) {
            switch (tab) {
                case ENGLISH:
                    tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.ENGLISH, R.id.home_english));
                    break;
                case STAR:
                    tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.STAR, R.id.home_star));
                    break;
                case EMOTION:
                    tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.EMOTION, R.id.home_emotion));
                    break;
                case TWODIMENSION:
                    tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.TWODIMENSION, R.id.home_twodimension));
                    break;
                case INSTRUMENT:
                    tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.INSTRUMENT, R.id.home_instrument));
                    break;
                case SCENE:
                    //场景直播
                    tabEntries.add(new TabPagerAdapter.TabEntry(HomeTab.SCENE, R.id.home_scene));
                    break;
            }
        }

        // The pager adapter and the navigator below both index tabEntries, so title n and page n
        // always refer to the same entry.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabEntries);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection reports the selected entry's tab code; the empty-string
                // concatenation turns the code into the string argument.
                StatReporter.report(116001, 116,
                        "" + WorthUtils.getTabCode(pagerAdapter.getTab(position).tab));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.35f);
        // One padding value serves twice: as the strip's left padding and as each title's left and
        // right padding.
        final int padding = ResourceUtils.getDimensionPixelOffset2(R.dimen.px_44);
        commonNavigator.setLeftPadding(padding);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.app_theme));
                return indicator;
            }

            @Override
            public int getCount() {
                return tabEntries.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setPadding(padding, titleView.getPaddingTop(),
                        padding, titleView.getPaddingBottom());
                titleView.setText(pagerAdapter.getPageTitle(index));
                // Each title takes its entry's containerId as its view id, e.g. tab_all for index
                // 0.
                titleView.setId(tabEntries.get(index).containerId);
                titleView.setNormalColor(ContextCompat.getColor(activity, R.color.common_999999));
                titleView.setSelectedColor(ContextCompat.getColor(activity, R.color.common_333333));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Title taps move the pager; the bind below carries pager movement back to
                        // the indicator, so both stay in step.
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, pager);

        // The opening page is homeTab's position in the adapter, as resolved in onCreate.
        pager.setCurrentItem(pagerAdapter.indexOfTab(homeTab));
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        indicator = (MagicIndicator) findViewById(R.id.programorder_indicator);
        pager = (ViewPager) findViewById(R.id.programorder_pager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, the same id startDefault sends.
        tabId = getIntent().getIntExtra(TAB_ID_EXTRA, 0);
        homeTab = HomeTab.getTab(tabId);
        tabHdId = getIntent().getStringExtra(TAB_HD_ID_EXTRA);
        // The loaded flag starts false again for every new screen, because the static outlives
        // earlier instances.
        tabHdIdLoaded = false;

        // homeTab and the static fields are set before the layout is installed, because initViews
        // reads homeTab to pick the opening page.
        setContentViewWithTitle(R.layout.activity_programorder, "节目预告");

        View toolbarLine = findViewById(R.id.v_toolbar_line);
        toolbarLine.setVisibility(View.GONE);
    }
}

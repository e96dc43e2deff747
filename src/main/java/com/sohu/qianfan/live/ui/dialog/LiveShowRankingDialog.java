/*
 * Shows a bottom-sheet contribution ranking for one match and round, with three tabs in a
 * ViewPager. The first two pages are contribution lists built with types 1 and 2, and the third is
 * a rank tab layout. Selecting a page refreshes it, and each window focus change refreshes the
 * first page. The pages are built in the constructor after super returns, so they rely on
 * onContentReady having already assigned the pager and tab strip.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.RankingPagerAdapter;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.ui.views.LiveShowContributionLayout;
import com.sohu.qianfan.live.ui.views.LiveShowRankTabLayout;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

public class LiveShowRankingDialog extends BaseGravityDialog {
    private String matchId;
    private String roundId;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private LiveShowContributionLayout firstPage;
    private LiveShowContributionLayout secondPage;
    private LiveShowRankTabLayout thirdPage;

    public LiveShowRankingDialog(Context ctx, String matchId, String roundId) {
        super(ctx);

        // The IDs have to be stored before initPages, because every page is constructed with them.
        this.matchId = matchId;
        this.roundId = roundId;

        initPages();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on both focus gain and focus loss, so the first page reloads each time either
        // happens.
        firstPage.refresh();
    }

    private void initPages() {
        // Both sparse arrays use keys 0 to 2, and a tab title and its view must share the same key
        // for the adapter to pair them.
        SparseArray<String> tabs = new SparseArray<>();
        SparseArray<View> views = new SparseArray<>();

        firstPage = new LiveShowContributionLayout(context, matchId, roundId, 1);
        views.put(0, firstPage.getRootView());
        tabs.put(0, context.getString(R.string.this_match_contribution));
        tabs.put(1, context.getString(R.string.week_contribution));
        tabs.put(2, context.getString(R.string.super_contribution));

        secondPage = new LiveShowContributionLayout(context, matchId, roundId, 2);
        thirdPage = new LiveShowRankTabLayout(context, matchId, roundId);

        views.put(1, secondPage.getRootView());
        views.put(2, thirdPage.getRootView());

        RankingPagerAdapter adapter = new RankingPagerAdapter(views, tabs);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Positions outside 0 to 2 fall through without a refresh; the third page
                // refreshes only its current inner tab.
                switch (position) {
                    case 0:
                        firstPage.refresh();
                        break;
                    case 1:
                        secondPage.refresh();
                        break;
                    case 2:
                        thirdPage.refreshCurrentTab();
                        break;
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onContentReady(View convertView) {
        tabStrip = convertView.findViewById(R.id.pst_ranking_tab);
        viewPager = convertView.findViewById(R.id.view_pager_contribution);
    }

    @Override
    public int getLayoutRes(Context ctx) {
        return R.layout.dialog_live_show_ranking;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_rect_top_radius_portrait;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}

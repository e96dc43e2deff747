/*
 * Builds a two-page contribution ranking panel: a ViewPager holding two LiveRankingView lists,
 * with two tab labels above it. Tabs and pages are kept in step both ways. A tab click selects the
 * tab and moves the pager, and a page change selects the matching tab and asks that page's list to
 * load more. The constructor inflates everything, so getRankingView is ready as soon as the object
 * exists.
 */
package com.sohu.qianfan.ui.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.adapter.SparseTitleAdapter;

import com.sohu.qianfan.R;

public class LiveRankingView2 implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context context;
    private View rankingView;
    private TextView moneyRankingTab;
    private TextView allRankingTab;
    private ViewPager viewPager;
    private String liveId;
    private TextView selectedTab;
    private String userId;
    private LiveRankingView moneyRankingList;
    private LiveRankingView allRankingList;

    public LiveRankingView2(Context context, String liveId, String userId) {
        this.context = context;
        this.liveId = liveId;
        this.userId = userId;
        initView();
    }

    public View getRankingView() {
        return rankingView;
    }

    private void initView() {
        rankingView = LayoutInflater.from(context).inflate(R.layout.view_live_super_ranking, null);
        moneyRankingTab = (TextView) rankingView.findViewById(R.id.tv_money_ranking);
        allRankingTab = (TextView) rankingView.findViewById(R.id.tv_all_ranking);
        setupViewPager(rankingView);

        moneyRankingTab.setOnClickListener(this);
        allRankingTab.setOnClickListener(this);
        // Runs onClick for the first tab, so the panel starts with tab 0 marked selected and the
        // pager on page 0. It must come after setupViewPager because onClick uses viewPager.
        moneyRankingTab.performClick();
    }

    public void setupViewPager(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.viewpager_live_ranking);
        SparseArray<String> titles = new SparseArray<>();
        SparseArray<View> views = new SparseArray<>();
        titles.put(0, context.getString(R.string.month_contribution));
        titles.put(1, context.getString(R.string.all_contribution));

        // Both lists get the same live and user IDs and differ only by the last argument. Page 0
        // shows the first list and page 1 the second, matching the titles above.
        moneyRankingList = new LiveRankingView(context, liveId, userId, 3);
        allRankingList = new LiveRankingView(context, liveId, userId, 4);

        views.put(0, moneyRankingList.getRootView());
        views.put(1, allRankingList.getRootView());
        SparseTitleAdapter adapter = new SparseTitleAdapter(views, titles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Asks only the list on the visible page to load more; any position other than 0 or 1 does
     * nothing.
     */
    public void refreshCurrent() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                moneyRankingList.loadMoreIfNeeded();
                break;
            case 1:
                allRankingList.loadMoreIfNeeded();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_money_ranking:
                selectTab(0);
                // When the page actually changes, onPageSelected then repeats selectTab with the
                // same index, which leaves the same tab selected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_all_ranking:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Keeps at most one tab selected. The previous tab is cleared first, and an index other than 0
     * or 1 leaves no tab selected.
     */
    private void selectTab(int index) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        switch (index) {
            case 0:
                selectedTab = moneyRankingTab;
                break;
            case 1:
                selectedTab = allRankingTab;
                break;
            default:
                selectedTab = null;
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                moneyRankingList.loadMoreIfNeeded();
                break;
            case 1:
                allRankingList.loadMoreIfNeeded();
                break;
        }
        selectTab(position);
    }
}

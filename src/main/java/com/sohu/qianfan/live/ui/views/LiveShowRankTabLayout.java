package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.view.LiveRankingView;
import app.adapter.SparseTitleAdapter;

/**
 * Two-page rank pager with one tab per page; tab clicks and page changes both keep the selected
 * tab in step with the pager.
 */
public class LiveShowRankTabLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View rootView;
    private TextView moneyTab;
    private TextView allTab;
    private String roomId;

    private String anchorId;
    private TextView selectedTab;
    private LiveRankingView moneyFragment;
    private LiveRankingView allFragment;
    private ViewPager viewPager;
    private Context context;

    public LiveShowRankTabLayout(Context context, String roomId , String anchorId){
        this.context = context;
        this.roomId = roomId;
        this.anchorId = anchorId;
        initViews();
    }

    public View getRootView(){
        return  rootView;
    }

    private void initViews() {

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_show_super_rank, null);
        moneyTab = (TextView) rootView.findViewById(R.id.tv_money_ranking);
        allTab = (TextView) rootView.findViewById(R.id.tv_all_ranking);
        // The pager must exist before performClick below, because the click handler calls
        // setCurrentItem on it.
        setupViewPager(rootView);
        moneyTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        // Selects the first tab at start, so a tab is marked before any page change happens.
        moneyTab.performClick();
    }

    public void setupViewPager(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_live_ranking);
        SparseArray<String> titles = new SparseArray<String>();
        SparseArray<View> views = new SparseArray<>();
        // Title, view and tab indices must match: 0 is the month_contribution page and
        // tv_money_ranking, 1 is the all_contribution page and tv_all_ranking.
        titles.put(0, context.getString(R.string.month_contribution));
        titles.put(1, context.getString(R.string.all_contribution));
        moneyFragment = new LiveRankingView(context, roomId, anchorId, 3);
        allFragment = new LiveRankingView(context, roomId, anchorId, 4);
        views.put(0,moneyFragment.getRootView());
        views.put(1,allFragment.getRootView());
        SparseTitleAdapter adapter = new SparseTitleAdapter(views, titles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 刷新当前页的榜单
     */
    public void refreshCurrentTab() {
        // Only indices 0 and 1 exist; anything else does nothing.
        switch (viewPager.getCurrentItem()){
            case 0:
                moneyFragment.loadMoreIfNeeded();
                break;
            case 1:
                allFragment.loadMoreIfNeeded();
                break;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_money_ranking:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_all_ranking:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }


    /**
     * The previous tab is cleared first so at most one tab is selected; an unknown index leaves
     * none selected.
     */
    private void selectTab(int i) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        switch (i){
            case 0:
                selectedTab = moneyTab;
                break;
            case 1:
                selectedTab = allTab;
                break;
            default:
                selectedTab = null;
                break;
        }

        if (selectedTab != null) selectedTab.setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                moneyFragment.loadMoreIfNeeded();
                break;
            case 1:
                allFragment.loadMoreIfNeeded();
                break;
        }
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}

/*
 * Bottom dialog with three swipeable ranking pages: this-match contribution, weekly contribution
 * and a super ranking that has its own tabs. initPages builds the three views for the anchor and
 * room, pairs them with titles by index in a SparseTitleAdapter and links the tab strip to the
 * pager. RankingPageListener reloads whichever page is selected, and every window focus change
 * refreshes the this-match page.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import app.adapter.SparseTitleAdapter;
import app.live.controller.BlurBackground;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.ui.views.LiveShowContributionLayout;
import com.sohu.qianfan.live.ui.views.LiveShowRankTabLayout;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

/**
 * 排行榜
 */

public class RankingDialog extends BaseGravityDialog {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private String anchorUid;
    LiveShowContributionLayout thisMatchView;
    LiveShowContributionLayout weekView;
    LiveShowRankTabLayout superView;
    private String roomId;

    public RankingDialog(Context context, String anchorUid, String roomid) {
        super(context);
        this.anchorUid = anchorUid;
        this.roomId = roomid;
        initPages();
    }

    /**
     * Runs both when focus is gained and when it is lost, so the this-match list refreshes on each
     * change, not only when the dialog returns to the front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        thisMatchView.refresh();
    }

    /**
     * Titles and views share the keys 0, 1 and 2. These keys fix the page order and are the
     * positions RankingPageListener switches on.
     */
    private void initPages() {
        SparseArray<String> titles = new SparseArray<>();
        SparseArray<View> views = new SparseArray<>();
        titles.put(0, context.getString(R.string.this_match_contribution));// 本场
        titles.put(1, context.getString(R.string.week_contribution));// 周榜
        titles.put(2, context.getString(R.string.super_contribution));// 超榜
        thisMatchView = new LiveShowContributionLayout(context, anchorUid, roomId, 1);
        weekView = new LiveShowContributionLayout(context, anchorUid, roomId, 2);
        superView = new LiveShowRankTabLayout(context, anchorUid, roomId);
        views.put(0, thisMatchView.getRootView());
        views.put(1, weekView.getRootView());
        views.put(2, superView.getRootView());
        SparseTitleAdapter adapter = new SparseTitleAdapter(views, titles);
        // viewPager and tabStrip are assigned in onContentReady, so that method must have run
        // before this point.
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new RankingPageListener(this));
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_ranking;
    }

    @Override
    public void onContentReady(View decorView) {
        tabStrip = (PagerSlidingTabStrip) decorView.findViewById(R.id.pst_ranking_tab);
        viewPager = (ViewPager) decorView.findViewById(R.id.view_pager_contribution);
        BlurBackground.getInstance().applyBlur(this.decorView, 375, false);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

}

/*
 * Shows four contribution rankings in a ViewPager, driven by a row of radio-button tabs. onCreate
 * reads the room and anchor ids once. onCreateView then inflates the layout, subscribes to the
 * event bus, binds the views and builds the pages, in that order. Tab taps and page swipes both go
 * through loadTab, which refreshes that page's layout and restyles the tabs. A TabHeadEvent posted
 * on the bus shows or hides the header row above the tabs, but only when it matches the page now
 * shown.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.RankingPagerAdapter;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.ui.views.LiveShowContributionLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 贡献排行榜页面：一个 ViewPager 显示 4 个 view
 */

@NBSInstrumented
public class ContributionRankingFragment extends Fragment {

    /**
     * The fragment takes no arguments. Room and anchor ids are read from RoomInfoManager in
     * onCreate.
     */
    public static ContributionRankingFragment newInstance() {
        ContributionRankingFragment fragment = new ContributionRankingFragment();
        return fragment;
    }

    private RadioGroup tabGroup;
    /**
     * Tab buttons in page order: index i stands for page i both in the tab listener and in
     * highlightTab.
     */
    private RadioButton[] tabButtons;
    private ViewPager viewPager;
    /**
     * Header row above the tabs; after binding, only showOrHideTabHeadView changes its visibility.
     */
    private View tabHeadView;

    /**
     * 四个子页面
     */
    private LiveShowContributionLayout todayView;
    /**
     * Page 1 uses type 2, page 2 type 3 and page 3 type 4; the today page above is page 0 with
     * type 1.
     */
    private LiveShowContributionLayout weekView;
    private LiveShowContributionLayout monthView;
    private LiveShowContributionLayout allView;

    /**
     * Read once in onCreate and passed to every page layout, so existing pages keep the ids from
     * creation time.
     */
    private String roomId;
    private String anchorId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Both ids are set before onCreateView runs, and initPages relies on them when it builds
        // the layouts.
        roomId = RoomInfoManager.getInstance().getRoomId2();
        anchorId = RoomInfoManager.getInstance().getAnchorUid();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Builds the four page layouts and hands their root views and titles to the pager adapter
     * under keys 0 to 3. It then wires tab taps and swipes to loadTab. It needs bindViews to have
     * run first, because it uses viewPager and tabGroup.
     */
    private void initPages() {
        SparseArray<String> titleTexts = new SparseArray<>();
        SparseArray<View> views = new SparseArray<>();

        // The last constructor argument is the ranking type, always the page index plus one: page
        // 0 gets type 1 and page 3 gets type 4. showOrHideTabHeadView relies on that offset.
        todayView = new LiveShowContributionLayout(getContext(), roomId, anchorId, 1);
        views.put(0, todayView.getRootView());
        titleTexts.put(0, getContext().getString(R.string.this_match_contribution));

        titleTexts.put(1, getContext().getString(R.string.week_contribution));
        titleTexts.put(2, getContext().getString(R.string.super_contribution));

        weekView = new LiveShowContributionLayout(getContext(), roomId, anchorId, 2);
        monthView = new LiveShowContributionLayout(getContext(), roomId, anchorId, 3);
        allView = new LiveShowContributionLayout(getContext(), roomId, anchorId, 4);

        views.put(1, weekView.getRootView());
        views.put(2, monthView.getRootView());
        views.put(3, allView.getRootView());

        RankingPagerAdapter adapter = new RankingPagerAdapter(views, titleTexts);
        viewPager.setAdapter(adapter);


        // A tap moves the pager to the chosen page and refreshes it; checked ids not listed below
        // are ignored.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_today:
                        viewPager.setCurrentItem(0);
                        loadTab(0);
                        break;
                    case R.id.rb_week:
                        viewPager.setCurrentItem(1);
                        loadTab(1);
                        break;
                    case R.id.rb_month:
                        viewPager.setCurrentItem(2);
                        loadTab(2);
                        break;
                    case R.id.rb_all:
                        viewPager.setCurrentItem(3);
                        loadTab(3);
                        break;
                }
            }
        });

        // Swipes reach loadTab through onPageSelected, so tapping a tab and swiping run the same
        // refresh and restyle.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                loadTab(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refreshes the layout for the page index and then restyles the tabs. An index outside 0 to 3
     * skips the refresh but still reaches highlightTab, which ignores values at or past the tab
     * count.
     */
    public void loadTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                todayView.refresh();
                break;
            case 1:
                weekView.refresh();
                break;
            case 2:
                monthView.refresh();
                break;
            case 3:
                allView.refresh();
                break;
        }
        highlightTab(tabIndex);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.dialog_live_show_ranking, container, false);
        EventBus.getDefault().register(this);
        // bindViews must run before initPages, which uses the bound pager and tab group.
        bindViews(rootView);
        initPages();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment");
        return rootView;
    }

    protected void bindViews(View rootView) {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_contribution_tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_contribution);
        tabButtons = new RadioButton[]{(RadioButton) rootView.findViewById(R.id.rb_today),
                (RadioButton) rootView.findViewById(R.id.rb_week),
                (RadioButton) rootView.findViewById(R.id.rb_month),
                (RadioButton) rootView.findViewById(R.id.rb_all)};
        tabHeadView = rootView.findViewById(R.id.rl_tab_head);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks the radio at child position tabIndex and styles every button. The selected one gets
     * #333333 text in the bold style; the others get #999999 in the normal style. Child positions
     * in tabGroup are assumed to match the order of tabButtons.
     */
    private void highlightTab(int tabIndex) {
        // Protects the getChildAt call from an index past the last child: with four tabs, an index
        // of 4 returns early without restyling.
        if (tabIndex >= tabGroup.getChildCount()) return;

        // Checking a different radio fires the group listener above, which moves the pager to this
        // same index.
        tabGroup.check(tabGroup.getChildAt(tabIndex).getId());
        for (int i = 0; i < tabButtons.length; i++) {
            if (i == tabIndex) {
                tabButtons[i].setTextColor(Color.parseColor("#333333"));
                tabButtons[i].setTextAppearance(getContext(), R.style.style_bold);
            } else {
                tabButtons[i].setTextColor(Color.parseColor("#999999"));
                tabButtons[i].setTextAppearance(getContext(), R.style.style_normal);
            }
        }
    }

    /**
     * Returns the same layout that onCreateView inflates; the context argument is not used.
     */
    public int getLayoutResId(Context context) {
        return R.layout.dialog_live_show_ranking;
    }

    /**
     * Bus event that asks to show or hide the header row; tabIndex is compared with the current
     * pager index plus one.
     */
    public static class TabHeadEvent {
        public boolean visible;
        public int tabIndex;

        public TabHeadEvent(boolean visible, int tabIndex) {
            this.visible = visible;
            this.tabIndex = tabIndex;
        }
    }

    @Subscribe
    public void showOrHideTabHeadView(TabHeadEvent event) {
        // Example: on page 1 (week, type 2), only events with tabIndex 2 apply and all others are
        // dropped. The null check skips events that arrive before bindViews has run.
        if (tabHeadView != null && event.tabIndex == viewPager.getCurrentItem() + 1) {
            tabHeadView.setVisibility(event.visible ? View.VISIBLE : View.GONE);
        }
    }

    public NBSTraceUnit _nbs_trace;


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment");
    }
}

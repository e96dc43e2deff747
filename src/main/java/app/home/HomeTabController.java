/*
 * Drives the home screen's bottom tab bar and the fragments shown above it in R.id.id_content.
 * Each tab's fragment is created on first selection and added under its tag. After that it is only
 * shown or hidden, in one transaction per switch built by hideAllFragments and then the selectTab
 * switch. currentTab is the shared state that decides whether a selection rebuilds the screen or
 * only refreshes it. The host calls onCreate first to take the activity and re-find tagged
 * fragments, then onViewCreated to bind the bar's views, then onStart to open the tab named by the
 * launch intent.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.sohu.qianfan.R;
import com.sohu.qianfan.aigame.fragment.EntertainmentFragment;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.homepage.fragment.LivePagerFragment2;
import com.sohu.qianfan.ui.fragment.FindFragment;
import com.sohu.qianfan.ui.fragment.MineFragment;
import com.sohu.qianfan.ui.fragment.RankingListFragment;
import com.sohu.qianfan.ui.fragment.TeenagerPageFragment;
import com.sohu.qianfansdk.live.teenager.TeenagerManager;

import app.runtime.StatsParams;
import app.runtime.SwitchConfig;
import app.stat.StatReporter;
import app.ui.ResourceResolver;
import app.ui.widget.PressTouchListener;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

/**
 * 首页 TAB 切换
 */
public class HomeTabController extends BaseLifecycleDelegate {
    /**
     * Intent extra holding the tab index to open; onStart and onNewIntent read it with 0, the live
     * tab, as default.
     */
    public static final String EXTRA_FLAG = "flag";
    public static final int TAB_LIVE_INDEX = 0;
    public static final int TAB_RANKING_INDEX = 2;
    public static final int TAB_FIND_INDEX = 3;
    public static final int TAB_MINE_INDEX = 4;
    public static final int TAB_TEENAGER_INDEX = 5;
    public static final int TAB_GAME_INDEX = 6;
    /**
     * Tags given when fragments are added, so restoreFragments can find the same instances after
     * the activity is recreated.
     */
    public static final String FRAGMENT_TAG_LIVE = "Live";
    public static final String FRAGMENT_TAG_RANK = "Rank";
    public static final String FRAGMENT_TAG_FIND = "Find";
    public static final String FRAGMENT_TAG_MINE = "Mine";
    public static final String FRAGMENT_TAG_TEENAGER = "Teenager";
    public static final String FRAGMENT_TAG_GAME = "Game";

    public HomePageActivity homeActivity;

    /**
     * Typed as Fragment, yet every use casts it to LivePagerFragment2, the only class created for
     * it here.
     */
    public Fragment liveFragment;
    public RankingListFragment rankingFragment;
    public FindFragment findFragment;
    public MineFragment mineFragment;
    public EntertainmentFragment gameFragment;
    public TeenagerPageFragment teenagerFragment;

    public androidx.fragment.app.FragmentManager fragmentManager;

    public ViewGroup liveTab;
    public ViewGroup mineTab;
    public ViewGroup gameTab;
    public RelativeLayout bottomTabBar;
    public ImageView phoneLivePlayer;
    public ImageView homeTabIcon;
    public ImageView mineTabIcon;
    public ImageView mineRemindDot;

    /**
     * Index of the shown tab; -1 until the first selectTab, so that first call counts as a change
     * for any tab.
     */
    public int currentTab = -1;

    public AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // While mineFragment.isVisible() is true, the bar and player button keep their current
            // translation.
            if (mineFragment != null && mineFragment.isVisible()) {
                return;
            }

            // Fraction of the app bar scrolled off screen, 0 when fully shown and 1 when fully
            // hidden. For example, y = -60 with height 240 gives 0.25, so a 120 px bottom bar
            // moves down 30 px and slides out in step with the app bar.
            float offSet = (Math.abs(appBarLayout.getY())
                    / appBarLayout.getHeight());

            bottomTabBar.setTranslationY(offSet * bottomTabBar.getHeight());
            phoneLivePlayer.setTranslationY(offSet * phoneLivePlayer.getHeight());
        }
    };

    public void selectLiveTab() {
        selectTab(TAB_LIVE_INDEX);
    }

    public void selectMineTab() {
        selectTab(TAB_MINE_INDEX);
    }

    /**
     * Adds the mine fragment ahead of time if it does not exist yet, hidden unless mine is already
     * current, so a later selection only has to show it.
     */
    public void ensureMineFragment() {
        if (mineFragment == null) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            mineFragment = new MineFragment();
            transaction.add(R.id.id_content, mineFragment, FRAGMENT_TAG_MINE);
            if (currentTab != TAB_MINE_INDEX) {
                transaction.hide(mineFragment);
            }
            transaction.commit();
        }

    }

    /**
     * Reached when the already-current tab is selected again; only the live tab reacts, by
     * refreshing its hot list.
     */
    public void refreshLiveIfSelected(int selectTabIndex) {
        if (selectTabIndex == TAB_LIVE_INDEX) {
            if (liveFragment != null) {
                ((LivePagerFragment2) liveFragment).refreshHotTab();
            }
        }
    }

    @SuppressLint("NewApi")
    public final void hideAllFragments(androidx.fragment.app.FragmentTransaction transaction) {
        if (liveFragment != null) {
            transaction.hide(liveFragment);
            liveFragment.setUserVisibleHint(false);
        }
        if (rankingFragment != null) {
            transaction.hide(rankingFragment);
            rankingFragment.setUserVisibleHint(false);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
            mineFragment.setUserVisibleHint(false);
        }
        if (teenagerFragment != null) {
            transaction.hide(teenagerFragment);
            teenagerFragment.setUserVisibleHint(false);
        }
        if (gameFragment != null) {
            transaction.hide(gameFragment);
            gameFragment.setUserVisibleHint(false);
        }
    }

    public void restoreFragments(Bundle savedInstanceState) {
        // The manager must be set here before any selectTab or ensureMineFragment, since both
        // begin transactions on it.
        fragmentManager = homeActivity.getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the system re-adds fragments by itself; re-finding them by tag
            // keeps these fields on those instances instead of adding duplicates.
            liveFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_LIVE);
            findFragment = (FindFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_FIND);
            mineFragment = (MineFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_MINE);
            rankingFragment = (RankingListFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_RANK);
        }
    }

    /**
     * Refreshes every live sub-tab, then re-runs selection when mine is current; selectTab lets
     * mine through even when unchanged, so its login check and show run again.
     */
    public void resumeLive() {
        if (liveFragment != null) {
            ((LivePagerFragment2) liveFragment).refreshAllTabs();
        }
        if (currentTab == TAB_MINE_INDEX) {
            selectTab(TAB_MINE_INDEX);
        }
    }

    /** 底部 TAB 显示 */
    public final void updateTabVisibility() {
        // Clears the selected look on all three tab views; the switch in selectTab marks the
        // chosen one afterwards.
        ResourceResolver.getInstance().setTabSelected(liveTab, false);
        ResourceResolver.getInstance().setTabSelected(mineTab, false);
        ResourceResolver.getInstance().setTabSelected(gameTab, false);
        // The mine reminder dot is hidden for logged-out users; when logged in it is left as it
        // was.
        if (!UserPrefs.isLoggedIn()) {
            mineRemindDot.setVisibility(View.GONE);
        }
    }

    /**
     * Zero translation puts the bar and player button back at rest; the game tab is then selected,
     * subject to the same teenager and login checks.
     */
    public void resetTabBarTranslation() {
        bottomTabBar.setTranslationY(0);
        phoneLivePlayer.setTranslationY(0);
        selectTab(TAB_GAME_INDEX);
    }

    /** A push's jump has been handled: the bottom bar shows in full again, on the tab it had. */
    public void onPushIntentHandled() {
        bottomTabBar.setTranslationY(0);
        phoneLivePlayer.setTranslationY(0);
    }

    public void selectTabAndOpen(int index, int clickValue) {
        // The sign-in dialog opens only when clickValue is 7 and the mine fragment exists, after
        // selectTab has run, which may have redirected to teenager, live or login.
        selectTab(index);
        if (clickValue == 7 && mineFragment != null) {
            mineFragment.showSignInDialog(homeActivity);
        }
    }

    @SuppressLint("NewApi")
    public final void selectTab(int tab) {
        // While teenager mode is on, every request becomes the teenager tab; the recursive call
        // gets past this check only because tab then equals the teenager index.
        if (tab != TAB_TEENAGER_INDEX && TeenagerManager.isModeOpen()) {
            selectTab(TAB_TEENAGER_INDEX);
            return;
        }

        // Mine and game need a logged-in user; otherwise the screen falls back to live, unless it
        // is already there, and the login screen opens.
        if ((tab == TAB_MINE_INDEX || tab == TAB_GAME_INDEX) && !UserPrefs.isLoggedIn()) {//我的要登录
            if (currentTab != TAB_LIVE_INDEX) selectTab(TAB_LIVE_INDEX);
            LoginActivityDialog.startLoginActivity(homeActivity);
            return;
        } else if (currentTab != tab || currentTab == TAB_MINE_INDEX) {
            currentTab = tab;
        } else {
            refreshLiveIfSelected(tab);
            return;
        }

        updateTabVisibility();

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideAllFragments(transaction);

        switch (tab) {
            case TAB_LIVE_INDEX://首页
                ResourceResolver.getInstance().setTabSelected(liveTab, true);
                // The first selection adds the fragment and wires the app bar listener that slides
                // the bottom bar; later ones only show it, re-attaching the listener if the
                // fragment reports none.
                if (liveFragment == null) {
                    liveFragment = new LivePagerFragment2();
                    ((LivePagerFragment2) liveFragment).setOffsetChangedListener(appBarOffsetListener);
                    transaction.add(R.id.id_content, liveFragment, FRAGMENT_TAG_LIVE);
                } else {
                    if (((LivePagerFragment2) liveFragment).getOffsetChangedListener() == null)
                        ((LivePagerFragment2) liveFragment).setOffsetChangedListener(appBarOffsetListener);
                    transaction.show(liveFragment);
                }
                liveFragment.setUserVisibleHint(true);
                break;
            // Ranking, find and teenager have no tab view to mark; each is added once and only
            // shown afterwards.
            case TAB_RANKING_INDEX://热门排行
                if (rankingFragment == null) {
                    rankingFragment = new RankingListFragment();
                    transaction.add(R.id.id_content, rankingFragment, FRAGMENT_TAG_RANK);
                } else {
                    transaction.show(rankingFragment);
                }
                rankingFragment.setUserVisibleHint(true);
                break;
            case TAB_FIND_INDEX://发现
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.id_content, findFragment, FRAGMENT_TAG_FIND);
                } else {
                    transaction.show(findFragment);
                }
                findFragment.setUserVisibleHint(true);
                break;
            case TAB_MINE_INDEX://我的
                ResourceResolver.getInstance().setTabSelected(mineTab, true);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.id_content, mineFragment, FRAGMENT_TAG_MINE);
                } else {
                    transaction.show(mineFragment);
                }
                mineFragment.setUserVisibleHint(true);
                break;
            case TAB_TEENAGER_INDEX://青少年
                if (teenagerFragment == null) {
                    teenagerFragment = new TeenagerPageFragment();
                    transaction.add(R.id.id_content, teenagerFragment, FRAGMENT_TAG_TEENAGER);
                } else {
                    transaction.show(teenagerFragment);
                }
                teenagerFragment.setUserVisibleHint(true);
                break;
            case TAB_GAME_INDEX:
                ResourceResolver.getInstance().setTabSelected(gameTab, true);
                if (gameFragment == null) {
                    gameFragment = new EntertainmentFragment();
                    transaction.add(R.id.id_content, gameFragment, FRAGMENT_TAG_GAME);
                } else {
                    transaction.show(gameFragment);
                }
                gameFragment.setUserVisibleHint(true);
                break;
        }

        transaction.commit();
    }

    @Override
    public void onViewCreated(View v) {
        // Binds the bar's views, which selectTab, the offset listener and the touch listener all
        // use, so this must run before onStart.
        phoneLivePlayer = v.findViewById(R.id.iv_phone_live_player);
        bottomTabBar = v.findViewById(R.id.rl_tab_bottom);
        homeTabIcon = v.findViewById(R.id.ib_tab_home);
        mineTabIcon = v.findViewById(R.id.ib_tab_mine);
        mineRemindDot = v.findViewById(R.id.iv_tab_mine_remind);
        liveTab = v.findViewById(R.id.tab_live_layout);
        mineTab = v.findViewById(R.id.tab_mine_layout);
        gameTab = v.findViewById(R.id.tab_game_ll);
    }

    /**
     * 处理深链跳转直播
     */
    public void showLiveFromUri(Uri uri) {
        // The live tab is selected first so its fragment exists before the link is passed on; if
        // teenager mode redirects the selection, the link still goes to a live fragment created
        // earlier, if any.
        selectTab(TAB_LIVE_INDEX);
        if (liveFragment != null && liveFragment instanceof LivePagerFragment2) {
            ((LivePagerFragment2) liveFragment).handleDeepLink(uri);
        }
    }

    public void selectMineIfAllowed() {
        if (!UserPrefs.isLoggedIn()) {
            selectTab(TAB_MINE_INDEX);
        }
    }

    @Override
    public void onStart() {
        // Opens the tab named by the launch intent, live by default; the game tab then shows or
        // hides by SwitchConfig.aiFunChannel.
        int selectedIdx = homeActivity.getIntent().getIntExtra(EXTRA_FLAG, 0);
        selectTab(selectedIdx);

        //区分爱玩墙开关
        if (SwitchConfig.aiFunChannel) {
            gameTab.setVisibility(View.VISIBLE);
        } else {
            gameTab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents without the flag extra leave the current tab as it is.
        if (intent != null && intent.hasExtra(EXTRA_FLAG)) {
            selectTab(intent.getIntExtra(EXTRA_FLAG, 0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any activity other than HomePageActivity fails this cast.
        homeActivity = (HomePageActivity) activity;
        restoreFragments(savedInstanceState);
    }

    @Override
    public void onDetach() {
        liveTab.setOnTouchListener(tabTouchListener);
        mineTab.setOnTouchListener(tabTouchListener);
        gameTab.setOnTouchListener(tabTouchListener);
    }

    /**
     * Switches tabs on press rather than release, and returns true to consume the event.
     */
    public PressTouchListener tabTouchListener = new PressTouchListener() {

        @Override
        public boolean onDown(View v) {
            switch (v.getId()) {
                case R.id.tab_live_layout:
                    StatReporter.reportStat("home|tablive", StatsParams.getInstance());
                    selectTab(TAB_LIVE_INDEX);
                    break;
                case R.id.tab_mine_layout:
                    // Mine reacts only while the bar sits fully on screen at translation 0, so a
                    // press on a partly slid-away bar is ignored.
                    if (bottomTabBar.getTranslationY() == 0) {
                        StatReporter.reportStat("home|tabmy", StatsParams.getInstance());
                        selectTab(TAB_MINE_INDEX);
                    }
                    break;
                case R.id.tab_game_ll://游戏tab
                    selectTab(TAB_GAME_INDEX);
                    break;
            }
            return true;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 136 answered with result 137 sends the screen back to the live tab.
        if (136 == requestCode && 137 == resultCode) {
            selectTab(TAB_LIVE_INDEX);
        }
    }
}

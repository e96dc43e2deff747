/*
 * Runs the home screen's tabbed pager: a ViewPager of per-tab fragments from LivePagerAdapter, a
 * MagicIndicator title strip bound to it, and a themed header with search, rank and message
 * buttons. The tabs are built on the first onResume from HomeTab's list, and the start page comes
 * from a stored tab preference. After that, deep links, events, a preference listener and a logout
 * broadcast can each move the pager. When the fragment becomes visible it may fetch an activity
 * popup, show it after a timer, and then schedule a one-time novice anchor dialog, with both
 * delays sharing one Timer field. Logged-out users are kept off page 0 by redirecting them to page
 * 1 or opening the login dialog.
 */
package com.sohu.qianfan.homepage.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.bean.ActivityPopup;
import com.sohu.qianfan.homepage.QFFragmentActivity;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.modules.storage.PrefStorage;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.search.SearchActivity;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.space.replay.PlayerFragment2;
import com.sohu.qianfan.ui.fragment.RankingListFragment;
import com.sohu.qianfansdk.live.noviceguide.NoviceAnchorRecDialog;
import com.sohu.qianfansdk.live.noviceguide.data.Anchor;

import app.live2.LiveNotificationManager;
import app.homepage.focus.FocusBubbleController;
import app.live2.RoomLauncher;
import app.runtime.Event;
import app.util.ChannelReader;
import app.runtime.ResultDeserializer;
import app.runtime.SwitchConfig;
import app.runtime.ThemeResources;
import app.stat.PlayParams;
import app.stat.StatReporter;
import app.runtime.StatsParams;
import app.util.AppPrefs;
import app.util.UrlSigner;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.SimplePageChangeListener;
import app.evdevex.WorthUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import org.greenrobot.eventbus.EventBus;
import app.net.HttpRequest;
import app.net.ResponseCallback;

import pager.LivePagerAdapter;

import prefs.PrefsChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Map;
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import ui.loadmore.OnLoadRetryListener;

import util.timer.Payload;

import androidx.core.content.ContextCompat;

import app.ui.ResourceResolver;

/**
 * Acts as the click listener for the search, rank and message views. It passes itself to
 * registerActivityListener in onActivityCreated, and onDestroy removes it again.
 */
public class LivePagerFragment2 extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.ResultCallback {
    public View fragmentView;
    public CommonNavigator commonNavigator;
    public CommonNavigatorAdapter pagerTitleAdapter;
    /**
     * Tab items in pager order. The list stays null until initTabs runs, and that null check is
     * what limits the pager build to a single run.
     */
    public List<LivePagerAdapter.TabItem> tabs;
    /**
     * Created in initTabs on the first onResume and null before then. getCurrentTab and
     * refreshHotTab check for null; refreshAllTabs reads it directly.
     */
    public LivePagerAdapter pagerFragmentAdapter;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TextView searchView;
    public ImageView rankView;
    public ImageView messageView;
    /**
     * Shows the video message count, capped as "99+", or a bare dot when only IM messages are
     * pending.
     */
    public TextView messageRedDot;
    public ConstraintLayout tabLayout;

    /**
     * Event type handled in onEvent: the pager switches to the HomeTab carried in the event data.
     */
    public static final int MSG_SELECT_TAB = 4099;
    public static final int MSG_NEXT_TAB = 4100;
    /**
     * Set through setOffsetChangedListener. initView only attaches the AppBar forwarder if this is
     * already non-null, so the setter must run before initView.
     */
    public AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Created once by setupMessageBadge, registered on two preference files, and removed in
     * onDestroy.
     */
    public PrefsChangeListener preferenceListener;
    public FocusBubbleController lifecycleHelper;


    /**
     * Creates the FocusBubbleController for this fragment and hands it to addListener at
     * construction, before any lifecycle callback runs.
     */
    public LivePagerFragment2() {
        addListener(lifecycleHelper = new FocusBubbleController(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public LivePagerAdapter getPagerFragmentAdapter() {
        return pagerFragmentAdapter;
    }


    public AppBarLayout.OnOffsetChangedListener getOffsetChangedListener() {
        return offsetChangedListener;
    }

    /**
     * A true hint starts the popup chain; a false hint cancels any pending popup or novice timer.
     * In both cases, if the current page's tab is named "hot", a Payload(1, isVisible) is posted
     * on the default EventBus.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            requestPopup();
        } else {
            cancelTimer();
        }
        HomeTab tab = getCurrentTab();
        if (tab != null && "hot".equals(tab.tabName)) {
            EventBus.getDefault().post(new Payload(1, isVisible));
        }
    }

    /**
     * A null uri is ignored. A non-empty tab parameter switches pages without animation. A
     * non-empty vid opens ShortVideoActivity on a one-item list and sends a short-video stat, and
     * both can happen from one link.
     */
    public void handleDeepLink(Uri uri) {
        if (uri == null) {
            return;
        }
        String tab = uri.getQueryParameter("tab");
        String vid = uri.getQueryParameter("vid");
        uri.getQueryParameter("subTab");
        uri.getQueryParameter("qid");
        if (!TextUtils.isEmpty(tab)) {
            // HomeTab.getTab turns the string into a tab; if that tab is not in the pager,
            // selectTabWithScroll returns -1 and nothing moves.
            HomeTab homeTab = HomeTab.getTab(tab);
            selectTabWithScroll(homeTab, true);
        }
        if (!TextUtils.isEmpty(vid)) {
            String uid = uri.getQueryParameter("uid");
            String type = uri.getQueryParameter("type");
            // A type of "0" gives view type 0, and anything else, including a missing type, gives
            // 1. For example, ?vid=7&type=0 builds ShortVideoPlayBean(0, uid, "7", null).
            int viewType = 1;
            if (!TextUtils.isEmpty(type) && type.equals("0")) {
                viewType = 0;
            }
            ShortVideoPlayBean bean = new ShortVideoPlayBean(viewType, uid, vid, null);
            ArrayList<ShortVideoPlayBean> list = new ArrayList<>(1);
            list.add(bean);
            String from = uri.getQueryParameter("from");
            // Starts at index 0 of the single-item list and passes this fragment's hashCode() and
            // the optional from parameter.
            ShortVideoActivity.startWithFrom(activity, list, 0, hashCode(), from);
            Map<String, String> playParams = PlayParams.buildParamsNoMid(null, vid, null, type);
            StatReporter.sendSvideo(102069, playParams);
        }
    }

    /**
     * @param adjustSmall True 小点模式 False 文本提示模式
     */
    public final void adjustBadgeLayout(View badgeView, boolean adjustSmall) {
        // Small-dot mode makes the badge a px_10 square with a px_21 top margin and a px_25 right
        // margin. Text mode uses a px_30 square, a px_15 top margin and no right margin. The cast
        // requires MarginLayoutParams, and the params are changed in place without calling
        // setLayoutParams.
        Context context = badgeView.getContext();
        if (context == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) badgeView.getLayoutParams();
        params.width = params.height = context.getResources()
                .getDimensionPixelSize(adjustSmall ? R.dimen.px_10 : R.dimen.px_30);
        params.topMargin = adjustSmall ? context.getResources().getDimensionPixelSize(R.dimen.px_21) :
                context.getResources().getDimensionPixelSize(R.dimen.px_15);
        params.rightMargin = adjustSmall ? context.getResources().getDimensionPixelSize(R.dimen.px_25) : 0;
    }
    /**
     * Shared by the popup delay and the novice-dialog delay. Each scheduler assigns a new Timer
     * here, and cancelTimer stops whichever one is stored.
     */
    public Timer timer;
    /**
     * Set true when the popup task runs. After that, requestPopup skips the network call and goes
     * straight to the novice dialog.
     */
    public boolean popupShown;
    /**
     * Set true when the novice dialog task runs, so scheduleNoviceDialog shows it at most once per
     * fragment instance unless the flag is reset.
     */
    public boolean noviceDialogShown;

    /**
     * Cancels any stored timer first, so repeated visibility changes do not stack tasks. With no
     * popup URL configured, or a popup already shown, it schedules the novice dialog after
     * DEFAULT_DELAY_MILLIS. Otherwise it requests the popup for location "home" with user params,
     * and PopupLoadCallback decides the next step.
     */
    public final void requestPopup() {
        if (timer != null) {
            timer.cancel();
        }
        if (TextUtils.isEmpty(SwitchConfig.activityPopupTips) || popupShown) {
            scheduleNoviceDialog(DEFAULT_DELAY_MILLIS);
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("location", "home");
        UrlSigner.addUserParams(params);
        HttpRequest.get(SwitchConfig.activityPopupTips, params).setInterceptor(ResultDeserializer.create())
                .enqueue(new PopupLoadCallback(this));
    }

    /**
     * Holds the fragment in an explicit field, so the static nested tasks below can reach it
     * without an outer-instance reference.
     */
    private static class PopupLoadCallback extends ResponseCallback<ActivityPopup> {

        private final LivePagerFragment2 fragment;

        public PopupLoadCallback(LivePagerFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(@NonNull ActivityPopup activityPopup) {
            // A non-empty URL schedules the popup after getPopupSeconds() seconds, for example 3
            // gives a 3000 ms delay. An empty URL, or a failed request, falls back to the novice
            // dialog instead.
            if (!TextUtils.isEmpty(activityPopup.getUrl())) {
                // Stored on the fragment so that cancelTimer, called from onStop or a false
                // visibility hint, can stop the popup before it fires.
                fragment.timer = new Timer();
                fragment.timer.schedule(new PopupTimerTask(PopupLoadCallback.this, activityPopup),
                        activityPopup.getPopupSeconds() * 1000);
            } else {
                fragment.scheduleNoviceDialog(DEFAULT_DELAY_MILLIS);
            }
        }

        @Override
        public void onErrorOrFail() {
            fragment.scheduleNoviceDialog(DEFAULT_DELAY_MILLIS);
        }

        /**
         * A java.util.Timer task, so run executes on that Timer's own background thread.
         */
        private static class PopupTimerTask extends TimerTask {


            private final PopupLoadCallback loadCallback;
            private final ActivityPopup popup;

            /**
             * Marks the popup shown first, so later requestPopup calls skip the request.
             * isDestroyed below needs API 17, hence the annotation. After the config branches, the
             * dialog is created and shown for every window value; values other than 1 and 3 use
             * the default config.
             */
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                loadCallback.fragment.popupShown = true;
                QFWebViewConfig config = new QFWebViewConfig();
                int window = popup.getWindow();
                // Window 1 gives a headerless, transparent box without loading view, 80 high and
                // half the screen width. For example, a 1080-pixel-wide screen gives a width of
                // 540.
                if (window == 1) {
                    config.showHeader = false;
                    config.height = 80;
                    config.width = DensityUtil.getScreenSize(loadCallback.fragment.getContext()).getWidth() / 2;
                    config.backgroundColor = R.color.transparent;
                    config.showLoading = false;
                } else if (window == 3) {
                    config.immersive = true;
                    config.showLoading = false;
                    config.showHeader = false;
                    config.enabled = false;
                    config.backgroundColor = R.color.transparent;
                    if (loadCallback.fragment.getContext() instanceof Activity) {
                        Activity act = (Activity) (loadCallback.fragment.getContext());
                        if (!act.isDestroyed() && !act.isFinishing()) {
                            QFWebViewActivity.openUrlWithConfig(loadCallback.fragment.getContext(), popup.getUrl(), config);
                        }
                    }
                }

                QFWebViewDialog dialog = QFWebViewDialog.createWithConfig(popup.getUrl(), config);
                // The close listener sends the close request and chains the novice dialog once the
                // popup goes away.
                dialog.setLifecycleCallback(new PopupCloseListener(this));
                dialog.show(loadCallback.fragment.getChildFragmentManager(), QFWebViewDialog.TAG);
            }


            private PopupTimerTask(PopupLoadCallback loadCallback, ActivityPopup popup) {
                this.loadCallback = loadCallback;
                this.popup = popup;
            }

            /**
             * 通知提示框关闭, 展示新手引导
             */
            private static class PopupCloseListener extends QFWebViewDialog.LifecycleCallback {

                /**
                 * Sends the same popup request with isClose=1 and no callback, then schedules the
                 * novice dialog and returns false. The delay is 5000 minus getPopupSeconds(): 3
                 * gives 4997 ms, and any value above 5000 is clamped to 0 because Timer.schedule
                 * rejects negative delays.
                 */
                @Override
                public boolean shouldBlockDismiss() {
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("location", "home");
                    params.put("isClose", "1");
                    UrlSigner.addUserParams(params);
                    HttpRequest.get(SwitchConfig.activityPopupTips, params).enqueue();
                    delayNoviceDialog(timerTask.loadCallback.fragment,
                            Math.max(DEFAULT_DELAY_MILLIS - timerTask.popup.getPopupSeconds(), 0));
                    return false;
                }

                private final PopupTimerTask timerTask;

                private PopupCloseListener(PopupTimerTask timerTask) {
                    this.timerTask = timerTask;
                }
            }
        }
    }

    /**
     * Delay in milliseconds before the novice dialog when there is no popup, or when the popup
     * request fails.
     */
    public static final int DEFAULT_DELAY_MILLIS = 5000;


    /**
     * Cancels the stored timer, whether popup or novice, and nulls the field. With no timer
     * stored, it does nothing.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stopping the fragment drops any pending popup or novice dialog task.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTimer();
    }

    /**
     * Returns null before initTabs has created the adapter, or when the adapter has no item at the
     * current position.
     */
    public HomeTab getCurrentTab() {
        if (viewPager != null && pagerFragmentAdapter != null) {
            int position = viewPager.getCurrentItem();
            LivePagerAdapter.TabItem tabItem = pagerFragmentAdapter.getTabItem(position);
            return tabItem == null ? null : tabItem.tab;
        }
        return null;
    }

    /**
     * Always jumps without smooth scrolling. Returns the tab's index, or -1 if the tabs are not
     * built yet or the tab is absent.
     */
    public int selectTab(HomeTab fromTab) {
        return selectTabWithScroll(fromTab, true);
    }

    /**
     * initTabs must run before anything that reads tabs or the adapter, and it only builds on the
     * first resume. applyTheme and setupMessageBadge run on every resume so the icons and badge
     * are refreshed. The popup request runs only while the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        initTabs();
        applyTheme();
        setupMessageBadge();
        if (isVisible()) {
            requestPopup();
        }
    }

    /**
     * 根据HomeTab跳转
     *
     * @param isScroll 是否触发page change事件
     */
    public int selectTabWithScroll(HomeTab fromTab, boolean isScroll) {
        // tab or viewpager is null
        if (tabs == null || null == viewPager) {
            return -1;
        }

        // not find tab in tabs
        int index = tabs.indexOf(new LivePagerAdapter.TabItem(fromTab));
        // A probe TabItem holding only the HomeTab is matched with indexOf, so the result depends
        // on TabItem's equals.
        if (index < 0) {
            return -1;
        }
        if (isScroll) {
            // Jumps without animation. ViewPager still calls onPageSelected listeners when the
            // page actually changes, so the stat listener from initTabs fires.
            viewPager.setCurrentItem(index, false);
        }
        return index;
    }

    /**
     * Returns null before the navigator exists. ViewGroup.getChildAt also returns null for an
     * out-of-range index.
     */
    public View getTitleView(int index) {
        if (commonNavigator == null || commonNavigator.getTitleContainer() == null) {
            return null;
        }
        return commonNavigator.getTitleContainer().getChildAt(index);
    }

    /**
     * Maps each HomeTab from HomeTab.getTabs() to a TabItem with a stat key and a fixed title view
     * id, then wires the adapter, page listener, title navigator and initial selection. Tabs
     * without a case are dropped, and the last five cases carry an empty stat key.
     */
    public final void initTabs() {
        if (tabs != null) {
            return;
        }

        tabs = new ArrayList<>();
        // HomeTab.init runs before getTabs, so the list is read after initialisation.
        HomeTab.init();
        List<HomeTab> tabList = HomeTab.getTabs();
        for (HomeTab tab : tabList) {
            switch (tab) {
                case FOCUS:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.FOCUS, "home|followtab", R.id.home_focus));
                    break;
                case HOT:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.HOT, "home|hometab", R.id.home_hot));
                    break;
                case NIUREN:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.NIUREN, "home|niubilitytab", R.id.home_niuren));
                    break;
                case SCENE:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.SCENE, "home|livetab", R.id.home_scene));
                    break;
                case DISCOVER:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.DISCOVER, "home|tabdiscover", R.id.home_discover));
                    break;

                case STAR:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.STAR, "", R.id.home_star));
                    break;

                case EMOTION:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.EMOTION, "", R.id.home_emotion));
                    break;
                case ENGLISH:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.ENGLISH, "", R.id.home_english));
                    break;
                case INSTRUMENT:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.INSTRUMENT, "", R.id.home_instrument));
                    break;
                case TWODIMENSION:
                    tabs.add(new LivePagerAdapter.TabItem(HomeTab.TWODIMENSION, "",
                            R.id.home_twodimension));
                    break;
            }

        }

        // Uses getFragmentManager, the manager this fragment belongs to, rather than
        // getChildFragmentManager.
        pagerFragmentAdapter = new LivePagerAdapter(getFragmentManager(), tabs);
        viewPager.setAdapter(pagerFragmentAdapter);
        // On each selection, the key "littleVideo" reports the short-video stat and stops. Any
        // other non-empty key sends an attach stat with the channel name. Then, unless the stat
        // was short-video, a non-zero WorthUtils.getTabCode value is also reported, so empty-key
        // tabs still send this one.
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LivePagerAdapter.TabItem item = pagerFragmentAdapter.getTabItem(position);
                if (item == null) {
                    return;
                }
                String key = item.statKey;
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.equals("littleVideo", key)) {
                        StatReporter.reportSvideo(102000);
                        return;
                    } else {
                        StatReporter.reportAttach(key, ChannelReader.getChannelName(getContext()), StatsParams.getInstance());
                    }
                }
                int adobeHomeTab = WorthUtils.getTabCode(item.tab);
                if (adobeHomeTab != 0)
                    StatReporter.report(104014, 104, "" + adobeHomeTab);
            }
        });

        commonNavigator = new CommonNavigator(activity);
        // Builds one title view per pager page. getCount mirrors the pager adapter, so titles and
        // pages stay in the same order.
        pagerTitleAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerFragmentAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; the selected title shows through text color and
                // background scale instead.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView simplePagerTitleView = new CommonPagerTitleView(context);
                final View rootView = LayoutInflater.from(context).inflate(R.layout.live_pager_title_layout, null);
                simplePagerTitleView.setContentView(rootView);
                // Gives each title view the fixed id set for its tab in initTabs, for example
                // R.id.home_hot.
                simplePagerTitleView.setId(getPagerAdapter(LivePagerFragment2.this).getTitleViewId(index));
                simplePagerTitleView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.px_20),
                        getContext().getResources().getDimensionPixelSize(R.dimen.px_20),
                        getContext().getResources().getDimensionPixelSize(R.dimen.px_10),
                        getContext().getResources().getDimensionPixelSize(R.dimen.px_30));
                final ImageView bg = (ImageView) rootView.findViewById(R.id.iv_live_pager_title_bg);
                final TextView title = (TextView) rootView.findViewById(R.id.tv_live_pager_title);
                title.setText(pagerFragmentAdapter.getPageTitle(index));
                bg.setImageResource(pagerFragmentAdapter.getTitleBackgroundRes(index));
                // Entering a title scales its background from 0.85 to 1.0 with leavePercent, and
                // leaving scales it back down. At 0.5 both give 0.925. Selected text is black and
                // deselected text is grey.
                simplePagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {


                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.common_9995A1));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        bg.setScaleX(0.85f + (1.0f - 0.85f) * leavePercent);
                        bg.setScaleY(0.85f + (1.0f - 0.85f) * leavePercent);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        title.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        bg.setScaleX(1.0f - (1.0f - 0.85f) * leavePercent);
                        bg.setScaleY(1.0f - (1.0f - 0.85f) * leavePercent);
                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping title 0 while logged out opens the login dialog instead of
                        // switching pages, like the pager guard on page 0.
                        if (index == 0 && !UserPrefs.isLoggedIn()) {
                            LoginActivityDialog.startLoginActivity(getActivityForLogin(LivePagerFragment2.this));
                        } else {
                            viewPager.setCurrentItem(index, false);
                        }
                    }
                });
                return simplePagerTitleView;
            }
        };
        commonNavigator.setAdapter(pagerTitleAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection callbacks to the
        // indicator, so the titles track swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The start tab comes from the stored tab index, and DEFAULT maps to HOT. selectTab moves
        // the pager, and the index is looked up again for the navigator. If the tab is absent the
        // index is -1, and no title is marked.
        HomeTab tab = HomeTab.getTab(AppPrefs.getFileTabIndex());
        int defaultIndex;
        if (tab == HomeTab.DEFAULT) {
            tab = HomeTab.HOT;
            defaultIndex = selectTab(tab);
            defaultIndex = tabs.indexOf(new LivePagerAdapter.TabItem(tab));
        } else {
            defaultIndex = selectTab(tab);
            defaultIndex = tabs.indexOf(new LivePagerAdapter.TabItem(tab));
        }
        if (commonNavigator != null && defaultIndex != -1) {
            // Calls the navigator's onPageSelected directly, so the start title shows its selected
            // state.
            commonNavigator.onPageSelected(defaultIndex);
        }
        app.batch.StatReporter.registerAll();
    }

    /**
     * Reads the icons and header color from ThemeResources on every resume.
     */
    public final void applyTheme() {
        rankView.setImageResource(ThemeResources.getInstance().homeRankIcon);
        messageView.setImageResource(ThemeResources.getInstance().newsIcon);

        tabLayout.setBackgroundResource(ThemeResources.getInstance().themeColor);
    }

    /**
     * When imSystem is off, it hides the message icon and red dot and registers no listener.
     * Otherwise it shows the icon, requests the message count, and creates and registers the
     * preference listener the first time only.
     */
    public final void setupMessageBadge() {
        if (!SwitchConfig.imSystem) {
            messageView.setVisibility(View.GONE);
            messageRedDot.setVisibility(View.GONE);
            return;
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        fetchMessageCount();
        // The listener is created once and watches two preference files. The matching remove
        // happens in onDestroy.
        if (preferenceListener == null) {
            preferenceListener = new PrefsChangeListener() {
                @Override
                public void onPreferenceChanged(SharedPreferences shared, String key) {

                    // Changes arriving while the fragment is not added are ignored, because the
                    // listener stays registered until onDestroy.
                    if (!isAdded()) {
                        return;
                    }

                    // The video count wins when positive, showing its number capped at "99+": 7
                    // shows "7" and 150 shows "99+". Otherwise a positive IM count shows the dot
                    // without setting its text. When both are zero, the dot is hidden.
                    if (TextUtils.equals(key, "MESSAGE_COUNT") || TextUtils.equals(key, "VIDEO_MESSAGE_COUNT")) {
                        int videoMessageRedDot = UserPrefs.getVideoMessageCount();
                        int imMessageRedDot = UserPrefs.getMessageCount();
                        if (videoMessageRedDot > 0) {
                            messageRedDot.setText(videoMessageRedDot > 99 ? "99+" : String.valueOf(videoMessageRedDot));
                            messageRedDot.setVisibility(View.VISIBLE);
                        } else if (imMessageRedDot > 0) {
                            messageRedDot.setVisibility(View.VISIBLE);
                        } else {
                            messageRedDot.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals(key, "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES")) {
                        messageRedDot.setVisibility(View.GONE);
                    } else if (TextUtils.equals(key, "KEY_TAB_INDEX")) {
                        HomeTab tab = HomeTab.getTab(AppPrefs.getFileTabIndex());
                        if (tab != HomeTab.DEFAULT) {
                            selectTab(tab);
                        }
                    }
                }
            };
            PrefStorage.getInstance().addListener("USERINFO_PREF", preferenceListener);
            PrefStorage.getInstance().addListener("FILE_TAB", preferenceListener);
        }
    }

    /**
     * A failed request hides the red dot. On success the badge is not touched here; the count is
     * only saved, and only when the response uid matches the signed-in user id.
     */
    public final void fetchMessageCount() {
        HttpRequest.get("http://api.example/message/getMessageCount.android", new TreeMap<String, String>())
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        messageRedDot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        // A malformed body makes the JSONObject constructor throw, and the
                        // exception leaves onSuccess as its signature allows.
                        JSONObject jo = new JSONObject(s);
                        if (TextUtils.equals(jo.optString("uid"), UserPrefs.getUserId())) {
                            // optInt gives 0 when "count" is missing or not a number, which saves
                            // a zero count.
                            int count = jo.optInt("count");
                            UserPrefs.saveVideoMessageCount(count);
                        }
                    }
                });
    }

    /**
     * Finds the views, shows or hides rank from the HomePage preference, and adds a pager listener
     * that keeps logged-out users off page 0. The AppBar forwarder passes offsets to the HOT tab's
     * HotFragment and then to offsetChangedListener, but it is added only if that listener was set
     * before this runs.
     */
    @Override
    public void initView(View contentView) {
        AppBarLayout appBarLayout = contentView.findViewById(R.id.appbar);
        if (offsetChangedListener != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Looks up the HOT fragment on every offset, which gives null until the
                    // adapter exists.
                    Fragment fragment = pagerFragmentAdapter == null ?
                            null : pagerFragmentAdapter.getFragmentByTab(HomeTab.HOT);
                    if (fragment != null && fragment instanceof HotFragment) {
                        ((HotFragment) fragment).onOffsetChanged(appBarLayout, verticalOffset);
                    }
                    if (null != offsetChangedListener) {
                        offsetChangedListener.onOffsetChanged(appBarLayout, verticalOffset);
                    }
                }
            });
        }
        magicIndicator = (MagicIndicator) contentView.findViewById(R.id.live_pager_indicator);
        tabLayout = (ConstraintLayout) contentView.findViewById(R.id.pager_tab_layout);
        viewPager = (ViewPager) contentView.findViewById(R.id.live_pager);
        searchView = (TextView) contentView.findViewById(R.id.live_pager_search);
        rankView = (ImageView) contentView.findViewById(R.id.live_pager_rank);
        boolean rankVisible = QFPreference.get(HomePage.class).isHomeRank();
        rankView.setVisibility(rankVisible ? View.VISIBLE : View.GONE);
        messageView = (ImageView) contentView.findViewById(R.id.live_pager_message);
        messageRedDot = (TextView) contentView.findViewById(R.id.iv_message_red);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Limits the login prompt and redirect to one per gesture; it is reset each time
            // scrolling goes idle.
            public boolean redirected = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling settles on page 0 while logged out, it smooth-scrolls to page 1
                // and marks the gesture as redirected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    redirected = false;
                    if (!UserPrefs.isLoggedIn() && viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                        redirected = true;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging from page 1 toward page 0 logged out, position is 0 and the
                // offset falls from 1. At 0.95 or below, which is about 5% of page 0 showing, the
                // login dialog opens once.
                if (viewPager.getCurrentItem() == 1 && position == 0 && !redirected && !UserPrefs.isLoggedIn() && positionOffset <= 0.95f) {
                    redirected = true;
                    LoginActivityDialog.startLoginActivity(getActivityForPopup(LivePagerFragment2.this));
                }
            }
        });
    }

    /**
     * Null events are ignored. Type 260 calls changeAnchor on the HomeGuideDialog from the
     * fragment manager if it is showing. MSG_SELECT_TAB switches to the HomeTab in e.data and
     * ignores other data; any other type does nothing.
     */
    @Override
    public void onEvent(Event e) {
        if (e == null) return;
        switch (e.type) {
            case 260:
                Fragment fragment = getFragmentManager().findFragmentByTag("HomeGuideDialog");
                if (fragment != null && ((NoviceAnchorRecDialog) fragment).isVisible()) {
                    ((NoviceAnchorRecDialog) fragment).changeAnchor();
                }
                break;
            case MSG_SELECT_TAB:
                if (e.data instanceof HomeTab) {
                    selectTab((HomeTab) e.data);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logout receiver registered here is unregistered in onDetach. The two must stay paired, or
        // the receiver is registered twice or leaks.
        registerActivityListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_OUT");
        activity.registerReceiver(loginReceiver, filter);
    }

    @Override
    public void bindListeners() {
        searchView.setOnClickListener(this);
        rankView.setOnClickListener(this);
        messageView.setOnClickListener(this);
    }

    /**
     * Search sends an attach stat and opens SearchActivity. Rank opens RankingListFragment in
     * QFFragmentActivity with view index 0. Message opens login when logged out; otherwise it
     * sends a stat and opens MyMessageActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_pager_search:
                StatReporter.reportAttach("home|search", ChannelReader.getChannelName(getContext()), StatsParams.getInstance());
                SearchActivity.start(getActivity());
                break;
            case R.id.live_pager_rank:
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_INIT_VIEW_INDEX", 0);
                QFFragmentActivity.launchSupportFragmentWithArgs(getActivity(),
                        getString(R.string.rank),
                        RankingListFragment.class,
                        bundle);
                break;
            case R.id.live_pager_message:
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(getContext());
                } else {
                    StatReporter.reportAttach("home|msg", ChannelReader.getChannelName(getContext()), StatsParams.getInstance());
                    MyMessageActivity.start(getContext(), null);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root in fragmentView; the layout id first goes through
        // ResourceResolver.resolveResId.
        fragmentView = inflater.inflate(ResourceResolver.getInstance().resolveResId(getContext(), R.layout.fragment_live_pager), container, false);
        return fragmentView;
    }

    /**
     * Removes the activity listener and the preference listener, then cancels any pending timer.
     * The logout receiver is handled separately in onDetach.
     */
    @Override
    public void onDestroy() {
        unregisterActivityListener(this);
        if (preferenceListener != null) {
            PrefStorage.getInstance().removeListener(preferenceListener);
        }
        super.onDestroy();
        cancelTimer();
    }

    /**
     * Does nothing once the dialog has been shown or while the fragment is not visible. Otherwise
     * it assigns a new shared timer, and after delayMillis it sets the flag and shows
     * NoviceAnchorRecDialog in the child fragment manager.
     */
    public final void scheduleNoviceDialog(int delayMillis) {
        if (!noviceDialogShown && isVisible()) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    noviceDialogShown = true;
                    NoviceAnchorRecDialog.Companion.show(getChildFragmentManager(), new NoviceAnchorRecDialog.AnchorCallback() {
                                @Override
                                public void onAnchorSelected(@NotNull Anchor anchor) {
                                    // When an anchor is picked while logged in, live notifications
                                    // are disabled and the anchor's room opens. When logged out,
                                    // the login dialog opens instead.
                                    if (UserPrefs.isLoggedIn()) {
                                        LiveNotificationManager.instance.setEnabled(false);
                                        RoomLauncher.launchDefault(anchor.getRoomid(), getContext());
                                    } else {
                                        LoginActivityDialog.startLoginActivity(getContext());
                                    }
                                }

                                @Override
                                public void onFragmentCreated(@NotNull NoviceAnchorRecDialog.ShortVideoBlankFragment fragment) {
                                    Bundle arguments = fragment.getArguments();
                                    String url = arguments.getString("sv_url");
                                    PlayerFragment2 p = new PlayerFragment2();
                                    Bundle b = new Bundle();
                                    b.putString("sv_url", url);
                                    p.setArguments(b);
                                    fragment.releaseFragment();
                                    fragment.loadChildFragment(fragment.getChildFragmentManager(), p);
                                }
                            }
                    );
                }
            }, delayMillis);
        }
    }

    /**
     * On the logout broadcast, a pager showing page 0 moves to page 1, like the other guards that
     * keep logged-out users off that page.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_LOGIN_OUT")) {
                if (getViewPager(LivePagerFragment2.this).getCurrentItem() == 0) {
                    getViewPager(LivePagerFragment2.this).setCurrentItem(1);
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the same activity used in onActivityCreated; each registration needs
        // exactly one matching removal.
        activity.unregisterReceiver(loginReceiver);
    }

    /**
     * Static accessor used by the title adapter to reach the pager adapter for title view ids.
     */
    public static LivePagerAdapter getPagerAdapter(LivePagerFragment2 fragment) {
        return fragment.pagerFragmentAdapter;
    }

    /**
     * Only takes effect for AppBar offsets if called before initView, because initView decides
     * there whether to attach the forwarder.
     */
    public void setOffsetChangedListener(AppBarLayout.OnOffsetChangedListener value) {
        this.offsetChangedListener = value;
    }

    /**
     * Switches to HOT even when the adapter is missing. When the HOT fragment exists and is a
     * HotFragment, it asks that fragment to reload.
     */
    public void refreshHotTab() {
        selectTab(HomeTab.HOT);
        if (pagerFragmentAdapter != null) {
            Fragment curFragment = pagerFragmentAdapter.getFragmentByTab(HomeTab.HOT);
            if (curFragment instanceof HotFragment) {
                ((HotFragment) curFragment).onLoadRetry();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        new StringBuilder().append("live page hidden = ").append(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Calls onLoadRetry on every tab fragment the adapter returns that implements
     * OnLoadRetryListener, skipping nulls. Both tabs and the adapter are read without null checks,
     * so this requires initTabs to have run.
     */
    public void refreshAllTabs() {
        int size = tabs.size();
        Fragment cur;
        for (int i = 0; i < size; i++) {
            cur = pagerFragmentAdapter.getFragmentAt(i);
            if (cur != null && cur instanceof OnLoadRetryListener) {
                ((OnLoadRetryListener) cur).onLoadRetry();
            }
        }
    }


    /*********************
     * lambda visit
     **********************/

    public static BaseActivity getActivityForPopup(LivePagerFragment2 fragment) {
        // Each of these static helpers reads or writes one field of the given fragment directly,
        // with no null checks.
        return fragment.activity;
    }

    public static BaseActivity getActivityForLogin(LivePagerFragment2 fragment) {
        return fragment.activity;
    }

    public static void setPopupShown(LivePagerFragment2 fragment, boolean value) {
        // Writing false lets the next requestPopup fetch and show the popup again.
        fragment.popupShown = value;
    }

    public static void setNoviceDialogShown(LivePagerFragment2 fragment, boolean value) {
        // Writing false lets scheduleNoviceDialog show the novice dialog again.
        fragment.noviceDialogShown = value;
    }

    public static void setTimer(LivePagerFragment2 fragment, Timer timer) {
        // Replaces the field without cancelling any timer already stored in it.
        fragment.timer = timer;
    }

    public static void delayNoviceDialog(LivePagerFragment2 fragment, int millions) {
        // Same as scheduleNoviceDialog, with its visibility and show-once checks. The delay is in
        // milliseconds.
        fragment.scheduleNoviceDialog(millions);
    }

    public static AppBarLayout.OnOffsetChangedListener getFragmentOffsetListener(LivePagerFragment2 fragment) {
        return fragment.offsetChangedListener;
    }

    public static TextView getMessageRedDot(LivePagerFragment2 fragment) {
        return fragment.messageRedDot;
    }

    public static Timer getTimer(LivePagerFragment2 fragment) {
        return fragment.timer;
    }

    public static ViewPager getViewPager(LivePagerFragment2 fragment){
        // Returns null until initView has looked up the pager.
        return fragment.viewPager;
    }
}

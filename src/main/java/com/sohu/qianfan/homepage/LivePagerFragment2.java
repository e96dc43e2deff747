/*
 * Builds the home page's tab strip: on the first resume it assembles the tab list from config
 * flags, binds it to a ViewPager and an indicator navigator, and then routes deep-link URIs,
 * events and app-bar scrolling to the matching tab. The tabItems list is the state shared by the
 * pager adapter, the navigator adapter and every lookup by title, so each edit to it is followed
 * by notifying both adapters. A search button and a message button sit beside the tabs. The
 * message badge is driven by a preference listener, and a network request refreshes the stored
 * count behind it. Two lifecycle delegates registered in the constructor tell the hot page about
 * visibility and show or hide a bubble under the focus tab.
 */
package com.sohu.qianfan.homepage;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.bean.HomeFocusLiveBean;
import com.sohu.qianfan.homepage.TabPagerAdapter.TabItem;
import com.sohu.qianfan.homepage.video.VideoFragment;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.modules.storage.PrefStorage;
import prefs.PrefsChangeListener;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import com.sohu.qianfan.shortvideo.ShortVideoActivity;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;
import com.sohu.qianfan.shortvideo.publish.PublishManager;
import com.sohu.qianfan.ui.activity.AskDetailActivity;
import com.sohu.qianfan.ui.activity.ChallengeActivity;
import com.sohu.qianfan.search.SearchActivity;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.SimplePageChangeListener;
import com.sohu.qianfan.utils.RedDotPrefs;
import com.sohu.qianfan.utils.CityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import citytab.CityStatusStore;
import app.util2.DensityUtil;
import livebus.LiveDataBus;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import app.stat.PlayParams;
import app.runtime.Event;
import ui.loadmore.OnLoadRetryListener;
import util.timer.Payload;
import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.json.JSONObject;
import app.util.UserPrefs;

@NBSInstrumented
public class LivePagerFragment2 extends BaseFragment implements View.OnClickListener, BaseFragmentActivity.ResultCallback {

    /**
     * Titles act as keys: every lookup (selectTabByTitle, hasTab, tabIndexOf, findHotTabIndex)
     * compares them with equals, so a tab is found only by its exact title.
     */
    static final String focusTabTitle = "关注";
    static final String hotTabTitle = "热门";
    static final String videoTabTitle = "小视频";
    static final String sameCityTabTitle = "同城";
    static final String sceneTabTitle = "现场";
    static final String niurenTabTitle = "牛人";
    static final String interactionTabTitle = "互动";
    static final String newcomerTabTitle = "新人";
    /**
     * Event type codes handled in onEvent; EVENT_RESERVED has no case there and falls to default.
     */
    public static final int EVENT_REMOVE_SAME_CITY = 0x1001;
    public static final int EVENT_ADD_SAME_CITY = 0x1002;
    public static final int EVENT_SELECT_NIUREN = 0x1003;
    public static final int EVENT_RESERVED = 0x1004;

    private ViewPager pager;
    private MagicIndicator indicator;
    private ImageView searchButton;
    private ImageView messageButton;
    private TextView messageRedDot;

    private TabPagerAdapter pagerAdapter;
    private List<TabItem> tabItems;
    private View rootView;
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener;
    private int hotTabIndex; //记录一下hot tab位置，avoid 每次去遍历

    private CommonNavigator navigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private PrefsChangeListener preferenceListener;

    private PageStateListener pageStateListener = new PageStateListener();

    private EventReceiver eventReceiver;

    /**
     * Both delegates are registered at construction, before any lifecycle callback runs. The
     * sentinel -100 differs from the -1 that findHotTabIndex returns for "no hot tab", so the
     * offset listener can tell "not yet searched" apart from "searched".
     */
    public LivePagerFragment2() {
        eventReceiver = new EventReceiver(this);
        addListener(pageStateListener);
        addListener((BaseLifecycleDelegate) eventReceiver);
        hotTabIndex = -100; //初始化一个不可能的值
    }

    /**
     * Only the tab query parameter decides the action: "hot" and "focus" just switch tabs, "video"
     * may also open a sub-tab, a short video or a question page, and an empty or unknown value
     * does nothing. Before initTabs has run, selectTabByTitle returns -1, so the video extras are
     * skipped.
     */
    public void handleLiveUri(Uri liveUri) {
        if (liveUri == null) {
            return;
        }
        //查看tab类型
        String tab = liveUri.getQueryParameter("tab");
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        switch (tab) {
            case "hot":
                selectTabByTitle(hotTabTitle);
                break;
            case "focus":
                selectTabByTitle(focusTabTitle);
                break;
            case "video":
                int fragmentIndex = selectTabByTitle(videoTabTitle);
                // The extras run only when the video tab exists and was selected.
                if (fragmentIndex != -1) {
                    String subTab = liveUri.getQueryParameter("subTab");
                    if (!TextUtils.isEmpty(subTab)) {
                        // getFragment can return null when that page has not been created yet. For
                        // example, subTab "2" calls selectTab(2), while "abc" throws
                        // NumberFormatException, which is swallowed so the current sub-tab stays.
                        Fragment fragment = pagerAdapter.getFragment(fragmentIndex);
                        if (fragment != null && fragment instanceof VideoFragment) {
                            try {
                                ((VideoFragment) fragment).selectTab(Integer.valueOf(subTab));
                            } catch (NumberFormatException e) {
                                // 非数字的subTab不切换子tab
                            }
                        }
                    }
                    String vid = liveUri.getQueryParameter("vid");
                    if (!TextUtils.isEmpty(vid)) {
                        String publisher = liveUri.getQueryParameter("uid");
                        String videoType = liveUri.getQueryParameter("type");
                        int mShortVideoPlayType;
                        // Play type mapping: a missing type gives 1, "0" gives 0, and any other
                        // value gives 1.
                        if (TextUtils.isEmpty(videoType)) {
                            mShortVideoPlayType = 1;
                        } else {
                            if (videoType.equals("0")) {
                                mShortVideoPlayType = 0;
                            } else {
                                mShortVideoPlayType = 1;
                            }
                        }
                        // Launches a player with a one-item list starting at index 0, passing this
                        // fragment's hashCode as the caller id.
                        ShortVideoPlayBean shortVideoPlayBean = new ShortVideoPlayBean(mShortVideoPlayType, publisher, vid, null);
                        ArrayList<ShortVideoPlayBean> shortVideoPlayBeens = new ArrayList<>(1);
                        shortVideoPlayBeens.add(shortVideoPlayBean);
                        String from = liveUri.getQueryParameter("from");
                        ShortVideoActivity.startWithFrom(activity, shortVideoPlayBeens, 0, hashCode(), from);
                        StatReporter.sendSvideo(102069, PlayParams.buildParamsNoMid(null, vid, null, videoType));
                    }
                    String qid = liveUri.getQueryParameter("qid");
                    if (!TextUtils.isEmpty(qid)) {
                        String qtype = liveUri.getQueryParameter("qtype");
                        if (!TextUtils.isEmpty(qtype)) {
                            // qtype "1" opens the ask detail page and "2" the challenge page. Any
                            // other non-empty qtype opens nothing but is still reported below.
                            if (qtype.equals("1")) {
                                AskDetailActivity.start(activity, qid);
                            } else if (qtype.equals("2")) {
                                ChallengeActivity.start(activity, qid);
                            }
                            //统计
                            StatReporter.sendSvideo(102070, PlayParams.buildParamsNoMid(null, null, qid, qtype));
                        }
                    }

                }

                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_pager, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as a result callback; onDestroy unregisters it.
        registerActivityListener(this);
    }

    @Override
    public void initView(View view) {
        final AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        // The wrapping listener is attached only when setAppBarOffsetListener was called before
        // initView. Each offset then reaches the hot fragment first and the external listener
        // second.
        if (appBarOffsetListener != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                    // The hot tab position is looked up on the first offset only and then reused
                    // from the cache.
                    if (hotTabIndex == -100) {
                        hotTabIndex = findHotTabIndex();
                    }
                    Fragment fragment = pagerAdapter.getFragment(hotTabIndex);
                    if (fragment != null && fragment instanceof HotFragment) {
                        ((HotFragment) fragment).onOffsetChanged(appBarLayout1, verticalOffset);
                    }
                    if (appBarOffsetListener != null) {
                        appBarOffsetListener.onOffsetChanged(appBarLayout1, verticalOffset);
                    }
                }
            });
        }
        indicator = (MagicIndicator) view.findViewById(R.id.live_pager_indicator);
        pager = (ViewPager) view.findViewById(R.id.live_pager);
        searchButton = (ImageView) view.findViewById(R.id.live_pager_search);
        messageButton = (ImageView) view.findViewById(R.id.live_pager_message);
        messageRedDot = (TextView) view.findViewById(R.id.iv_message_red);
    }

    /**
     * Runs on every resume, so the count is requested again each time. The preference listener,
     * however, is created and registered only once, guarded by the null check, and onDestroy
     * removes it.
     */
    private void refreshMessageBadge() {
        if (AppConfig2.showMessageEntry) {
            messageButton.setVisibility(View.VISIBLE);
            requestMessageCount();
            if (preferenceListener == null) {
                preferenceListener = new PrefsChangeListener() {
                    @Override
                    public void onPreferenceChanged(SharedPreferences sp, String key) {
                        if (!isAdded()) {
                            return;
                        }
                        // Unread messages take priority over video messages. A count of 150 shows
                        // "99+", a count of 7 shows "7", and if only video messages are unread the
                        // badge switches to the small dot style without setting new text.
                        if (TextUtils.equals(key, "MESSAGE_COUNT") || TextUtils.equals(key, "VIDEO_MESSAGE_COUNT")) {
                            int messageCount = UserPrefs.getMessageCount();
                            int mVideoMessageCount = UserPrefs.getVideoMessageCount();
                            if (messageCount > 0) {
                                setBadgeStyle(messageRedDot, false);
                                String count = messageCount > 99 ? "99+" : String.valueOf(messageCount);
                                messageRedDot.setText(count);
                                messageRedDot.setVisibility(View.VISIBLE);
                            } else if (mVideoMessageCount > 0) {
                                messageRedDot.setVisibility(View.VISIBLE);
                                setBadgeStyle(messageRedDot, true);
                            } else {
                                messageRedDot.setVisibility(View.GONE);
                            }
                        } else if (TextUtils.equals(key, "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES")) { //清除所有的值
                            messageRedDot.setVisibility(View.GONE);
                        }
                    }
                };
                PrefStorage.getInstance().addListener("USERINFO_PREF", preferenceListener);
            }

        } else {
            messageButton.setVisibility(View.GONE);
            messageRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 设置气泡的大小
     *
     * @param redDot view
     * @param isText true for the small dot style, false for the count style
     */
    private void setBadgeStyle(View redDot, boolean isText) {
        Context context = redDot.getContext();
        if (context != null) {
            // The badge's layout params must be MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) redDot.getLayoutParams();
            // The dot style uses a px_10 square with top margin px_21 and right margin px_10. The
            // count style uses a px_30 square with top margin px_15 and no right margin.
            int size = isText ? context.getResources().getDimensionPixelSize(R.dimen.px_10) : context.getResources().getDimensionPixelSize(R.dimen.px_30);
            layoutParams.height = size;
            layoutParams.width = size;
            layoutParams.topMargin = isText ? context.getResources().getDimensionPixelSize(R.dimen.px_21) : context.getResources().getDimensionPixelSize(R.dimen.px_15);
            layoutParams.rightMargin = isText ? context.getResources().getDimensionPixelSize(R.dimen.px_10) : 0;
            redDot.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initTabs does real work only on the first resume. The badge refresh needs the views that
        // initView found.
        initTabs();
        refreshMessageBadge();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onActivityCreated and drops the preference listener, if one
        // was ever created.
        unregisterActivityListener(this);
        if (preferenceListener != null){
            PrefStorage.getInstance().removeListener(preferenceListener);
        }
        super.onDestroy();
    }

    /**
     * Builds the tabs only while tabItems is null, so later calls do nothing. The add order fixes
     * the tab order 关注, 热门, 小视频, 同城, 现场, 牛人, 互动, 新人. 热门 is always added; each other tab needs its
     * config flag, and 同城 also needs the city status enabled and an available city.
     */
    private void initTabs() {
        if (tabItems == null) {
            tabItems = new ArrayList<>();
            if (AppConfig2.showFocusTab) {
                tabItems.add(new TabItem(focusTabTitle, "home|followtab", R.id.home_focus));
            }
            tabItems.add(new TabItem(hotTabTitle, "home|hometab", R.id.home_hot));
            if (AppConfig2.showVideoTab) {
                tabItems.add(new TabItem(videoTabTitle, "littleVideo", R.id.home_video));
            }
            if (AppConfig2.showSameCityTab && CityStatusStore.isEnabled() && CityUtils.isCityAvailable(activity)){
                tabItems.add(new TabItem(sameCityTabTitle, "home|citytab", R.id.home_same_city));
            }
            if (AppConfig2.showSceneTab) {
                tabItems.add(new TabItem(sceneTabTitle, "home|livetab", R.id.home_scene));
            }
            if (AppConfig2.showNiurenTab) {
                tabItems.add(new TabItem(niurenTabTitle, "home|niubilitytab", R.id.home_niuren));
            }
            if (AppConfig2.showGameTab) {
                tabItems.add(new TabItem(interactionTabTitle, "home|gametab", R.id.home_game));
            }
            if (AppConfig2.showDiscoverTab) {
                tabItems.add(new TabItem(newcomerTabTitle, "home|tabdiscover", R.id.home_discover));
            }
            pagerAdapter = new TabPagerAdapter(getFragmentManager(), tabItems);
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new SimplePageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    NBSEventTraceEngine.onPageSelectedEnter(position, this);
                    // The first selection of the video tab marks its red dot as read, so later
                    // builds of the title view keep the dot hidden.
                    if (pagerAdapter.getPageTitle(position).equals(videoTabTitle) && !RedDotPrefs.isRead("小视频")) { // 标记小视频红点已读
                        RedDotPrefs.setRead(videoTabTitle, true);
                    }
                    // The publish manager is told page 1 is visible only while the video tab is
                    // selected, and invisible on any other tab.
                    if (pagerAdapter.getPageTitle(position).equals(videoTabTitle)) { // 如果是小视频
                        PublishManager.getInstance().onPageVisible(1);
                    } else {
                        PublishManager.getInstance().onPageInvisible(1);
                    }
                    if (pagerAdapter.getPageTitle(position).equals(interactionTabTitle)) { // 互动
                        StatReporter.report(113001, 113, null);
                    }
                    // Tabs report their statKey. "littleVideo" has its own report and returns
                    // early, so the trace exit call must be repeated before that return to keep
                    // enter and exit paired.
                    String id = tabItems.get(position).statKey;
                    if (!TextUtils.isEmpty(id)) {
                        if (TextUtils.equals("littleVideo", id)) {
                            StatReporter.reportSvideo(102000);
                            NBSEventTraceEngine.onPageSelectedExit();
                            return;
                        }
                        StatReporter.reportStat(id, StatsParams.getInstance());
                    }
                    NBSEventTraceEngine.onPageSelectedExit();
                }
            });
            navigator = new CommonNavigator(activity);
            navigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // The count comes from the pager adapter, so the indicator always shows as
                    // many titles as the pager has pages.
                    return pagerAdapter.getCount();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
                    // Each title view takes its tab's view id, and getTabView later returns these
                    // views by position.
                    commonPagerTitleView.setId(pagerAdapter.getTabId(index));
                    commonPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                    commonPagerTitleView.setNormalColor(ContextCompat.getColor(activity, R.color.common_999999));
                    commonPagerTitleView.setSelectedColor(ContextCompat.getColor(activity, R.color.common_333333));
                    commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // Tapping a title jumps straight to its page, without the
                            // smooth-scroll animation.
                            pager.setCurrentItem(index, false);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    // 在标题上使用角标效果
                    badgePagerTitleView.setInnerPagerTitleView(commonPagerTitleView);

                    // 初始化小圆点
                    ImageView badgeImageView = new ImageView(context);
                    badgeImageView.setImageResource(R.drawable.shape_small_red_circle_px10);
                    badgePagerTitleView.setBadgeView(badgeImageView);
                    // The dot is anchored to the title text's right edge, pulled 3dp inward, and
                    // aligned with its top. Auto-cancel removes the badge once the tab is
                    // selected.
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -DensityUtil.dip2px(context, 3.0f)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                    badgePagerTitleView.setAutoCancelBadge(true);

                    // Only the video tab can show the dot, and only until RedDotPrefs marks it
                    // read.
                    if (pagerAdapter.getPageTitle(index).equals(videoTabTitle)) { // 小视频
                        if (RedDotPrefs.isRead("小视频")) {
                            badgeImageView.setVisibility(View.GONE);
                        } else {
                            badgeImageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        badgeImageView.setVisibility(View.GONE);
                    }
                    return badgePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    indicator.setColors(getResources().getColor(R.color.app_theme));
                    return indicator;
                }
            };
            navigator.setAdapter(navigatorAdapter);
            indicator.setNavigator(navigator);
            // Links the indicator to the pager's scrolling and selection, so the line and title
            // colours follow swipes.
            ViewPagerHelper.bind(indicator, pager);
            // 首页选择
            selectTabByTitle(hotTabTitle);
            LiveDataBus.refresh();
        }
    }

    @Override
    protected void bindListeners() {
        searchButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    /**
     * 刷新所有tab
     */
    public void refreshTabs() {
        // Asks every created page that implements OnLoadRetryListener to reload; pages not yet
        // created are skipped. This expects initTabs to have run.
        int count = tabItems.size();
        for (int i = 0; i < count; i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            if (fragment != null && fragment instanceof OnLoadRetryListener) {
                ((OnLoadRetryListener) fragment).onLoadRetry();
            }
        }
    }

    /**
     * 切换到热门页
     */
    public void selectHotTab() {
        // Jumps to the hot tab without animation and, if its fragment exists, reloads it. Nothing
        // happens when there is no hot tab.
        int hotPosition = findHotTabIndex();
        if (hotPosition != -1) {
            pager.setCurrentItem(hotPosition, false);
            if (pagerAdapter.getFragment(hotPosition) != null && pagerAdapter.getFragment(hotPosition) instanceof HotFragment) {
                ((HotFragment) pagerAdapter.getFragment(hotPosition)).onLoadRetry();
            }
        }
    }

    /**
     * Scans the list on each call and returns -1 when the tabs are not built or no tab is titled
     * 热门.
     */
    private int findHotTabIndex() {
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).title.equals(hotTabTitle)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The message entry needs a login. A logged-out user gets the login dialog, and the early
        // return first closes the click trace so enter and exit stay paired.
        switch (v.getId()) {
            case R.id.live_pager_search:
                StatReporter.reportStat("home|search", StatsParams.getInstance());
                SearchActivity.start(getActivity());
                break;
            case R.id.live_pager_message:
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(getContext());
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                StatReporter.reportStat("home|msg", StatsParams.getInstance());
                MyMessageActivity.start(getContext(), null);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Takes effect only if set before initView, which decides whether the app bar listener is
     * attached at all.
     */
    public void setAppBarOffsetListener(AppBarLayout.OnOffsetChangedListener listener) {
        this.appBarOffsetListener = listener;
    }

    @Override
    public void onEvent(Event event) {
        if (event != null) {
            switch (event.type) {
                case EVENT_REMOVE_SAME_CITY:
                    // Removes the first 同城 tab and breaks at once. Continuing the for-each over
                    // the modified list would throw ConcurrentModificationException.
                    for (TabItem tabItem : tabItems) {
                        if (tabItem.title.equals(sameCityTabTitle)) {
                            tabItems.remove(tabItem);
                            pagerAdapter.notifyDataSetChanged();
                            navigatorAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case EVENT_ADD_SAME_CITY:
                    if (AppConfig2.showSameCityTab && CityStatusStore.isEnabled()) {
                        // Scans from the end for the last 热门 or 小视频 tab and inserts 同城 just after
                        // it, unless a 同城 tab is met first. For example, [关注, 热门, 小视频, 现场] stops
                        // at index 2 and inserts at 3, giving [关注, 热门, 小视频, 同城, 现场].
                        int index = tabItems.size() - 1;
                        int position = index;
                        for (; index >= 0; index--) {
                            String title = tabItems.get(index).title;
                            if (title.equals(sameCityTabTitle)) {
                                break;
                            }
                            if (title.equals(videoTabTitle) || title.equals(hotTabTitle)) {
                                TabItem cityTab = new TabItem(sameCityTabTitle, "home|citytab", R.id.home_same_city);
                                // index equal to position means the matched tab is the last one,
                                // so the new tab is appended; [关注, 热门] becomes [关注, 热门, 同城].
                                if (index == position) {
                                    tabItems.add(cityTab);
                                } else {
                                    tabItems.add(index + 1, cityTab);
                                }
                                pagerAdapter.notifyDataSetChanged();
                                navigatorAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                case EVENT_SELECT_NIUREN:
                    selectTabByTitle(niurenTabTitle);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Selects the first tab with this title, without animation, and returns its index. It returns
     * -1 when there is no such tab or the tabs are not built, and then the page stays the same.
     */
    public int selectTabByTitle(String title) {
        int index = -1;
        if (tabItems != null) {
            for (int i = 0, size = tabItems.size(); i < size; i++) {
                if (tabItems.get(i).title.equals(title)) {
                    index = i;
                    pager.setCurrentItem(i, false);
                    break;
                }
            }
        }
        return index;
    }

    /**
     * True only when the tabs are built and one has exactly this title.
     */
    public boolean hasTab(String title) {
        boolean has = false;
        if (tabItems != null) {
            int size = tabItems.size();
            for (int i = 0; i < size; i++) {
                if (tabItems.get(i).title.equals(title)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    public CharSequence getCurrentPageTitle() {
        // Returns an empty title until both the pager and its adapter exist, so callers can
        // compare the result without checking for null.
        return pager != null && pagerAdapter != null ? pagerAdapter.getPageTitle(pager.getCurrentItem()) : "";
    }

    public View getTabView(int index) {
        // Returns the indicator's title view at that position. ViewGroup.getChildAt returns null
        // for an out-of-range index such as -1, so a missing tab gives null.
        return navigator == null || navigator.getTitleContainer() == null ? null : navigator.getTitleContainer().getChildAt(index);
    }

    /**
     * 获取im消息数
     */
    private void requestMessageCount() {
        // GET with no query parameters. On success the count is stored in preferences, and the
        // badge is not touched here.
        HttpRequest.get("https://live.example/user/v4/getMessageCount.android", new TreeMap<String, String>()).enqueue(new ResponseCallback() {

            @Override
            public void onSuccess(Object result) throws Exception {
                parseMessageCount((String) result);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failed or erroneous request hides the badge.
                messageRedDot.setVisibility(View.GONE);
            }

            public void parseMessageCount(String result) throws Exception {
                JSONObject data = new JSONObject(result);
                // 检查uid是否为当前账号
                if (TextUtils.equals(data.optString("uid"), UserPrefs.getUserId())) {
                    // optInt yields 0 when "count" is missing, and the count is not saved at all
                    // when the uid differs from the current user.
                    UserPrefs.saveMessageCount(data.optInt("count"));
                }
            }
        });
    }

    /**
     * Tells the hot page whether the home pager is on screen, as the pager's visibility changes.
     */
    private class PageStateListener extends BaseLifecycleDelegate {

        /**
         * Posts a Payload(1, visible) on the default EventBus only while 热门 is the current page;
         * visibility changes on other tabs post nothing.
         */
        @Override
        public void onVisibilityChanged(boolean isVisibleToUser) {
            super.onVisibilityChanged(isVisibleToUser);
            if (TextUtils.equals(getCurrentPageTitle(), hotTabTitle)) {
                EventBus.getDefault().post(new Payload(1, isVisibleToUser));
            }
        }
    }

    /**
     * Receives the activity's events for the pager: 4100 (followed anchors now live, arg1 their
     * count) shows a bubble under the 关注 tab unless it is the current one; 8193 hides it.
     */
    private static class EventReceiver extends BaseLifecycleDelegate implements BaseFragmentActivity.ResultCallback {

        /**
         * A static nested class that holds the fragment explicitly and reads its tabs and views
         * through it.
         */
        private final LivePagerFragment2 pagerFragment;
        private BubbleRelativeLayout bubbleLayout;

        EventReceiver(LivePagerFragment2 pagerFragment) {
            this.pagerFragment = pagerFragment;
        }

        @Override
        public void onCreate7(Bundle savedInstanceState) {
            super.onCreate7(savedInstanceState);
            if (activity != null) {
                activity.addResultCallback(this);
            }
        }

        @Override
        public void onDestroy() {
            if (activity != null) {
                activity.removeResultCallback(this);
            }
            super.onDestroy();
        }

        @Override
        public void onEvent(Event event) {
            if (event == null || activity == null) {
                return;
            }
            if (event.what == 4100) {
                List<HomeFocusLiveBean> anchors = (List<HomeFocusLiveBean>) event.obj;
                // No bubble is shown for an empty or missing list, when there is no 关注 tab, or
                // when 关注 is already the current page.
                if (anchors == null || anchors.isEmpty() || !pagerFragment.hasTab(focusTabTitle)
                        || TextUtils.equals(pagerFragment.getCurrentPageTitle(), focusTabTitle)) {
                    return;
                }
                // Uses the first anchor's nickname, cut to 8 characters plus "..."; a 10-character
                // name "abcdefghij" becomes "abcdefgh...".
                String nickname = anchors.get(0).getNickname();
                if (nickname != null && nickname.length() > 8) {
                    nickname = nickname.substring(0, 8) + "...";
                }
                // arg1 of 1 gives nickname + "正在直播"; arg1 of 3 gives nickname + "等3人正在直播".
                String text = event.arg1 == 1 ? nickname + "正在直播" : nickname + "等" + event.arg1 + "人正在直播";
                View anchor = pagerFragment.getTabView(pagerFragment.tabIndexOf(focusTabTitle));
                // The bubble sits in the activity's layout and is looked up again for each event;
                // it may be absent, and then nothing is shown.
                bubbleLayout = (BubbleRelativeLayout) activity.findViewById(R.id.brl_focus_bubble);
                if (anchor != null && bubbleLayout != null) {
                    // Shows the text below the 关注 title and dismisses it automatically after 5000
                    // ms.
                    bubbleLayout.showTextAutoDismissAt(anchor, Gravity.BOTTOM, text, 5000L, 0, 0, false);
                }
            } else if (event.what == 8193) {
                // Hides the bubble only if it was found before and is currently visible.
                if (bubbleLayout != null && bubbleLayout.getVisibility() == View.VISIBLE) {
                    bubbleLayout.hide();
                }
            }
        }
    }

    /**
     * Returns the first position with this title, or -1 when the tabs are not built or none
     * matches; getTabView turns -1 into null.
     */
    private int tabIndexOf(String title) {
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (tabItems.get(i).title.equals(title)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

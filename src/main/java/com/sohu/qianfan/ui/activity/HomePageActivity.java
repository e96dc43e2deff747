/*
 * Hosts the app's home screen: a bottom tab bar whose taps swap the live home, ranking, find and
 * "mine" fragments inside one container, hiding all fragments and then showing or adding one per
 * transaction. onCreate runs in a set order: it recovers tagged fragments, binds the tab views,
 * selects the tab named by the launching intent, shows any pending update dialog, registers
 * broadcast receivers, makes the status bar transparent and routes the intent after a delay. Each
 * resume may show one startup dialog and updates the sign-in remind badge, and reward requests go
 * out on create and restart. Pressing back twice within 2000 ms exits the app.
 */
package com.sohu.qianfan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.modules.storage.PrefListener;
import com.sohu.qianfan.screenshot.view.ScreenshotService;
import com.sohu.qianfan.service.ShowService;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.AppManager;
import com.sohu.qianfan.utils.AppPreferences;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.StatusBarUtils;
import com.sohu.qianfan.utils.ShowApplyFlow;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;
import com.sohu.qianfan.push.PushUtils;
import com.sohu.qianfan.view.OnTouchClickListener;
import com.zxinsight.MLink;

import anchor.apply.FindFragment;
import anchor.apply.LiveHomeFragment;
import anchor.apply.MineFragment;
import anchor.apply.NotLoginMineFragment;
import anchor.apply.RankingListFragment;
import app.dialog.ForbiddenDialog;
import app.dialog.PushGuideDialog;
import app.dialog.RewardDialog;
import app.dialog.SoftAssessDialog;
import app.dialog.UpdateDialog;
import app.util2.AppUtils;

public class HomePageActivity extends BaseActivity implements PrefListener
{
    /**
     * Tab indices taken by selectTab and start and compared with currentTab; no case here uses the
     * value 1.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_RANK = 2;
    public static final int TAB_FIND = 3;
    public static final int TAB_MINE = 4;

    /**
     * Key of the int extra naming the tab to open; onCreate falls back to TAB_HOME and onNewIntent
     * to 0, which is the same value.
     */
    private static final String EXTRA_FLAG = "flag";
    /**
     * The same tags are used when fragments are added and when initFragments looks them up again
     * after recreation, so both sides must change together.
     */
    public final static String FRAGMENT_LIVE = "Live";
    public final static String FRAGMENT_MINE = "Mine";
    public final static String FRAGMENT_MINE_NOT = "MineNot";
    public final static String FRAGMENT_RANK = "Rank";
    public final static String FRAGMENT_FIND = "Find";

    private boolean updateDialogShown = false;//标记升级dialog是否已经显示过了，每次自然启动首页只显示一次
    UpdateDialog updateDialog;
    private SoftAssessDialog softAssessDialog;
    RewardDialog rewardDialog;
    BroadcastReceiver focusReceiver;
    /**
     * Starts at -1 so the first selectTab never matches it and always builds a transaction.
     */
    int currentTab = -1;
    /**
     * Read from preferences just before the update dialog is built and passed into it.
     */
    int updateLevel = 0;
    /**
     * Read once by showStartupDialogs, which clears it before showing the push guide.
     */
    boolean showPushGuide;
    /**
     * Both onCreate and onNewIntent may call registerMLink; this flag keeps the callbacks
     * registered once per activity instance.
     */
    private boolean mlinkRegistered = false;
    /**
     * onRestart calls loadUserData again, so this flag keeps the logged-in reward request to at
     * most one per activity instance.
     */
    boolean homeRewardRequested = false;
    /**
     * Starts at 0, so the first back press always shows the exit toast instead of exiting.
     */
    private long lastBackPressTime;
    private FragmentManager fragmentManager;

    LiveHomeFragment liveHomeFragment;
    MineFragment mineFragment;
    private ImageButton homeTabButton;
    private ImageButton rankTabButton;
    private ImageButton findTabButton;
    private ImageButton mineTabButton;
    private ImageView mineRemindImage;
    private NotLoginMineFragment notLoginMineFragment;
    private TextView homeTabText;
    private TextView rankTabText;
    private TextView findTabText;
    private TextView mineTabText;
    private RankingListFragment rankFragment;
    private FindFragment findFragment;
    private ShowApplyFlow showApplyFlow;
    View phonePlayerView;

    @Override protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        ForbiddenDialog.checkForbidden(this);
        setContentView(R.layout.activity_homepage);
        // Must run before initTabs: selectTab shows fragments recovered here instead of adding
        // duplicates with the same tag.
        initFragments(bundle);
        DeviceInfo.getInstance().updateScreenSize(this);
        initTabs(getIntent().getIntExtra(EXTRA_FLAG, TAB_HOME));
        showUpdateDialog();
        registerLoginReceiver();
        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out under the status bar with stable insets;
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setupFocusReceiver();
        // MLink callbacks are registered only when the launching intent passes
        // AppUtils.hasPlatformId.
        if (AppUtils.hasPlatformId(getIntent())) {
            registerMLink(this);
        }
        handleIntent(getIntent());
        // Makes this activity the listener for the user-info preferences, so onPrefChanged can
        // update the remind badge.
        QianFanContext.getInstance().registerStorageListener("USERINFO_PREF", this);
        // true marks a natural launch, which is the only case where a logged-out user triggers the
        // first-reward request.
        loadUserData(true);
    }

    /**
     * Registers a default callback plus three keyed ones on the shared MLink instance; the flag
     * makes repeat calls no-ops.
     */
    private void registerMLink(Context context) {
        if (!mlinkRegistered) {
            mlinkRegistered = true;
            MLink.getInstance(context).registerDefault(new HomeMLinkEmptyCallback(this));
            MLink.getInstance(context).register("qfzhibojian", new HomeMLinkCallback(this));
            MLink.getInstance(context).register("qfhome", new HomeMLinkIgnoreCallback(this));
            MLink.getInstance(context).register("qfkaibo", new HomeMLinkRefreshCallback(this));
        }
    }

    /**
     * onNewIntent does not call setIntent, so getIntent here is still the intent that first
     * launched the activity.
     */
    @Override protected void onStart()
    {
        super.onStart();
        if (AppUtils.hasPlatformId(getIntent())) {
            MLink.getInstance(HomePageActivity.this).checkYYB();
        }
    }

    /**
     * Passes false, so only the logged-in request can fire, and only if it has not been sent yet.
     */
    @Override protected void onRestart()
    {
        super.onRestart();
        loadUserData(false);
    }

    /**
     * Routing is posted 600 ms later on a Handler bound to the main looper, so it runs after the
     * initial tab setup has been committed.
     */
    private void handleIntent(Intent intent) {
        if (AppUtils.hasPlatformId(intent))
            MLink.getInstance(this).checkYYB();
        //handle delay
        new Handler().postDelayed(new HomeIntentRouter(this, intent), 600);
    }

    /**
     * Only an explicit TAB_MINE extra switches tabs at once; any other tab value in a new intent
     * is not applied here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AppUtils.hasPlatformId(intent)) {
            registerMLink(this);
        }
        if (intent.getIntExtra(EXTRA_FLAG, 0) == TAB_MINE) {
            selectTab(TAB_MINE);
        }
        handleIntent(intent);
    }

    /**
     * The two conditions are mutually exclusive: with notifications on and the guide flag unset,
     * the flag is cleared; with notifications off and the flag set, a receiver for the
     * follow-anchor success broadcast is registered.
     */
    private void setupFocusReceiver()
    {
        if (PushUtils.areNotificationsEnabled() && !AppPreferences.isGuidePush()) {
            AppPreferences.clearGuidePush();
        }
        if (!PushUtils.areNotificationsEnabled() && AppPreferences.isGuidePush()) {
            focusReceiver = new HomeOneShotReceiver(this);
            context.registerReceiver(focusReceiver, new IntentFilter("com.sohu.qianfan.FOCUS_ANCHOR_SUCCESS"));
        }
    }

    /**
     * 显示首页弹窗
     */
    private void showStartupDialogs()
    {
        // The push guide wins over the rating dialog; flag and preference are cleared before
        // showing, so it appears once.
        if (showPushGuide) {
            showPushGuide = false;
            AppPreferences.setGuidePush(false);
            new PushGuideDialog(this).show();
        } else if (QianFanContext.getInstance().getOpenCount() > 3) {
            if (AppPreferences.isShowAssessDialog()) {
                if (softAssessDialog == null) {
                    softAssessDialog = new SoftAssessDialog(this);
                }
                softAssessDialog.show();
                AppPreferences.setShowAssessDialog(false);
            }
        }
    }

    /**
     * After recreation, existing fragments are found by tag; on a fresh start the bundle is null
     * and every fragment field stays null until selectTab creates it.
     */
    public void initFragments(Bundle bundle)
    {
        fragmentManager = getSupportFragmentManager();
        if (bundle != null) {
            liveHomeFragment = (LiveHomeFragment) fragmentManager.findFragmentByTag(FRAGMENT_LIVE);
            findFragment = (FindFragment) fragmentManager.findFragmentByTag(FRAGMENT_FIND);
            mineFragment = (MineFragment) fragmentManager.findFragmentByTag(FRAGMENT_MINE);
            rankFragment = (RankingListFragment) fragmentManager.findFragmentByTag(FRAGMENT_RANK);
            notLoginMineFragment = (NotLoginMineFragment) fragmentManager.findFragmentByTag(FRAGMENT_MINE_NOT);
        }
    }

    /**
     * Binds the four tab layouts and the phone player view to one shared touch listener and caches
     * the icons and labels. It must run before any selectTab call, because resetTabIcons uses
     * these fields.
     */
    public void initTabs(int tab)
    {
        StatusBarUtils.setStatusBarColor(HomePageActivity.this, R.color.black);
        LinearLayout homeLayout = (LinearLayout) findViewById(R.id.ll_home_layout);
        LinearLayout rankLayout = (LinearLayout) findViewById(R.id.ll_rank_layout);
        LinearLayout findLayout = (LinearLayout) findViewById(R.id.ll_mall_layout);
        LinearLayout mineLayout = (LinearLayout) findViewById(R.id.ll_mine_layout);
        phonePlayerView = findViewById(R.id.iv_phone_live_player);
        homeLayout.setOnTouchListener(tabTouchListener);
        rankLayout.setOnTouchListener(tabTouchListener);
        findLayout.setOnTouchListener(tabTouchListener);
        mineLayout.setOnTouchListener(tabTouchListener);
        phonePlayerView.setOnTouchListener(tabTouchListener);
        homeTabButton = (ImageButton) homeLayout.findViewById(R.id.ib_tab_home);
        rankTabButton = (ImageButton) rankLayout.findViewById(R.id.ib_tab_rank);
        findTabButton = (ImageButton) findLayout.findViewById(R.id.ib_tab_find);
        mineTabButton = (ImageButton) mineLayout.findViewById(R.id.ib_tab_mine);
        homeTabText = (TextView) homeLayout.findViewById(R.id.tv_tab_home);
        rankTabText = (TextView) rankLayout.findViewById(R.id.tv_tab_rank);
        findTabText = (TextView) findLayout.findViewById(R.id.tv_tab_find);
        mineTabText = (TextView) mineLayout.findViewById(R.id.tv_tab_mine);
        mineRemindImage = (ImageView) findViewById(R.id.iv_tab_mine_remind);
        selectTab(tab);
    }

    /**
     * One listener instance serves all tab layouts and the phone player view.
     */
    private OnTouchClickListener tabTouchListener = new HomeTabClickListener(this);

    /**
     * Puts all four tabs in their normal look; selectTab then highlights only the chosen one.
     */
    private void resetTabIcons()
    {
        homeTabButton.setImageResource(R.drawable.ic_home_normal);
        rankTabButton.setImageResource(R.drawable.ic_rank_normal);
        findTabButton.setImageResource(R.drawable.ic_find_normal);
        mineTabButton.setImageResource(R.drawable.ic_mine_normal);
        homeTabText.setTextColor(getResources().getColor(R.color.common_a0a0ab));
        rankTabText.setTextColor(getResources().getColor(R.color.common_a0a0ab));
        findTabText.setTextColor(getResources().getColor(R.color.common_a0a0ab));
        mineTabText.setTextColor(getResources().getColor(R.color.common_a0a0ab));
    }

    /**
     * Example: first press at t sets lastBackPressTime to t and shows the toast; a press at t+1500
     * stops the screenshot service and exits; a press at t+2500 shows the toast again and restarts
     * the window.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShort(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                //停止悬浮窗Service
                stopService(new Intent(context, ScreenshotService.class));
                //退出应用
                AppManager.getInstance().exitApp();
            }
            // Consuming the key keeps the default back handling from finishing only this activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides every fragment that exists, so after selectTab shows or adds one, that is the only
     * visible fragment.
     */
    @SuppressLint("NewApi") private void hideFragments(FragmentTransaction transaction)
    {
        if (liveHomeFragment != null) {
            transaction.hide(liveHomeFragment);
        }
        if (rankFragment != null) {
            transaction.hide(rankFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (notLoginMineFragment != null) {
            transaction.hide(notLoginMineFragment);
        }
    }

    @SuppressLint("NewApi") final void selectTab(int tab)
    {
        // Tapping the current tab refreshes it instead of rebuilding, except the mine tab, which
        // always rebuilds because the login state may have changed.
        if (currentTab == tab && currentTab != TAB_MINE) {
            refreshTab(tab);
        } else {
            currentTab = tab;
            resetTabIcons();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            switch (tab) {
                case TAB_HOME:
                    StatusBarUtils.setStatusBarColor(HomePageActivity.this, R.color.black);
                    homeTabButton.setImageResource(R.drawable.ic_home_selected);
                    homeTabText.setTextColor(getResources().getColor(R.color.common_new_yellow));
                    if (liveHomeFragment == null) {
                        liveHomeFragment = new LiveHomeFragment();
                        transaction.add(R.id.id_content, liveHomeFragment, FRAGMENT_LIVE);
                    } else {
                        transaction.show(liveHomeFragment);
                    }
                    break;
                case TAB_RANK:
                    StatusBarUtils.setStatusBarColor(this, R.color.black);
                    rankTabButton.setImageResource(R.drawable.ic_rank_selected);
                    rankTabText.setTextColor(getResources().getColor(R.color.common_new_yellow));
                    if (rankFragment == null) {
                        rankFragment = new RankingListFragment();
                        transaction.add(R.id.id_content, rankFragment, FRAGMENT_RANK);
                    } else {
                        transaction.show(rankFragment);
                    }
                    break;
                case TAB_FIND:
                    StatusBarUtils.setStatusBarColor(this, R.color.black);
                    findTabButton.setImageResource(R.drawable.ic_find_selected);
                    findTabText.setTextColor(getResources().getColor(R.color.common_new_yellow));
                    if (findFragment == null) {
                        findFragment = new FindFragment();
                        transaction.add(R.id.id_content, findFragment, FRAGMENT_FIND);
                    } else {
                        transaction.show(findFragment);
                    }
                    break;
                // 我的页面需要不同的item来布局
                case TAB_MINE:
                    StatusBarUtils.setStatusBarBackground(this, R.color.black);
                    mineTabButton.setImageResource(R.drawable.ic_mine_selected);
                    mineTabText.setTextColor(getResources().getColor(R.color.common_new_yellow));
                    // Login state picks the fragment, and the other variant is removed and nulled
                    // so hideFragments never touches a removed fragment and the next switch
                    // creates a fresh one.
                    if (AppUtils.isLoggedIn()) {
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            transaction.add(R.id.id_content, mineFragment, FRAGMENT_MINE);
                        } else {
                            transaction.show(mineFragment);
                        }
                        if (notLoginMineFragment != null) {
                            transaction.remove(notLoginMineFragment);
                            notLoginMineFragment = null;
                        }
                    } else {
                        if (notLoginMineFragment == null) {
                            notLoginMineFragment = new NotLoginMineFragment();
                            transaction.add(R.id.id_content, notLoginMineFragment, FRAGMENT_MINE_NOT);
                        } else {
                            transaction.show(notLoginMineFragment);
                        }
                        if (mineFragment != null) {
                            transaction.remove(mineFragment);
                            mineFragment = null;
                        }
                    }
                    break;
            }
            // Allowing state loss lets this commit run from onNewIntent, onActivityResult or the
            // delayed router without failing after state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so the menu is empty.
        return true;
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
     */
    private BroadcastReceiver loginReceiver = new LoginSuccessReceiver(this);

    /**
     * 注册登录成功广播
     */
    public void registerLoginReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * 取消注册登录成功广播
     */
    public void unregisterLoginReceiver()
    {
        unregisterReceiver(loginReceiver);
    }

    /**
     * Intentionally empty: no state is saved.
     */
    @Override public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState)
    {
    }

    /**
     * Intentionally empty: super is not called, so no state is saved.
     */
    @Override protected void onSaveInstanceState(Bundle bundle)
    {

    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onResume()
    {
        super.onResume();
        // ShowService is started on every resume.
        ShowService.start(this);
        showStartupDialogs();
        PushUtils.clearBadge();
        // Uses the same visibility rule as onPrefChanged: shown only when logged in and
        // UserInfoStore.needSignIn is false.
        mineRemindImage
                .setVisibility(AppUtils.isLoggedIn() && !UserInfoStore.needSignIn() ? View.VISIBLE : View.GONE);
    }


    /**
     * Only the home tab has a refresh action; other tab values do nothing.
     */
    public void refreshTab(int tab)
    {
        switch (tab) {
            case TAB_HOME:
                if (liveHomeFragment != null) {
                    liveHomeFragment.refresh();
                }
                break;
        }
    }

    /**
     * 显示更新提示框
     */
    private void showUpdateDialog()
    {
        // The flag limits the dialog to one showing per activity instance, even if the update
        // preference stays set.
        if (!updateDialogShown && AppPreferences.isUpdateAvailable()) {
            updateDialogShown = true;
            updateLevel = AppPreferences.getUpdateLevel();
            updateDialog = new UpdateDialog(this, AppPreferences.getVersionName(),
                    AppPreferences.getFileSize(), AppPreferences.getUpdateContent(), updateLevel);
            updateDialog.show();
            // The listener is attached after show, on the same dialog instance.
            updateDialog.setListener(new HomeUpdateDialogListener(this));
        }
    }

    /**
     * Example: logged out at launch sends the first-reward request; after logging in, the next
     * restart sends the home-reward request once; logged out on restart sends nothing.
     */
    private void loadUserData(boolean startUp)
    {
        if (!homeRewardRequested && AppUtils.isLoggedIn()) {
            homeRewardRequested = true;
            ApiRequests.getHomeRewardShow(new HomeRewardRetryCallback(this));
        } else if (!AppUtils.isLoggedIn() && startUp) {//自然启动首页，且未登录
            ApiRequests.getFirstRewardShow(new HomeRewardCallback(this));
        }
    }

    /**
     * Stores the tab under EXTRA_FLAG. onCreate reads it, or onNewIntent if an existing instance
     * receives the intent, where only TAB_MINE changes the tab.
     */
    public static void start(Activity activity, int tab)
    {
        Intent intent = new Intent(activity, HomePageActivity.class);
        intent.putExtra(EXTRA_FLAG, tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on only while the find tab is current.
        if (30 == requestCode
                && RESULT_OK == resultCode) {
            if(currentTab == TAB_FIND){
                findFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // On this request and result code pair, the tab switches back to home.
        if (requestCode == 136
                && resultCode == 137) {
            selectTab(HomePageActivity.TAB_HOME);
        }
    }


    @Override protected void onDestroy()
    {
        super.onDestroy();
        // The focus receiver exists only when setupFocusReceiver registered it, so it is
        // unregistered only when non-null.
        if (focusReceiver != null) {
            unregisterReceiver(focusReceiver);
        }
        unregisterLoginReceiver();
    }


    /**
     * Creates the ShowApplyFlow once and reuses it; each call starts the flow again.
     */
    final void showApplyFlow()
    {
        if (showApplyFlow == null) {
            showApplyFlow = new ShowApplyFlow(this);
        }
        showApplyFlow.startShowFlow();
    }


    @Override public void onPrefChanged(SharedPreferences p, String key)
    {
        // Only the sign-in date key matters, so the remind badge updates without waiting for the
        // next onResume.
        if (key.equals("SIGNINDATE")) {
            mineRemindImage.setVisibility(AppUtils.isLoggedIn() && !UserInfoStore.needSignIn() ? View.VISIBLE : View.GONE);
        }
    }
}

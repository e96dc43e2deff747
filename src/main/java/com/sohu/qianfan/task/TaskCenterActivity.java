/*
 * Shows the task center: a two-tab pager whose tab strip carries red-dot badges for signing in and
 * for unclaimed tasks. onCreate reads the requested tab and registers this activity as a listener
 * on two preference files. findView and setupTabs look up the indicator and pager, build one
 * badged title per entry of the title array, and bind the indicator to the pager. Later preference
 * changes reach onPreferenceChanged, which re-evaluates whichever badge the changed key affects.
 * onDestroy removes the listener.
 */
package com.sohu.qianfan.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.modules.storage.PrefStorage;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtil;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.util2.ClickStatePrefs;
import app.util.UserPrefs;
import prefs.PrefsChangeListener;

/**
 * 任务中心
 */

public class TaskCenterActivity extends BaseFragmentActivity implements PrefsChangeListener{

    private static final String TAG = TaskCenterActivity.class.getSimpleName();

    private static final String SELECT_ITEM_KEY = "SELECT_ITEM";

    /**
     * Opens the center without a tab choice; -1 adds no extra, so onCreate falls back to tab 0.
     */
    public static void start(Context ctx) {
        start(ctx, -1);
    }

    public static void start(Context ctx , int selectItem){
        Intent intent = new Intent(ctx, TaskCenterActivity.class);
        // Only non-negative indexes are stored, so any negative value behaves like the no-argument
        // start.
        if (selectItem>=0){
            intent.putExtra(SELECT_ITEM_KEY , selectItem);
        }
        ctx.startActivity(intent);
    }

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_taskcenter, R.string.taskcenter);

        if (getIntent() != null){
            // Defaults to 0 when the extra is absent; the value is only applied by setCurrentItem
            // at the end of setupTabs.
            selectItem = getIntent().getIntExtra(SELECT_ITEM_KEY , 0);
        }

        // Records the task entry as clicked as soon as this screen is created, before any tab is
        // built.
        ClickStatePrefs.setTaskItemClicked(true);
        // Both files are watched because the task badge depends on a key in the task file and the
        // sign badge on keys in the user info file; the same listener is removed in onDestroy.
        PrefStorage.getInstance().addListener("FILE_NAME_TASK", this);
        PrefStorage.getInstance().addListener("USERINFO_PREF", this);
    }

    /**
     * Badge views captured in getTitleView for positions 0 and 1; null until those title views are
     * built, which onPreferenceChanged checks before touching them.
     */
    private ImageView signBadge;
    private ImageView taskBadge;

    @Override
    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are matched by name. A task-key change while taskBadge is still null falls into the
        // else branch, which ignores it because the key is neither USERID nor SIGNINDATE.
        if (taskBadge != null && TextUtils.equals(key,"KEY_TASK_HAVE_UNCLAIMED")){
            taskBadge.setVisibility(ClickStatePrefs.isTaskHaveUnclaimed() ? View.VISIBLE : View.GONE);
        } else if(signBadge != null && (TextUtils.equals(key,"USERID")
                || TextUtils.equals(key,"SIGNINDATE"))){
            // The sign dot shows only for a logged-in user who has not signed in today. For
            // example, after logging out, the USERID change hides it.
            signBadge.setVisibility(UserPrefs.isLoggedIn() && !UserPrefs.isSignedInToday()? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no preference callback reaches a destroyed
        // activity.
        PrefStorage.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void findView(View view) {
        magicIndicator = (MagicIndicator) findViewById(R.id.mi_taskcenter);
        viewPager = (ViewPager) findViewById(R.id.vp_taskcenter);
    }

    private TaskPagerAdapter pagerAdapter;
    List<TaskPagerAdapter.TaskTitle> titles;
    private List<Integer> tabIds;

    @Override
    public void setupTabs() {
        super.setupTabs();

        // Titles come from the string array, while tabIds is fixed at two entries, so the array
        // may hold at most two titles or tabIds.get(position) in getTitleView throws.
        titles = new ArrayList<>();
        tabIds = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.taskcenter_titles)) {
            TaskPagerAdapter.TaskTitle taskTitle = new TaskPagerAdapter.TaskTitle(title);
            titles.add(taskTitle);
        }
        tabIds.add(R.id.taskcenter_everyday_sign);
        tabIds.add(R.id.taskcenter_today_task);

        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full indicator width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                colorTransitionPagerTitleView.setTextSize(15.0F);
                // Gives each title a fixed resource id, 0 for the daily sign tab and 1 for today's
                // tasks.
                colorTransitionPagerTitleView.setId(tabIds.get(position));
                colorTransitionPagerTitleView.setText(titles.get(position).getTitle());
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Jumps without a smooth scroll; the trace calls around it bracket the
                        // click for the instrumentation engine.
                        viewPager.setCurrentItem(position, false);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                // Wraps the colored title so a badge view can be anchored to its text.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                badgePagerTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);

                //addView
                ImageView view = new ImageView(context);
                view.setImageResource(R.drawable.shape_small_red_circle_px10);
                badgePagerTitleView.setBadgeView(view);
                // Places the dot 3dp, converted to pixels, left of the text's right edge and level
                // with the text's top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -DensityUtil.dip2px(context,3.0)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // Keeps the badge visible when its tab is selected; only the preference checks
                // change its visibility.
                badgePagerTitleView.setAutoCancelBadge(false);
                // Positions must match the tabIds order. The badges are kept in fields so
                // onPreferenceChanged can update them later.
                switch (position){
                    case 0:{
                        signBadge = view;
                        view.setVisibility(UserPrefs.isLoggedIn() && !UserPrefs.isSignedInToday()? View.VISIBLE : View.GONE);
                        break;
                    }
                    case 1:{
                        taskBadge = view;
                        view.setVisibility(ClickStatePrefs.isTaskHaveUnclaimed() ? View.VISIBLE : View.GONE);
                        break;
                    }
                }

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_48));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Ties the indicator to the pager so swipes move the underline and title colors.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The adapter receives the same titles list as the navigator, so pages and tab titles stay
        // in step.
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), mContext, titles);
        viewPager.setAdapter(pagerAdapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position,this);

                switch (position){
                    default:
                        break;
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after setAdapter so the stored index refers to an existing page.
        viewPager.setCurrentItem(selectItem);



    }

    private int selectItem = 0;
}

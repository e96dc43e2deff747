/*
 * Hosts three ViewPager tabs under a MagicIndicator title bar for managing video questions. Launch
 * extras choose the starting tab and an optional question type, which onCreate echoes back as an
 * OK result carrying "key_question_type". findView and setupTabs override base-class hooks;
 * setupTabs needs the magicIndicator and viewPager that findView sets, so findView must run first.
 * Red-dot badges on tabs 0 and 2 come from RedDotPrefs and are cleared when those tabs are
 * selected, and each page selection is reported to StatReporter.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.StatReporter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.VideoQuestionPagerAdapter;
import com.sohu.qianfan.base.BaseFragmentActivity;
import app.runtime.Event;
import com.sohu.qianfan.utils.RedDotPrefs;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.util2.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;


/**
 * 答疑麦管理
 */
public class VideoQuestionManageActivity extends BaseFragmentActivity {

    /**
     * 启动时选中的标签页
     */
    private static final String SELECT_ITEM_KEY = "SELECT_ITEM";
    /**
     * Extra key for a question type; 0, the default, means none was given.
     */
    private static final String QUESTION_TYPE_KEY = "QUESTION_TYPE";

    private final static String TAG = VideoQuestionManageActivity.class.getSimpleName();

    /**
     * Tab index to open, read from the launch intent; 0 when absent.
     */
    private int selectedItem = 0;

    /**
     * Only request 110 returning result 1537 posts an Event with code 120. Other results just
     * pass to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                if (resultCode == 1537) {
                    Event event = new Event(120);
                    postEvent(event);
                }
                break;
        }
    }

    public static void start(Context context) {
        startWithQuestionType(context, 0);
    }

    public static void startWithQuestionType(Context context, int questionType) {
        // A question type of 0 gives the same launch as start, with no extras.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, VideoQuestionManageActivity.class));
        if (questionType != 0) {
            intent.putExtra(QUESTION_TYPE_KEY, questionType);
            // FORWARD_RESULT passes the calling activity's result target to this activity, so the
            // result set in onCreate goes to whoever started the caller; such launches also open
            // tab 2.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra(SELECT_ITEM_KEY, 2);
        }
        context.startActivity(intent);
    }

    /**
     * Opens on the given tab with no question type, so no result is set.
     */
    public static void startWithSelectItem(Context context, int selectItem) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, VideoQuestionManageActivity.class));
        intent.putExtra(SELECT_ITEM_KEY, selectItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItem = getIntent().getIntExtra(SELECT_ITEM_KEY, 0);
        int questionType = getIntent().getIntExtra(QUESTION_TYPE_KEY, 0);
        // The OK result is set at creation, before any user action, and only for a non-zero
        // question type.
        if (questionType != 0) {
            Intent intent = new Intent();
            intent.putExtra("key_question_type", questionType);
            setResult(Activity.RESULT_OK, intent);
        }
        setContentViewWithTitle(R.layout.activity_video_common_tab, R.string.video_question_answer);
    }

    @Override
    public void findView(View view) {
        // Both views are assigned here for setupTabs to use.
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * titles and titleIds are read by the same position index in the navigator adapter.
     */
    private List<TabTitle> titles = new ArrayList<>();

    private List<Integer> titleIds = new ArrayList<Integer>();

    private VideoQuestionPagerAdapter pagerAdapter;

    @Override
    public void setupTabs() {
        // Titles come from the string array; titleIds holds three view ids, so the array must have
        // no more than three entries or titleIds.get(position) fails.
        String[] video_question_manage_titles = getResources().getStringArray(R.array.video_question_manage_titles);
        for (String title : video_question_manage_titles) {
            TabTitle tabTitle = new TabTitle(title);
            titles.add(tabTitle);
        }
        // 邀请 0
        titleIds.add(R.id.video_question_manage_invite_my);
        // 我的回答 1
        titleIds.add(R.id.video_question_manage_my_answer);
        // 我发起的 2
        titleIds.add(R.id.video_question_manage_my_launcher);

        CommonNavigator tagNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles over the full indicator width.
        tagNavigator.setAdjustMode(true);
        tagNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                simplePagerTitleView.setTextSize(15);
                // Each title view gets a fixed id by position: invite, my answers, launched by me.
                simplePagerTitleView.setId(titleIds.get(position));
                simplePagerTitleView.setText(titles.get(position).getLabel());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title jumps straight to its page without smooth scrolling.
                        viewPager.setCurrentItem(position, false);
                    }
                });
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                ImageView badgeView = new ImageView(context);
                badgeView.setImageResource(R.drawable.shape_small_red_circle_px10);
                badgePagerTitleView.setBadgeView(badgeView);
                // The red dot sits 3 dp inside the title content's right edge, aligned with its
                // top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT,
                        -DensityUtil.dipToPx(context, 3.0)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // With auto-cancel on, the navigator hides the badge once its tab is selected.
                badgePagerTitleView.setAutoCancelBadge(true);
                // Tab 0 shows the invite dot and tab 2 the launch dot when their prefs are set;
                // tab 1 never shows one.
                switch (position) {
                    case 0:
                        if (RedDotPrefs.hasInviteRedDot()) {
                            badgeView.setVisibility(View.VISIBLE);
                        } else {
                            badgeView.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        badgeView.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (RedDotPrefs.hasLaunchRedDot()) {
                            badgeView.setVisibility(View.VISIBLE);
                        } else {
                            badgeView.setVisibility(View.GONE);
                        }
                        break;
                }
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed px_48 width rather than the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_48));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return indicator;
            }
        });
        magicIndicator.setNavigator(tagNavigator);
        // Binding keeps the indicator's selection and scroll offset in step with the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The pager adapter gets the same titles list the navigator counts, so tabs and pages line
        // up.
        pagerAdapter = new VideoQuestionPagerAdapter(this, getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting tab 0 or 2 clears its stored red dot so the badge stays off on later
                // visits; every tab reports its own stat code.
                switch (position) {
                    case 0:
                        RedDotPrefs.setInviteRedDot(false);
                        StatReporter.reportSvideo(102026);
                        break;
                    case 1:
                        StatReporter.reportSvideo(102027);
                        break;
                    case 2:
                        RedDotPrefs.setLaunchRedDot(false);
                        StatReporter.reportSvideo(102028);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applied after the adapter and listener are set, so the pager can honour the start tab.
        viewPager.setCurrentItem(selectedItem);
        // Setting the page that is already current (0) does not fire onPageSelected, so the invite
        // dot is cleared here directly.
        if (selectedItem == 0) {
            RedDotPrefs.setInviteRedDot(false);
        }
    }

    /**
     * Holds a tab's display label; the pager adapter receives these objects in tab order.
     */
    public static class TabTitle {
        private String label;

        public TabTitle(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}

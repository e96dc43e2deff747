/*
 * Builds a two-tab screen for starting either a question or a challenge, and shows only the tabs
 * that the stored video config allows. initViews parses the config, fills the parallel tabs and
 * tabIds lists, binds a title strip to a ViewPager, and hands the same tabs list to
 * PublishQuestionAdapter, so a pager position maps straight to a tab. Selecting a page sets the
 * screen title from the tab's type and reports a stat event. Each static start overload checks
 * login first and opens the login dialog instead of this screen when no user is logged in.
 * openQuestionManager, the QuestionSelectListener callback, moves on to the question manager and
 * closes this screen.
 */
package com.sohu.qianfan.homepage.video;

import app.stat.StatReporter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.PublishInviteBean;
import com.sohu.qianfan.bean.VideoConfigBean;
import com.sohu.qianfan.ui.activity.VideoQuestionManageActivity;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

import app.prefs.PreferenceStore;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import app.util.UserPrefs;

/**
 * 发起问答与发起挑战
 */
@NBSInstrumented
public class PublishQuestionActivity extends BaseActivity implements QuestionSelectListener {
    /**
     * Title strip above the pager; initViews hides it when the config leaves fewer than two tabs.
     */
    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Parallel to tabIds: entry i of tabIds is the view id given to the title of tabs[i]. Both are
     * filled in the same order in initViews, so they always have the same length.
     */
    private List<PublishQuestionAdapter.VideoTab> tabs = new ArrayList<>();
    private List<Integer> tabIds = new ArrayList<>();
    private PublishQuestionAdapter adapter;

    /**
     * Extra holding a serializable PublishInviteBean, read in initViews and passed to the adapter;
     * it is null when the extra is absent.
     */
    public static final String KEY_EXTERNAL_INVITE = "key_external_invite";
    public static final String KEY_QUESTION_TYPE = "key_question_type";//发起问答和发起挑战的类型
    public static final String KEY_PUBLISH_ASK_COIN = "KEY_PUBLISH_ASK_COIN";//发起问答的价格
    public static final String KEY_PUBLISH_ASK_CONTENT = "KEY_PUBLISH_ASK_CONTENT";//发起问答的内容
    public static final String KEY_PUBLISH_CHALLENGE_COIN = "KEY_PUBLISH_CHALLENGE_COIN";//发起挑战的价格
    public static final String KEY_PUBLISH_CHALLENGE_CONTENT = "KEY_PUBLISH_CHALLENGE_CONTENT";//发起挑战的内容
    public static final String KEY_TYPE = "key_type";//发起问答和发起挑战的类型

    public static final int REQUEST_CODE_PUBLISH = 1001;
    public static final int RESULT_CODE_QUESTION = 2001;
    public static final int RESULT_CODE_CHALLENGE = 2002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain indicator, view_pager and publish_divider, all of which
        // initViews looks up.
        setContentViewWithTitle(R.layout.activity_video_common_tab, R.string.video_publish_question);
        initViews();
    }

    public void initViews() {
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // An empty string means no config is stored, and configBean stays null, which shows both
        // tabs.
        String videoConfig = (String) PreferenceStore.get("VIDEO_CONFIG", "");
        VideoConfigBean configBean = null;
        if (!TextUtils.isEmpty(videoConfig)) {
            // Malformed JSON is only logged, so a bad stored config behaves like no config at all.
            try {
                configBean = new Gson().fromJson(videoConfig, VideoConfigBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Hides the strip and divider when a config exists and at least one switch is off; for
        // example, question on and challenge off leaves a single tab with no strip above it.
        if (configBean != null && !(configBean.isQuestionSwitch() && configBean.isChallengeSwitch())) {
            indicator.setVisibility(View.GONE);
            findViewById(R.id.publish_divider).setVisibility(View.GONE);
        }
        // A null config enables both tabs. Type 0 is the question tab and type 1 the challenge
        // tab, and the order added here fixes their pager positions.
        if (configBean == null || configBean.isQuestionSwitch()) {
            tabs.add(new PublishQuestionAdapter.VideoTab(0, "问答"));
            tabIds.add(R.id.publish_question);
        }
        if (configBean == null || configBean.isChallengeSwitch()) {
            tabs.add(new PublishQuestionAdapter.VideoTab(1, "挑战"));
            tabIds.add(R.id.publish_challenge);
        }
        // The first tab sets the initial title, e.g. only challenge enabled gives "发起挑战". With
        // both switches off the list is empty and the title is blank.
        if (tabs != null && tabs.size() > 0) {
            setTitle("发起" + tabs.get(0).title);
        } else {
            setTitle("");
        }
        // Adjust mode spreads the titles evenly across the strip's width.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                colorTransitionPagerTitleView.setTextSize(15);
                // Gives each title the fixed id of its tab kind (publish_question or
                // publish_challenge) whatever its position.
                colorTransitionPagerTitleView.setId(tabIds.get(position));
                colorTransitionPagerTitleView.setText(tabs.get(position).title);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the page without a scroll animation.
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineWidth(context.getResources().getDimension(R.dimen.px_48));
                linePagerIndicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                linePagerIndicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Keeps the strip's selection and line in step with pager swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        // Overloads that take no bundle start the intent with no extras, so the bundle can be null
        // here and inviteBean then stays null.
        Bundle bundle = getIntent().getExtras();
        PublishInviteBean inviteBean = null;
        if (bundle != null) {
            inviteBean = (PublishInviteBean) bundle.getSerializable(KEY_EXTERNAL_INVITE);
        }
        // The adapter receives the same tabs list the navigator reads, so both see the same count
        // and order.
        adapter = new PublishQuestionAdapter(getSupportFragmentManager(), tabs, inviteBean);
        viewPager.setAdapter(adapter);
        // The listener is added after setAdapter, so the first page's title is the one set from
        // tabs.get(0) above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switches on the tab's type rather than the position, because position 0 is the
                // challenge tab when the question tab is turned off. A null tab gives -1 and
                // changes nothing.
                PublishQuestionAdapter.VideoTab videoTab = adapter.getTab(position);
                switch (videoTab != null ? videoTab.type : -1) {
                    case 0:
                        setTitle("发起问答");
                        StatReporter.reportSvideo(102016);
                        break;
                    case 1:
                        setTitle("发起挑战");
                        StatReporter.reportSvideo(102017);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called from the tab pages with the chosen type; it finishes after starting the manager so
     * this screen leaves the back stack.
     */
    @Override
    public void openQuestionManager(int questionType) {
        VideoQuestionManageActivity.startWithQuestionType(mContext, questionType);
        finish();
    }

    /**
     * In every start overload, a logged-out user gets the login dialog and this screen does not
     * open, so result-based callers receive no result for their requestCode in that case.
     */
    public static void start(Context context) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(context);
        } else {
            context.startActivity(new Intent(context, PublishQuestionActivity.class));
        }
    }

    public static void start(Activity activity, int requestCode) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
        } else {
            activity.startActivityForResult(new Intent(activity, PublishQuestionActivity.class), requestCode);
        }
    }

    /**
     * Overload for framework fragments; 206 is the same for androidx fragments. The result is
     * delivered to the fragment, and the login dialog is started from its host activity.
     */
    public static void start(Fragment fragment, int requestCode) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(fragment.getActivity());
        } else {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), PublishQuestionActivity.class), requestCode);
        }
    }

    public static void start(androidx.fragment.app.Fragment fragment, int requestCode) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(fragment.getActivity());
        } else {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), PublishQuestionActivity.class), requestCode);
        }
    }

    /**
     * The bundle's extras, such as KEY_EXTERNAL_INVITE, are copied into the intent and read back
     * in initViews.
     */
    public static void start(Context context, Bundle bundle) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(context);
        } else {
            Intent intent = new Intent(context, PublishQuestionActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void start(Activity activity, int requestCode, Bundle bundle) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(activity);
        } else {
            Intent intent = new Intent(activity, PublishQuestionActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void start(Fragment fragment, int requestCode, Bundle bundle) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(fragment.getActivity());
        } else {
            Intent intent = new Intent(fragment.getActivity(), PublishQuestionActivity.class);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void start(androidx.fragment.app.Fragment fragment, int requestCode, Bundle bundle) {
        if (!UserPrefs.isLoggedIn()) {
            LoginActivityDialog.startLoginActivity(fragment.getActivity());
        } else {
            Intent intent = new Intent(fragment.getActivity(), PublishQuestionActivity.class);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}

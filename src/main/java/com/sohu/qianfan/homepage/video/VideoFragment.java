/*
 * Hosts the video section: a pager of video tabs under a MagicIndicator title bar, plus a button
 * for publishing a question or challenge. initData reads a cached VIDEO_CONFIG JSON and uses its
 * two switches to decide which tabs exist and what the button says. It then wires up the pager,
 * the per-tab statistics and the title navigator. Visibility from the parent is forwarded to the
 * current child BaseVideoFragment, with pageReady guarding hints that arrive before
 * onActivityCreated. A successful publish result calls stopRefresh on the tab showing the
 * published kind.
 */
package com.sohu.qianfan.homepage.video;

import app.stat.StatReporter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import com.sohu.qianfan.bean.VideoConfigBean;
import com.sohu.qianfan.music.widget.CustomViewPager;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import app.prefs.PreferenceStore;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@NBSInstrumented
public class VideoFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private MagicIndicator magicIndicator;
    private CustomViewPager viewPager;
    private Button questionButton;

    /**
     * Request code for PublishQuestionActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_PUBLISH_QUESTION = 0x110;

    private VideoPagerTabAdapter pagerAdapter;

    /**
     * Turns true in onActivityCreated; visibleToUser keeps the last hint so that an earlier hint
     * can be applied at that point.
     */
    private boolean pageReady = false;
    private boolean visibleToUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned whenever the view is recreated, so inflation
        // happens once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageReady = true;
        // Applies a visibility hint that arrived before the activity was created by marking the
        // first tab visible; getItem may create that fragment.
        if (visibleToUser && pagerAdapter != null) {
            ((BaseVideoFragment)pagerAdapter.getItem(0)).setUserVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (pageReady && isVisibleToUser) {
            if (pagerAdapter != null && viewPager != null) {
                // Only a page that already exists is told, so a hint never forces a new fragment
                // into being.
                if (pagerAdapter.isFragmentCreated(viewPager.getCurrentItem())) {
                    ((BaseVideoFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setUserVisibleHint(true);
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.video_pagertab);
        viewPager = (CustomViewPager) view.findViewById(R.id.video_viewpager);
        questionButton = (Button) view.findViewById(R.id.btn_video_question);
        questionButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An empty or malformed cached config leaves configBean null, which enables both tabs and
        // keeps the question label.
        String configCache = (String) PreferenceStore.get("VIDEO_CONFIG", "");
        VideoConfigBean configBean = null;
        if (!TextUtils.isEmpty(configCache)) {
            try {
                Gson gson = new Gson();
                configBean = !(gson instanceof Gson) ? gson.fromJson(configCache, VideoConfigBean.class)
                        : NBSGsonInstrumentation.fromJson(gson, configCache, VideoConfigBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Both switches off hides the button, and question off with challenge on gives it the
        // challenge label. Every other case, including no config, gives the question label.
        if (configBean != null && !configBean.isQuestionSwitch() && !configBean.isChallengeSwitch()) {
            questionButton.setVisibility(View.GONE);
        } else {
            if (configBean != null && !configBean.isQuestionSwitch()) {
                if (configBean == null || configBean.isChallengeSwitch()) {
                    questionButton.setText("发起挑战");
                }
            } else {
                questionButton.setText("发起问答");
            }
        }
        final List<VideoPagerTabAdapter.VideoTab> tabs = new ArrayList<>();
        // The recommend tab (type 0) is always first, question is type 1 and challenge type 2.
        // With questions off, the challenge tab keeps type 2 but sits at position 1.
        tabs.add(new VideoPagerTabAdapter.VideoTab(0, R.id.video_recommend, "推荐"));
        if (configBean == null || configBean.isQuestionSwitch()) {
            tabs.add(new VideoPagerTabAdapter.VideoTab(1, R.id.video_question, "问答"));
        }
        if (configBean == null || configBean.isChallengeSwitch()) {
            tabs.add(new VideoPagerTabAdapter.VideoTab(2, R.id.video_challenge, "挑战"));
        }
        pagerAdapter = new VideoPagerTabAdapter(viewPager.getId(), getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three possible tabs alive once created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                VideoPagerTabAdapter.VideoTab tab = pagerAdapter.getTab(position);
                // Statistics are chosen by tab type rather than position, because positions shift
                // when a tab is left out; an unknown tab gives -1 and no report.
                int type = tab != null ? tab.type : -1;
                switch (type) {
                    case 0:
                        StatReporter.reportSvideo(102003);
                        break;
                    case 1:
                        StatReporter.reportSvideo(102004);
                        break;
                    case 2:
                        StatReporter.reportSvideo(102005);
                        break;
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).title);
                simplePagerTitleView.setId(tabs.get(index).viewId);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(VideoFragment.this.getContext(), R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(VideoFragment.this.getContext(), R.color.common_333333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Tapping the title of the tab already shown scrolls that tab to the top,
                        // and any other title switches pages.
                        if (viewPager.getCurrentItem() == index) {
                            BaseVideoFragment fragment = (BaseVideoFragment) pagerAdapter.getItem(index);
                            if (fragment != null) {
                                fragment.scrollToTop();
                            }
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(ContextCompat.getColor(VideoFragment.this.getContext(), R.color.common_e5e5e5));
                return wrapPagerIndicator;
            }
        });
        ViewGroup.LayoutParams layoutParams = magicIndicator.getLayoutParams();
        // Each tab gets a sixth of the screen width: on a 1080 px screen, three tabs make 540 px
        // and two make 360 px.
        layoutParams.width = DeviceInfo.getInstance().getScreenWidth() / 6 * pagerAdapter.getCount();
        magicIndicator.setLayoutParams(layoutParams);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Logged-out users go to login, and the trace exit is called before returning so that it
        // pairs with the enter above.
        if (!UserPrefs.isLoggedIn()) {
            PassportLoginActivity.launch(getContext(), null);
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.btn_video_question) {
            PublishQuestionActivity.start(getActivity(), REQUEST_PUBLISH_QUESTION);
            StatReporter.reportSvideo(102001, "0");
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 滚动到指定的 tab
     */
    public void selectTab(int tabType) {
        // Does nothing before initView. tabType is used directly as the pager position, and the
        // switch is not animated.
        if (viewPager == null) return;
        viewPager.setCurrentItem(tabType, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PUBLISH_QUESTION == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing extra reads as 0, which matches neither published kind.
                int result = data.getIntExtra("key_question_type", 0);
                int currentTab = viewPager.getCurrentItem();
                VideoPagerTabAdapter.VideoTab tab = pagerAdapter.getTab(currentTab);
                int currentType = tab != null ? tab.type : -1;
                // 2001 pairs with the question tab (type 1) and 2002 with the challenge tab (type
                // 2), and any other combination leaves the tab alone.
                boolean needRefresh = result == 2001 && currentType == 1
                        || result == 2002 && currentType == 2; //当前显示的刚好是发布的那个类型的视频
                if (needRefresh) {
                    ((BaseVideoFragment)pagerAdapter.getItem(currentTab)).stopRefresh();
                }
            }
        }
    }
}

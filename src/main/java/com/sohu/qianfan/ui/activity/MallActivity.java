/*
 * Shows the mall in a ViewPager with a MagicIndicator tab strip, and regroups the toolbar's bag
 * icon and recharge text into one right-aligned container. initRightIcon and initRightTitle
 * capture those two toolbar views, then setupToolbar moves them. onCreate builds the tab list, the
 * navigator and the pager adapter. The static start helpers put an optional tab title and a
 * "give_user" bundle into the intent. The title selects the opening page after the first layout,
 * and the bundle is handed to MallPagerAdapter.
 */
package com.sohu.qianfan.ui.activity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ranking.MallPagerAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import app.runtime.StatsParams;
import app.stat.StatReporter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.recharge.RechargeActivity;


import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;


public class MallActivity extends BaseActivity {

    /**
     * These titles are both the text shown and the values matched against EXTRA_INDEX_TITLE.
     * initTabs adds only three of them, so a title outside that list leaves the pager on its first
     * page.
     */
    public static final String TAB_VIP = "黄金VIP";
    public static final String TAB_MOUNT = "座驾";
    public static final String TAB_GUARD = "守护";
    public static final String TAB_LUCKY_NUMBER = "靓号";

    public static final String EXTRA_INDEX_TITLE = "key_index_title";
    public static final String EXTRA_GOODS = "KEY_GOODS";

    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public List<String> tabTitles;
    public ImageView bagIcon;
    public TextView rechargeView;
    public LinearLayout indicatorContainer;

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, MallActivity.class));
    }

    public static void startWithTitle(@NonNull Context context, String titleName) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra(EXTRA_INDEX_TITLE, titleName);
        context.startActivity(intent);
    }

    /**
     * The goods id and the user id/nickname travel under the same "give_user" bundle key, so the
     * pager adapter receives whichever one the launcher chose.
     */
    public static void startWithGoods(@NonNull Context context, String titleName, long selectedGoodID) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra(EXTRA_INDEX_TITLE, titleName);
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_GOODS, selectedGoodID);
        intent.putExtra("give_user", bundle);
        context.startActivity(intent);
    }

    public static void startWithUser(@NonNull Context context, String titleName, String userID, String nickName) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra(EXTRA_INDEX_TITLE, titleName);
        Bundle bundle = new Bundle();
        bundle.putString("USERID", userID);
        bundle.putString("NICKNAME", nickName);
        intent.putExtra("give_user", bundle);
        context.startActivity(intent);
    }

    /**
     * wrapBagAndRecharge dereferences bagIcon, so initRightIcon must already have run by the time
     * super.setupToolbar returns.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        wrapBagAndRecharge();
    }

    public final void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the titles share the strip width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_60));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_8));
                indicator.setYOffset(context.getResources().getDimension(R.dimen.px_6));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_20));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                simplePagerTitleView.setTextSize(15);
                // Titles are read by index from tabTitles, and getCount uses its size, so the
                // strip and the pages stay aligned.
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps without animation, so tapping a distant tab does not scroll
                        // through the pages in between.
                        viewPager.setCurrentItem(index, false);
                        // 点击靓号tab时统计
                        if (TAB_LUCKY_NUMBER.equals(tabTitles.get(index))) {
                            StatReporter.report(107076,107,"");
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes pager scrolls and page changes move the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // 首次布局完成后，根据传入的标题切换到对应页面
        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so the selection by title happens only on the
                // first layout. Waiting for layout means the adapter set at the end of initTabs is
                // already in place. Example: startWithTitle(context, TAB_MOUNT) gives indexOf 1,
                // the second page. TAB_VIP gives -1, and the pager stays on page 0.
                viewPager.removeOnLayoutChangeListener(this);
                if (getIntent() != null) {
                    String title = getIntent().getStringExtra(EXTRA_INDEX_TITLE);
                    if (TextUtils.isEmpty(title)) return;
                    int idx = tabTitles.indexOf(title);
                    if (idx != -1) viewPager.setCurrentItem(idx, true);
                }
            }
        });

    }

    public final void wrapBagAndRecharge() {
        indicatorContainer = new LinearLayout(this);
        indicatorContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        // The recharge view is assumed to share bagIcon's parent. Both are moved, bag first, into
        // the container, which is added at the parent's right edge. If the parent is not a
        // ViewGroup, nothing moves.
        ViewParent bagContainerParent = bagIcon.getParent();
        if (bagContainerParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) bagContainerParent;
            parent.removeView(bagIcon);
            parent.removeView(rechargeView);
            indicatorContainer.addView(bagIcon);
            indicatorContainer.addView(rechargeView);
            parent.addView(indicatorContainer, containerLayoutParams);
        }
    }

    public void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(TAB_LUCKY_NUMBER);
        tabTitles.add(TAB_MOUNT);
        tabTitles.add(TAB_GUARD);
        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.vp_malltsort);
        initNavigator();
        // This is null when the activity was opened through start or startWithTitle.
        Bundle bundle = getIntent().getBundleExtra("give_user");
        MallPagerAdapter adapter = new MallPagerAdapter(getSupportFragmentManager(), tabTitles, bundle);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_mall, "商城");
        // Must run after setContentViewWithTitle, because it looks up the indicator and the pager
        // in that layout.
        initTabs();
    }

    @Override
    public void initRightTitle(TextView textView) {
        rechargeView = textView;
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_home_recharge_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens recharge with a fixed source string and an amount of 0L.
                RechargeActivity.startRecharge(MallActivity.this, "home|pay", 0L);
            }
        });
    }

    @Override
    public void initRightIcon(ImageView imageView) {
        bagIcon = imageView;
        imageView.setImageResource(R.drawable.ic_home_bag_icon);
        imageView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.reportStat("ucenter|myBag", StatsParams.getInstance());
                    BackPackActivity.openAtPosition(activity,0);
                }
            }
        );
    }
}

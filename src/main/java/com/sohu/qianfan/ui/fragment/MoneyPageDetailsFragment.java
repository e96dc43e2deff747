/*
 * Shows a bills screen with three period tabs: a MagicIndicator strip stands in for a TabLayout
 * above a ViewPager whose pages come from MoneyDetailsPagerAdapter. initView looks up both views.
 * initData then fills titles in initMagicIndicator before initViewPager hands that same list to
 * the pager adapter. The indicator does not follow the pager by itself, so bindPagerToIndicator
 * adds a page listener that forwards scroll events to it. On each selection that listener also
 * sets the host activity's title to the bill period of the chosen page.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.ranking.MoneyDetailsPagerAdapter;

/**
 * The type Money details fragment.
 */
public class MoneyPageDetailsFragment extends BaseFragment {
    public static final String TAG = MoneyPageDetailsFragment.class.getSimpleName();

    /**
     * 这里用MagicIndicator模拟TabLayout 的功能
     */
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;

    /**
     * Shared by the navigator adapter and the pager adapter; it is filled only by
     * initMagicIndicator, which appends three entries on each call.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Created in initViewPager with the child fragment manager, so its pages belong to this
     * fragment.
     */
    public MoneyDetailsPagerAdapter pagerAdapter;

    public MoneyPageDetailsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_money_page_details, container, false);
    }

    public final void initMagicIndicator() {
        // Index order matters: 0 is this month, 1 is three months and 2 is half a year, matching
        // the switch in onPageSelected and the page argument of setCurrentPage.
        titles.add("当月");
        titles.add("前3个月");
        titles.add("前半年");

        //这里用MagicIndicator模拟TabLayout 的功能
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, so it must be filled before the navigator asks for
                // titles.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // The title's colour blends from the normal grey to the selected colour as the
                // pager scrolls toward its page.
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps without animation; the pager's page listener then updates the
                        // indicator and the activity title.
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed lineWidth below, not at the width of
                // the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //104px
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.px_104));
                //6px
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.px_6));
                //4px
                indicator.setYOffset(context.getResources().getDimension(R.dimen.px_4));
                indicator.setColors(ContextCompat.getColor(context, R.color.app_theme));
                //1px
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.px_1));
                return indicator;
            }
        });
        // The navigator must be set before binding, because the forwarded scroll events are drawn
        // by this navigator.
        magicIndicator.setNavigator(commonNavigator);
        //把ViewPager与 MagicIndicator 绑定
        bindPagerToIndicator(magicIndicator, viewPager);
    }

    public final void initViewPager() {
        pagerAdapter = new MoneyDetailsPagerAdapter(getContext(), getChildFragmentManager(), titles);

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 设置当页
     * @param page 2 为半年账单
     */
    public void setCurrentPage(int page) {
        // Before initView has run, viewPager is null and the request is ignored.
        if(viewPager != null) {
            viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public void initView(View view) {
        magicIndicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        initMagicIndicator();
        initViewPager();
    }

    public final void bindPagerToIndicator(final MagicIndicator indicator, ViewPager pager){

        // Every pager callback is passed through, so the indicator line and the title colours
        // track finger drags as well as selections.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);

                // -1 marks "no title"; a position outside 0 to 2 leaves the activity title
                // unchanged.
                int resId = -1;
                switch (position) {
                    case 0:
                        resId = R.string.this_month_bill;
                        break;
                    case 1:
                        resId = R.string.three_month_bill;
                        break;
                    case 2:
                        resId = R.string.half_year_bill;
                        break;
                    default:
                        break;
                }
                // getActivity returns null once the fragment is detached, so the title is only set
                // while attached.
                Activity activity = getActivity();
                if (resId != -1 && activity != null) {
                    activity.setTitle(resId);
                }
            }
        });
    }
}

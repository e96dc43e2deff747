/*
 * Hosts three decoration tabs (vehicles, entry effects, chat backgrounds) in a ViewPager. It shows
 * either active or expired items, depending on the isAlive argument passed through newInstance.
 * initView reads the argument, finds the views and registers for EventBus. initData then builds
 * the titles, indicator and pager adapter from those views, so initView has to run first.
 * onDestroyView unregisters again; in between, an event can close the expired-items screen and
 * bring the vehicle tab back to the top.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.modules.backpack.activity.BackPackOutOfDateActivity;

import app.ranking.BackPackCarPagerAdapter;
import app.model2.TypedValue2;
import util.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * 我的包包-装扮
 */

public class BackPackDecorateFragment extends BaseFragment {

    public final static String TAB_CAR = "我的座驾";
    public final static String TAB_ENTRY_EFFECT = "进场特效";
    public final static String TAB_CHAT_BACKGROUND = "聊天背景";
    public List<String> tabTitles;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Page shown when initData sets up the pager; 0 unless changed before then.
     */
    public int currentItem = 0;
    /**
     * Stays true only when no arguments were set; with arguments but no key, getBoolean returns
     * false.
     */
    public boolean isAlive = true;//有效还是失效
    public static final String KEY_IS_ALIVE = "key_is_alive";

    public static BackPackDecorateFragment newInstance(boolean isAlive) {
        BackPackDecorateFragment fragment = new BackPackDecorateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ALIVE, isAlive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my_decorate, container, false);
        return contentView;
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroyView, so each view creation pairs one
        // register with one unregister.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // initData hands this flag to the pager adapter.
            isAlive = bundle.getBoolean(KEY_IS_ALIVE);
        }
        magicIndicator = (MagicIndicator) view.findViewById(R.id.decorate_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.vp_decorate);
    }

    @Override
    public void initData() {
        tabTitles = new ArrayList<>();
        tabTitles.add(TAB_CAR);
        tabTitles.add(TAB_ENTRY_EFFECT);
        tabTitles.add(TAB_CHAT_BACKGROUND);
        initIndicator();
        BackPackCarPagerAdapter mFragmentAdapter = new BackPackCarPagerAdapter(
                getChildFragmentManager(), tabTitles, isAlive);
        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register in initView. Without it, events would keep reaching a fragment
        // that has no view.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because the handler touches the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedValue2 typedValue2) {
        // Runs for every event type, asking ActivityStack to finish BackPackOutOfDateActivity.
        ActivityStack.getInstance().finishActivityByClass(BackPackOutOfDateActivity.class);
        // Any type other than 2 leaves fragment null, so only the activity finish takes effect.
        Fragment fragment = null;
        //类型为2时切换到座驾tab
        if(typedValue2.getType() == 2){
            // Position 0 is TAB_CAR, since initData adds it first.
            viewPager.setCurrentItem(0);
            BackPackCarPagerAdapter adapter = (BackPackCarPagerAdapter) viewPager.getAdapter();
            if(adapter != null){
                // A null result, or a fragment of another type, skips the scroll below.
                fragment = adapter.getFragment(0);
            }
        }
        if(fragment != null && fragment instanceof BackPackCarFragment){
            BackPackCarFragment fragment1 = (BackPackCarFragment) fragment;
            fragment1.scrollToTopAndStopRefresh();
        }
    }

    public final void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.common_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.common_333333));
                // 13 here versus 15 in BackPackOutOfDateActivity keeps this inner tab row smaller.
                simplePagerTitleView.setTextSize(13);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A transparent color keeps the indicator invisible, so only the title color marks
                // the selected tab.
                indicator.setColors(ContextCompat.getColor(context, R.color.transparent));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets swipes update the title colors as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

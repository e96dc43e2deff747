package com.sohu.qianfan.space.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.space.view.TabViewPager;

import app.space.pager.SpaceFragmentAdapter;

/**
 * The fragment's root view is the TabViewPager itself.
 */
public class SpaceContentPagerFragment extends BaseFragment {
    private TabViewPager viewPager;
    private SpaceFragmentAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_contentpager, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        // The cast requires fragment_space_contentpager to have a TabViewPager as its root
        // element.
        viewPager = (TabViewPager) rootView;
    }

    /**
     * Runs after initView, once the activity is created.
     */
    @Override
    public void initPresenter() {
        // The uid comes from the host activity's intent under the "mUid" key that SpaceActivity.start
        // writes; the pager's tabs show that user's videos, posts and profile.
        pagerAdapter = new SpaceFragmentAdapter(getChildFragmentManager(), (String) getExtra("mUid"));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initData() {
    }
}

package com.sohu.qianfan.space.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.space.view.TabViewPager;

import space.adapter.SpacePagerAdapter;

/**
 * The fragment's root view is the TabViewPager itself.
 */
public class SpaceContentPagerFragment extends BaseFragment {
    private TabViewPager viewPager;
    private SpacePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_contentpager, container, false);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    protected void initViews(View rootView) {
        // The cast requires fragment_space_contentpager to have a TabViewPager as its root
        // element.
        viewPager = (TabViewPager) rootView;
    }

    @Override
    protected void initArguments() {
        // Room id and uid come from the host activity's intent under the same "mRoomId" and "mUid"
        // keys that SpaceActivity.start writes.
        pagerAdapter = new SpacePagerAdapter(u(),
                (String) getIntentExtra("mRoomId"),
                (String) getIntentExtra("mUid"));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
    }
}

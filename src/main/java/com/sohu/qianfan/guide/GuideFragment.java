/*
 * Shows a swipeable guide of full-page images with two indicator dots and a go button that appears
 * once the last page has been selected. The button hands control to the hosting StartActivity.
 * onViewCreated binds the view fields first, and onActivityCreated then builds the pager adapter
 * and attaches the listeners, both of which need those fields.
 */
package com.sohu.qianfan.guide;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;

import app.ranking.ViewListPagerAdapter;

public class GuideFragment extends Fragment implements View.OnClickListener {

    public ViewPager viewPager;
    public Button goButton;
    /**
     * Drawable ids shown in order, one page each; the array length also decides which position
     * counts as the last page.
     */
    public int[] imageResources = {};
    public View pointView1, pointView2;
    /**
     * Never cleared once set, so the go button stays visible after the user swipes back to earlier
     * pages.
     */
    public boolean lastPageReached;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupAdapter();
        setupListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go: {
                ((StartActivity) getActivity()).navigateTo(null, 0);
                break;
            }
        }
    }

    public final void setPageIndicator(int position) {
        // reset all indicators
        pointView1.setBackgroundResource(R.drawable.ic_guide_point_normat);
        pointView2.setBackgroundResource(R.drawable.ic_guide_point_normat);

        switch (position) {
            case 0: {
                pointView1.setBackgroundResource(R.drawable.ic_guide_point_selected);
                break;
            }
            case 1: {
                pointView2.setBackgroundResource(R.drawable.ic_guide_point_selected);
                break;
            }
        }
    }

    public static void show(FragmentActivity activity) {
        // Adds the guide over the activity's content root. Allowing state loss lets the commit go
        // through after state is saved, though the fragment may then be dropped on restore.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GuideFragment(),
                GuideFragment.class.getName()).commitAllowingStateLoss();
    }

    public void bindViews(View view) {
        viewPager = view.findViewById(R.id.guide_pager);
        goButton = view.findViewById(R.id.btn_go);
        pointView1 = view.findViewById(R.id.view_point1);
        pointView2 = view.findViewById(R.id.view_point2);
    }

    public void setupAdapter() {
        SparseArray<View> viewSparseArray = new SparseArray<>();
        // Keys each ImageView by its index, so pager position i shows imageResources[i].
        for (int i = 0; i < imageResources.length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(imageResources[i]);
            viewSparseArray.put(i, iv);
        }
        ViewListPagerAdapter adapter = new ViewListPagerAdapter();
        adapter.setViews(viewSparseArray);
        viewPager.setAdapter(adapter);
    }

    public void setupListeners() {
        goButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageIndicator(position);
                if (position == imageResources.length - 1)
                    lastPageReached = true;
                goButton.setVisibility(lastPageReached ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

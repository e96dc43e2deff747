/*
 * Hosts this-week and last-week week-star pages in a ViewPager with two text tabs kept in step
 * with it. A tab click selects the tab and moves the pager, and a swipe reaches the same selectTab
 * through the page listener. The view is built once, and later onCreateView calls return it again.
 */
package anchor.apply;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.adapter.VipPagerAdapter;

import java.util.ArrayList;

/**
 * 本周明星 内 tab 组件
 */
public class WeekStarPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * These values serve both as the week code passed to each page and as its pager position, so
     * the literal 0 and 1 used in onClick and selectTab line up with them.
     */
    private static final int TAB_THIS_WEEK = 0;  // 本周tab标识
    private static final int TAB_LAST_WEEK = 1;  // 上周tab标识


    private View rootView;
    private TextView tvThisWeek;
    private TextView tvLastWeek;

    /**
     * 选中的 tab
     */
    private TextView selectedTab;

    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // On a repeat call the built view is returned without creating the pages again.
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragmet_week_star_ranking, container, false);
            initViews(rootView);
            view = rootView;
        }
        return view;
    }

    private void initViews(View view) {
        // The pager must be set up first, because the default this-week click at the end of this
        // method calls viewPager.setCurrentItem.
        initViewPager(view);

        tvThisWeek = (TextView) view.findViewById(R.id.tv_thisweek_ranking);
        tvLastWeek = (TextView) view.findViewById(R.id.tv_lastweek_ranking);

        tvThisWeek.setOnClickListener(this);
        tvLastWeek.setOnClickListener(this);

        // 默认选中本周
        tvThisWeek.performClick();
    }

    public void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_week_star);

        ArrayList<Fragment> fragments = new ArrayList<>();

        // Page order this week then last week makes the pager positions equal the week codes.
        Fragment fragmentThisWeek = WeekStarRankFragment.newInstance(TAB_THIS_WEEK);
        Fragment fragmentLastWeek = WeekStarRankFragment.newInstance(TAB_LAST_WEEK);

        fragments.add(fragmentThisWeek);
        fragments.add(fragmentLastWeek);

        viewPager.setAdapter(new VipPagerAdapter(getChildFragmentManager(), fragments));
        // Position 0 matches the this-week tab selected by default.
        viewPager.setCurrentItem(0);
        // The listener is added after the initial setCurrentItem, so that call does not reach
        // onPageSelected.
        viewPager.addOnPageChangeListener(new WeekStarPageListener());
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the tab and then moves the pager; a move to the other page also
        // fires onPageSelected, which selects the same tab again.
        switch (v.getId()) {

            case R.id.tv_thisweek_ranking:
                // 本周
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_lastweek_ranking:
                // 上周
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Clears the previous tab first, so at most one tab shows as selected.
     */
    private void selectTab(int position) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        switch (position) {
            case 0:
                selectedTab = tvThisWeek;
                break;
            case 1:
                selectedTab = tvLastWeek;
                break;
            // Any index other than 0 or 1 leaves no tab highlighted.
            default:
                selectedTab = null;
                break;
        }

        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
    }

    /**
     * Only onPageSelected acts, keeping the tabs matched to the page after a swipe.
     */
    public class WeekStarPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    }
}

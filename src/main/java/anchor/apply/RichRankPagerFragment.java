/*
 * Hosts four wealth-ranking pages in a ViewPager, one page for each period, with four text tabs
 * above them kept in step with the pager. A tab click marks that tab selected and moves the pager.
 * A swipe marks the matching tab through the page listener, so both paths end in selectTab.
 * selectedTab holds the single highlighted tab and is cleared before each new choice. The view is
 * built once, and later onCreateView calls return it again.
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
 * 富豪榜内 tab 组件
 */
public class RichRankPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Period codes passed to each RankWealthFragment; they start at 1, while pager positions and
     * tab indices start at 0, so the day page is code 1 at position 0.
     */
    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;
    public static final int TYPE_YEAR = 4;

    private View rootView;
    private TextView tvDayRanking;
    private TextView tvWeekRanking;
    private TextView tvMonthRanking;
    private TextView tvYearRanking;

    /**
     * 选中的 tab
     */
    private TextView selectedTab;

    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // On a repeat call the built view, pages and tab state are returned unchanged.
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragmet_popu_star_rich_ranking, container, false);
            initViews(rootView);
            view = rootView;
        }
        return view;
    }

    private void initViews(View view) {
        // The pager must exist before the tabs are wired, because the default day-tab click at the
        // end of this method calls viewPager.setCurrentItem.
        initViewPager(view);

        tvDayRanking = (TextView) view.findViewById(R.id.tv_day_ranking);
        tvWeekRanking = (TextView) view.findViewById(R.id.tv_week_ranking);
        tvMonthRanking = (TextView) view.findViewById(R.id.tv_month_ranking);
        tvYearRanking = (TextView) view.findViewById(R.id.tv_year_ranking);

        tvDayRanking.setOnClickListener(this);
        tvWeekRanking.setOnClickListener(this);
        tvMonthRanking.setOnClickListener(this);
        tvYearRanking.setOnClickListener(this);

        // 默认选中日排名
        tvDayRanking.performClick();
    }

    public void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_popu_star_rich);

        ArrayList<Fragment> fragments = new ArrayList<>();

        // Page order day, week, month, year fixes positions 0 to 3, which onClick and selectTab
        // both depend on.
        Fragment fragmentDayRank = RankWealthFragment.newInstance(TYPE_DAY);
        Fragment fragmentWeekRank = RankWealthFragment.newInstance(TYPE_WEEK);
        Fragment fragmentMonthRank = RankWealthFragment.newInstance(TYPE_MONTH);
        Fragment fragmentYearRank = RankWealthFragment.newInstance(TYPE_YEAR);

        fragments.add(fragmentDayRank);
        fragments.add(fragmentWeekRank);
        fragments.add(fragmentMonthRank);
        fragments.add(fragmentYearRank);

        viewPager.setAdapter(new VipPagerAdapter(getChildFragmentManager(), fragments));
        // Position 0 matches the day tab that initViews selects by default.
        viewPager.setCurrentItem(0);
        // The listener is added after the initial setCurrentItem, so that call does not reach
        // onPageSelected.
        viewPager.addOnPageChangeListener(new RichRankPagerPageListener());
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the tab and then moves the pager; moving to a different page also
        // fires onPageSelected, which selects the same tab again with no visible change.
        switch (v.getId()) {

            case R.id.tv_day_ranking:
                // 日排名
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_week_ranking:
                // 周排名
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_month_ranking:
                // 月排名
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_year_ranking:
                // 年排名
                selectTab(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * The old tab is cleared before the new one is marked, so at most one tab shows as selected.
     */
    private void selectTab(int position) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        switch (position) {
            case 0:
                selectedTab = tvDayRanking;
                break;
            case 1:
                selectedTab = tvWeekRanking;
                break;
            case 2:
                selectedTab = tvMonthRanking;
                break;
            case 3:
                selectedTab = tvYearRanking;
                break;
            // An index outside 0 to 3 leaves no tab selected, and the next call has nothing to
            // clear.
            default:
                selectedTab = null;
                break;
        }

        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
    }

    /**
     * Only onPageSelected acts; it keeps the tabs in step when the user swipes between pages.
     */
    public class RichRankPagerPageListener implements ViewPager.OnPageChangeListener {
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

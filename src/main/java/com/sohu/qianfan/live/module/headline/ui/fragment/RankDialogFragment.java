/*
 * Shows a cancelable dialog with a tabbed pager of ranking pages, which other code reaches through
 * static helpers keyed by TAG. show puts the requested tab into the arguments, and onCreate reads
 * it back. onViewCreated builds the page and title lists, drops the first and third pages in
 * limited or restricted rooms, and shifts the requested tab to match. updateRank finds the dialog
 * by the same TAG and passes pushed data to the first page only. Attaching marks LiveStatusManager
 * inactive, and detaching restores it.
 */
package com.sohu.qianfan.live.module.headline.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.live.module.draredex.WeekStarFragment;
import com.sohu.qianfan.live.ui.dialog.ContributionRankingFragment;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class RankDialogFragment extends DialogFragment {
    /**
     * Used as the transaction tag in show and as the lookup key in updateRank and dismiss, so all
     * three depend on this one value.
     */
    public static final String TAG = "RankDialogFragment";
    public NBSTraceUnit traceUnit;
    /**
     * Filled once in onViewCreated and shared with the pager adapter, so index 0 is the first
     * visible page; the list stays empty until the view is created.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Delivers pushed data only when the context is a FragmentActivity that is not finishing and
     * currently holds this dialog under TAG; otherwise the data is dropped.
     */
    public static void updateRank(@NonNull Context context, int type, @NonNull JSONObject data) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (!activity.isFinishing()) {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAG);
                if (f != null && f instanceof RankDialogFragment) {
                    ((RankDialogFragment) f).dispatchRankData(type, data);
                }
            }
        }
    }

    /**
     * Does nothing on a finishing activity; the tab index travels in the fragment arguments, and
     * onCreate reads it from there.
     */
    public static void show(@NonNull FragmentActivity activity, int initialTab) {
        if (!activity.isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", initialTab);
            RankDialogFragment fragment = new RankDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Only the first page is checked; in limited or restricted rooms that page is the contribution
     * list, so the instanceof test lets the data fall through unused.
     */
    private void dispatchRankData(int type, @NonNull JSONObject data) {
        //只有Top主播页需要外部推送数据
        Fragment fragment = fragments.get(0);
        if (fragment instanceof LiveHeadLineFragment2) {
            ((LiveHeadLineFragment2) fragment).handleMessage(type, data);
        }
    }

    /**
     * Requested page index as passed to show, counted against the full list (0 top, 1
     * contribution, 2 week star); onViewCreated adjusts it for removed pages.
     */
    private int initialTab;

    /**
     * Closes the dialog only if a fragment is found under TAG and is still added; the found
     * fragment is cast straight to this class.
     */
    public static void dismiss(@NonNull Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (!activity.isFinishing()) {
                RankDialogFragment fragment = (RankDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
                if (fragment != null && fragment.isAdded()) {
                    fragment.dismiss();
                }
            }
        }
    }

    public RankDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments the tab stays 0, the first page.
        if (getArguments() != null) {
            initialTab = getArguments().getInt("type");
        }
        setCancelable(true);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.sohu.qianfan.live.module.headline.ui.fragment.RankDialogFragment");
        // Clears the dialog window background so only the inflated layout is drawn.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"com.sohu.qianfan.live.module.headline.ui.fragment.RankDialogFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PagerSlidingTabStrip pst_tab = (PagerSlidingTabStrip) view.findViewById(R.id.rank_pst_tab);
        ViewPager pager = (ViewPager) view.findViewById(R.id.rank_pager);
        List<String> titles = new ArrayList<>();
        RoomInfoManager manager = RoomInfoManager.getInstance();
        if ( !manager.isLimitedRoom() && !manager.isRestrictedRoom()) {
            titles.add("TOP主播");
            fragments.add(new LiveHeadLineFragment2());
        } else {
            initialTab--;
        }
        titles.add("贡献榜");
        fragments.add(ContributionRankingFragment.newInstance());

        if ( !manager.isLimitedRoom() && !manager.isRestrictedRoom()) {
            titles.add("周星榜");
            fragments.add(new WeekStarFragment());
        } else {
            initialTab--;
        }
        pager.setAdapter(new RankPagerAdapter(getChildFragmentManager(), titles, fragments));
        pst_tab.setViewPager(pager);
        // Example: in a restricted room both optional pages are removed and initialTab drops by
        // two, so 2 becomes 0 (contribution); 1 or 0 goes negative, and the pager keeps its
        // default first page, which is also contribution.
        if (initialTab >= 0) {
            pager.setCurrentItem(initialTab);
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianfan.live.module.headline.ui.fragment.RankDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianfan.live.module.headline.ui.fragment.RankDialogFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianfan.live.module.headline.ui.fragment.RankDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianfan.live.module.headline.ui.fragment.RankDialogFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with restoreActive in onDetach, so live status stays inactive for as long as the
        // dialog is attached.
        LiveStatusManager.getInstance().setActive(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LiveStatusManager.getInstance().restoreActive(getActivity());
    }

    /**
     * Serves the outer page and title lists by position under the child fragment manager; the two
     * lists must keep the same length and order.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {
        private final List<String> titles;
        private final List<Fragment> fragments;

        RankPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

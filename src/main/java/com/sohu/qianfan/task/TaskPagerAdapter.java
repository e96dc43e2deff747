/*
 * A PagerAdapter that keeps one fragment per page. Adds, attaches and detaches are batched in one
 * transaction during a pager update, and finishUpdate commits them. The fragment at the current
 * page gets menu visibility and the user-visible hint. Each fragment is found again by a tag built
 * from the pager's id and the position, so revisiting a page reattaches the same fragment.
 */
package com.sohu.qianfan.task;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.modules.taskcenter.fragment.DailyTaskFragment;
import com.sohu.qianfan.modules.taskcenter.fragment.SignFragment;

import java.util.List;

/**
 * The task centre's pages, one a title: the sign-in page, then today's tasks. Each page's fragment
 * is made once and kept in the fragment manager under the pager's id and its position; a page
 * that leaves the pager is detached, not destroyed.
 */
public class TaskPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<TaskTitle> titles;
    /**
     * Opened lazily by instantiateItem or destroyItem and committed and cleared in finishUpdate;
     * null between updates.
     */
    private FragmentTransaction transaction;
    /**
     * The fragment currently marked visible; null until the pager first calls setPrimaryItem.
     */
    private Fragment primaryItem;

    public TaskPagerAdapter(FragmentManager fragmentManager, Context context, List<TaskTitle> titles) {
        this.fragmentManager = fragmentManager;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from the titles list alone, so positions beyond 0 all get a
        // daily-task fragment however many titles there are.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getTitle();
    }

    /**
     * Position 0 is sign-in; every other position shows today's tasks.
     */
    private Fragment createItem(int position) {
        return position == 0 ? new SignFragment() : new DailyTaskFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // For example, pager id 42 and position 1 give "task:42:1"; a pager with a different id
        // gets its own fragments.
        String tag = "task:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // A fragment detached earlier is still in the manager, so it is reattached instead of
            // made again.
            transaction.attach(fragment);
        } else {
            fragment = createItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // New and reattached pages start hidden from menu and hint; only setPrimaryItem turns them
        // on.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach rather than remove keeps the fragment and its state in the manager for the tag
        // lookup above.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the current page changes, first turning off the old page and then turning
        // on the new one.
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committed synchronously so fragment views exist before the pager calls
            // isViewFromObject; state loss is accepted if the activity has already saved state.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view matches only the root view of its fragment, which is null until the
        // fragment has created it.
        return ((Fragment) object).getView() == view;
    }

    /**
     * One tab's title.
     */
    public static class TaskTitle {
        private final String title;

        public TaskTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}

package com.sohu.qianfan.live.base;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sohu.qianfan.live.bean.NeighborAnchor;

/**
 * The room pager's pages: one BaseBlankFragment per position, kept so a position always gives the same
 * page. A room screen starts in the middle, so the viewer can swipe both ways. The pager
 * (VerticalViewPager) is an androidx one while the room screen's fragments are the support library's,
 * so the pages are added to and detached from the pager by hand, one transaction per update.
 */
public class LiveShowPagerAdapter extends PagerAdapter {

    private final SparseArray<BaseBlankFragment> fragments = new SparseArray<>();
    private final FragmentManager fm;
    private FragmentTransaction transaction;

    public LiveShowPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        if (fragment.isAdded() || fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment, "live_page:" + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    public Fragment getItem(int position) {
        BaseBlankFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new BaseBlankFragment();
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 200;
    }

    /**
     * The pages around position stand for the previous and next anchors' rooms; the page itself for
     * the current one.
     */
    public void setNeighborAnchor(NeighborAnchor anchor, int position) {
        if (anchor == null) {
            return;
        }
        if (anchor.curr != null) {
            ((BaseBlankFragment) getItem(position)).setRoomId(anchor.curr.roomid);
        }
        if (anchor.pre != null && position > 0) {
            ((BaseBlankFragment) getItem(position - 1)).setRoomId(anchor.pre.roomid);
        }
        if (anchor.next != null && position < getCount() - 1) {
            ((BaseBlankFragment) getItem(position + 1)).setRoomId(anchor.next.roomid);
        }
    }

    /**
     * The pages next to position lose the room content they held, so a swipe shows no old room.
     */
    public void refreshItem(int position) {
        BaseBlankFragment pre = fragments.get(position - 1);
        if (pre != null) {
            pre.clearContent();
        }
        BaseBlankFragment next = fragments.get(position + 1);
        if (next != null) {
            next.clearContent();
        }
    }
}

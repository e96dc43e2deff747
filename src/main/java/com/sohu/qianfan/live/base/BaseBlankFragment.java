package com.sohu.qianfan.live.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One page of the room pager (LiveShowPagerAdapter): empty until a room is put into it. It knows the
 * room it stands for, tells its listener once its view is there, and holds the room's content as a
 * child fragment.
 */
public class BaseBlankFragment extends Fragment {

    public interface FragmentListener {
        void onBlankFragmentReady(BaseBlankFragment fragment);
    }

    private String roomId;
    private FragmentListener listener;
    private FrameLayout contentView;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = new FrameLayout(inflater.getContext());
        contentView.setId(View.generateViewId());
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            FragmentListener l = listener;
            listener = null;
            l.onBlankFragmentReady(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    /**
     * Called at once when the page's view is there, else when it is made; only the last listener set
     * is told.
     */
    public void setFragmentListener(FragmentListener listener) {
        if (contentView != null) {
            this.listener = null;
            listener.onBlankFragmentReady(this);
        } else {
            this.listener = listener;
        }
    }

    /**
     * Removes the room content this page holds.
     */
    public void clearContent() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.getFragments() == null || fm.getFragments().isEmpty()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null) {
                ft.remove(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts the room's content into this page, in place of what it held.
     */
    public void addChildFragment(FragmentManager fm, Fragment fragment) {
        if (contentView == null || fragment == null) {
            return;
        }
        fm.beginTransaction().replace(contentView.getId(), fragment).commitAllowingStateLoss();
    }
}

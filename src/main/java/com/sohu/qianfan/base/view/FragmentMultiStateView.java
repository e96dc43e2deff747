/*
 * A frame layout that shows one fragment per integer state, found by the tag FRAGMENT_TAG_PREFIX
 * plus the state number. changeState records the new state and calls switchFragment.
 * switchFragment hides the previous state's fragment, then shows the new state's fragment, or asks
 * the StateListener to create one and adds it into this view's id. The fragment manager is fetched
 * lazily from a FragmentActivity context on the first switch.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 多状态的fragment切换 <br/>
 * 统一管理fragment的状态 <br/>
 */
public class FragmentMultiStateView extends FrameLayout {

    public static final String FRAGMENT_TAG_PREFIX = "MultiStateFragment_";

    /**
     * -1 marks that no fragment has been shown yet, so the first switch hides nothing.
     */
    public final int noState = -1;

    @Nullable
    public StateListener stateListener;

    /**
     * Null until the first switch, and stays null if the context is not a FragmentActivity;
     * switching then only updates viewState.
     */
    public FragmentManager fragmentManager;
    public int viewState = noState;

    public List<Integer> stateList;

    public final void initAttributes(AttributeSet attrs) {
        //init custom attribute
    }

    public FragmentMultiStateView(@NonNull Context context) {
        super(context);
        initAttributes(null);
    }

    public FragmentMultiStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public FragmentMultiStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FragmentMultiStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    public int getViewState() {
        return viewState;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Nullable
    public Fragment findFragment(int state) {
        // Returns null before the first switch, because the manager is only looked up there.
        return fragmentManager != null ? fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + state) : null;
    }

    public void addState(int state) {
        if (stateList == null) {
            stateList = new ArrayList<>();
        }
        stateList.add(state);
    }

    /**
     * Reads the new state from viewState, so the field must already be updated, as changeState
     * does before calling this.
     */
    public final void switchFragment(int lastState, Bundle bundle) {
        //init fragment manager
        if (fragmentManager == null && getContext() instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        // The hide, show and add steps share one transaction. The early returns below leave it
        // uncommitted, so the old fragment stays visible when no new one can be made.
        FragmentTransaction transMgr = fragmentManager.beginTransaction();

        //切换fragment
        if (lastState != noState) {
            //hide last
            Fragment lastFrag = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + lastState);
            if (lastFrag != null) {
                transMgr.hide(lastFrag);
                // The visibility hint is set alongside each hide or show, for fragments that check
                // it.
                lastFrag.setUserVisibleHint(false);
            }
        }
        //show
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + viewState);
        if (fragment == null) {
            if (stateListener == null) {
                return;
            }
            // The listener is asked only when no fragment with this tag exists, so it is called
            // once per state while the manager keeps that fragment.
            fragment = stateListener.createFragment(viewState);
            if (fragment == null) {
                return;
            }
            // The bundle reaches only newly created fragments; an existing fragment is shown with
            // its old arguments.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // getId() is this view's id, so the fragment's view goes inside this layout; the view
            // needs an id for this to work.
            transMgr.add(getId(), fragment, FRAGMENT_TAG_PREFIX + viewState);
        } else {
            transMgr.show(fragment);
            fragment.setUserVisibleHint(true);
        }
        // commitAllowingStateLoss allows a switch after the activity's state is saved, but that
        // change may be lost when state is restored.
        transMgr.commitAllowingStateLoss();
    }

    public void setViewState(int viewState) {
        changeState(viewState, null);
    }

    public void changeState(int viewState, Bundle bundle) {
        // Repeating the current state does nothing: the bundle is ignored and the listener is not
        // notified. Otherwise onStateChanged fires even if switchFragment returned early.
        if (viewState != this.viewState) {
            int lastState = this.viewState;
            this.viewState = viewState;
            switchFragment(lastState, bundle);
            if (stateListener != null) {
                stateListener.onStateChanged(viewState);
            }
        }
    }

    public interface StateListener {
        Fragment createFragment(int state);

        void onStateChanged(int state);
    }

}

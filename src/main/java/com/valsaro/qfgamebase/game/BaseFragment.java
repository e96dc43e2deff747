/*
 * Sets up a game fragment from a layout ID and runs the subclass setup hooks in a fixed order once
 * the activity is created: arguments, views, listeners, data load, then UI refresh.
 */
package com.valsaro.qfgamebase.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends GameBaseFragment {

    protected View rootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager adds it to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findChildView relies on this field, so it works only after onViewCreated has run.
        rootView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The later hooks can rely on the arguments and views set up by the earlier ones.
        initArguments();
        initViews();
        setupListeners();
        loadData();
        refreshUi();
    }

    protected abstract int getLayoutId();

    protected abstract void setupListeners();

    protected abstract void loadData();

    protected abstract void refreshUi();

    protected View findChildView(int viewId) {
        return rootView.findViewById(viewId);
    }
}

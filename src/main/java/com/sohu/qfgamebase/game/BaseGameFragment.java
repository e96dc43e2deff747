/*
 * A base fragment for game screens that turns lifecycle callbacks into template hooks. initView
 * runs once the view exists, and initData then loadData run when the activity is created. It keeps
 * the attached activity and a DataProvider injected from outside. Room events enter through
 * dispatchEvent and reach setCallback(GameSocketMessage), which does nothing unless overridden.
 * Fragment sessions are reported to the NBS tracing agent, and an exposure is tracked for the
 * created view.
 */
package com.sohu.qfgamebase.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.R;
import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 游戏中Fragment的父类
 */
@NBSInstrumented
public abstract class BaseGameFragment extends Fragment {

    protected Activity activity;
    protected DataProvider dataProvider;

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * This is a no-op default, so a game that needs the callback must override it.
     */
    public void setCallback(GameCallback callback) {
    }

    /**
     * A message of the game's socket; ignored here, a game that takes them overrides this.
     */
    public void setCallback(GameSocketMessage message) {
    }

    /**
     * A room broadcast for the game (GameSdkManager.dispatchEvent): handed on as a socket message
     * with the broadcast's JSON text.
     */
    public void dispatchEvent(Object event) {
        // Null events are dropped; any other object is passed on as its toString text.
        if (event != null) {
            setCallback(new GameSocketMessage(event.toString()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, so attaching under any other kind of context
        // throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass views are initialised before the exposure for this view is tracked.
        initView(view);
        ExposureTracker.track(getClass().getName(), 3, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before loadData, so loading can rely on state that initData has prepared.
        initData();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void showNetError() {
        // Skipped while detached, since getString needs a context and would throw.
        if (isAdded()) {
            ToastUtil.show(getString(R.string.net_error));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName()); //声明Fragment
    }

    @Override
    public void onPause() {
        // The session stop is reported before the superclass pause runs, mirroring onStart, which
        // reports before super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), isVisible());//声明Fragment stop
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());//声明Fragment start
        super.onStart();
    }
}

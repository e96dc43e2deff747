/*
 * Serves as the base for game fragments, holding the game callback and declaring the hooks that
 * subclasses implement for setup, ticks and events. Its lifecycle overrides report the fragment's
 * class name to NBS tracing and session tracking, and report an exposure event once the view is
 * created.
 */
package com.valsaro.qfgamebase.game;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.sohu.qfgamebase.game.GameCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import com.sohu.qianfan.actionhook.ExposureTracker;

@NBSInstrumented
public abstract class GameBaseFragment extends Fragment {

    /**
     * Stays null until setCallback is called, so subclasses must check it before use.
     */
    protected GameCallback callback;

    public void setCallback(GameCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化参数
     */
    protected abstract void initArguments();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    public abstract void onTick2(long tick);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts after super.onCreate and is keyed by the concrete subclass name.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPause() {
        // The session is stopped before super.onPause, and it also passes whether the fragment is
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The session is started before super.onStart runs.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
        super.onStart();
    }


    /** 处理接收到的event */
    public abstract void dispatchEvent(Object message);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the created view with category 3 under the concrete subclass name.
        ExposureTracker.track(this.getClass().getName(), 3, view);
    }
}

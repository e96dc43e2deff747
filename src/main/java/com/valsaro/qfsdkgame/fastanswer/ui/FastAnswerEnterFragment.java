/*
 * Hosts the quick-answer entry point in a room: a menu icon and the frame into which
 * QuizStatistics places its panel. Tapping the icon opens the panel for the anchor or a logged-in
 * viewer, and the login flow otherwise; room broadcasts go straight to QuizStatistics. isAnchor is
 * read from the arguments in initArguments and replaced by initGame, and the click listener reads
 * it at tap time, so the later value wins.
 */
package com.valsaro.qfsdkgame.fastanswer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.valsaro.qfgamebase.game.GameBaseFragment;

import com.valsaro.qfsdkgame.fastanswer.manager.QuizStatistics;
import com.sohu.qianfan.R;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

public class FastAnswerEnterFragment extends GameBaseFragment {
    private static final String tag = FastAnswerEnterFragment.class.getSimpleName();
    private View rootView;
    private FrameLayout panelLayout;
    private ImageView menuIcon;
    private boolean isAnchor;
    private FragmentActivity activity;
    /**
     * Set by onPause so that onResume refreshes only when returning from a pause, not on first
     * start.
     */
    private boolean wasPaused = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_fa_fragment_fast_answer_enter, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the audience side refreshes on return.
        if (!isAnchor && wasPaused) {
            QuizStatistics.refresh();
        }
        wasPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void initArguments() {
        panelLayout = (FrameLayout) rootView.findViewById(R.id.fl_fast_answer_panel);
        menuIcon = (ImageView) rootView.findViewById(R.id.iv_fast_answer_menu_icon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isAnchor || UserInfoManager.getInstance().isLoggedIn()) {
                    QuizStatistics.showPanel(isAnchor, activity, R.id.fl_fast_answer_panel);
                } else {
                    QuizStatistics.showLogin(activity);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The icon starts hidden, so isMenuIconVisible reports false until it is shown.
        menuIcon.setVisibility(View.GONE);
        // The room names the anchor in the game's arguments (GameSdkManager).
        isAnchor = getArguments() != null && getArguments().getBoolean("isAnchor");
        // Stored for the click listener; initGame may replace it.
        activity = getActivity();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void dispatchEvent(Object data) {
        QuizStatistics.onBroadcast(data);
    }

    @Override
    public void onTick2(long count) {
    }

    /**
     * The anchor gets the panel opened at once, while a viewer only refreshes. Both fields are
     * then overwritten, replacing what initArguments read.
     */
    public void initGame(boolean anchor, FragmentActivity activity) {
        LogUtils.debug(tag, "sys337 init from initGame, isAnchor = " + anchor);
        if (anchor) {
            QuizStatistics.showPanel(true, activity, R.id.fl_fast_answer_panel);
        } else {
            QuizStatistics.refresh();
        }
        isAnchor = anchor;
        this.activity = activity;
    }

    public int getPanelId() {
        return R.id.fl_fast_answer_panel;
    }

    public FrameLayout getPanel() {
        return panelLayout;
    }

    public ImageView getMenuIcon() {
        return menuIcon;
    }

    public boolean isMenuIconVisible() {
        return menuIcon != null && menuIcon.getVisibility() == View.VISIBLE;
    }
}

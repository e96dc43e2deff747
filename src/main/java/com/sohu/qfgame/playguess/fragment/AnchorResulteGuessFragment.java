/*
 * Anchor's end-of-round page: createInstance packs the end broadcast into the new fragment, and
 * initView binds the countdown, the continue button and the content and empty layouts kept by
 * BaseResultGuessFragment. initData then writes the participation summary from resultData.
 */
package com.sohu.qfgame.playguess.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qfgame.playguess.base.BaseResultGuessFragment;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgamebase.view.RunningCutDownView;

import gameres.R;

/**
 * 主播游戏结果页面
 */
public class AnchorResulteGuessFragment extends BaseResultGuessFragment {
    private TextView resultText;

    public static AnchorResulteGuessFragment createInstance(GameBroadcastMessage.GuessEndResultBroadcast resultData) {
        AnchorResulteGuessFragment fragment = new AnchorResulteGuessFragment();
        putResultArguments(fragment, resultData);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_fragment_anchor_result, container, false);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        countDownView = (RunningCutDownView) root.findViewById(R.id.game_running_cutdown);
        continueButton = (TextView) root.findViewById(R.id.game_exit);
        waitingLayout = root.findViewById(R.id.game_result_content);
        emptyLayout = root.findViewById(R.id.game_result_empty);
        // resultText is the only view this subclass owns; the other lookups fill fields of the
        // base class.
        resultText = (TextView)root.findViewById(R.id.game_result_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // For 12 joiners and 3 correct, this renders 本轮共12人参与，3人猜中 with both numbers in yellow.
        resultText.setText(Html.fromHtml(String.format("本轮共<font color=\"#ffda22\">%d</font>人参与，<font color=\"#ffda22\">%d</font>人猜中",
                resultData.getJoinNum(),
                resultData.getCorrectNum())));
        // The anchor's result page hides the continue button that the base class holds.
        continueButton.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }
}

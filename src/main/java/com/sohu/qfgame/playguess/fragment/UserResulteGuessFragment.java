/*
 * Shows the end-of-round result to a viewer. The factory stores the end-result broadcast in the
 * fragment's arguments through putResultArguments, and the base class exposes it as resultData.
 * initView first runs super.initView, then fills the inherited countdown, continue-button, waiting
 * and empty-layout fields and binds the answer text and gift strip. initData runs the base step,
 * then shows the answer from resultData and the gifts from AnswerManager.
 */
package com.sohu.qfgame.playguess.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qfgame.playguess.base.BaseResultGuessFragment;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgame.playguess.view.GiftView;
import com.sohu.qfgamebase.view.RunningCutDownView;

import res.R;

import com.sohu.qfgame.playguess.manager.AnswerManager;

public class UserResulteGuessFragment extends BaseResultGuessFragment implements View.OnClickListener, RunningCutDownView.FinishListener {

    private TextView resultText;
    private GiftView giftView;

    /**
     * Called from UserPlayGuessFragment.onGuessEndResult when the round's result broadcast
     * arrives.
     */
    public static UserResulteGuessFragment createWithBroadcast(GameBroadcastMessage.GuessEndResultBroadcast bean) {
        UserResulteGuessFragment fragment = new UserResulteGuessFragment();
        putResultArguments(fragment, bean);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_fragment_user_result, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        countDownView = (RunningCutDownView) view.findViewById(R.id.game_running_cutdown);
        continueButton = (TextView) view.findViewById(R.id.game_exit);
        waitingLayout = view.findViewById(R.id.game_result_content);
        emptyLayout = view.findViewById(R.id.game_result_empty);
        resultText = (TextView) view.findViewById(R.id.game_result_tv);
        giftView = (GiftView) view.findViewById(R.id.game_gift_view);
    }

    @Override
    protected void initData() {
        super.initData();
        // super.initData runs first; only then are the answer line and the gift list drawn.
        resultText.setText(resultData.getAnswer());
        giftView.setData(AnswerManager.getInstance().getGifts());
    }


}

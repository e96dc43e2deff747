/*
 * Runs the viewer's screen before a round, where the user can send a question. It resets
 * AnswerManager on creation, shows the coin balance and an animated send button, and routes taps
 * through onClick. The rules open without login; sending a question, listing one's own questions
 * and the coin link need a login, and the two list openers are debounced. When a player-word
 * broadcast arrives, the word is stored in AnswerManager and this fragment is replaced by
 * UserPlayGuessFragment, which reads that stored word.
 */
package com.sohu.qfgame.playguess.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.WordBean;
import com.sohu.qfgame.playguess.dialog.MyQuestionDialog;
import com.sohu.qfgame.playguess.dialog.RuleDialog;
import com.sohu.qfgame.playguess.dialog.SendQuestionDialog;
import com.sohu.qfgame.playguess.dialog.WordSelectedDialog;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgamebase.view.UpMissView;
import app.util2.DebounceGuard;

import res.R;

import com.sohu.qfgame.playguess.message.GuessMessage;

import com.sohu.qfgame.playguess.manager.AnswerManager;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

@NBSInstrumented
public class UserStartGuessFragment extends BaseGuessFragment implements View.OnClickListener {

    private TextView ruleText;
    private ImageView sendButton;
    private TextView moneyText;
    private SendQuestionDialog sendQuestionDialog;
    private TextView myQuestionText;
    private UpMissView moneyPayView;

    /**
     * Takes no argument bundle, unlike UserPlayGuessFragment.
     */
    public static UserStartGuessFragment newInstance() {
        UserStartGuessFragment fragment = new UserStartGuessFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared manager each time this fragment is created, before any view reads the
        // coin count or the word.
        AnswerManager.getInstance().reset();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_fragment_send_question, container, false);
    }

    @Override
    protected void initView(View view) {
        ruleText = (TextView) view.findViewById(R.id.game_rule);
        sendButton = (ImageView) view.findViewById(R.id.game_send_btn);
        moneyText = (TextView) view.findViewById(R.id.game_send_money);
        moneyPayView = (UpMissView)view.findViewById(R.id.game_money_pay);
        myQuestionText = (TextView) view.findViewById(R.id.game_my_question);
    }

    @Override
    protected void initData() {
        // Precondition: the layout gives the send button an AnimationDrawable, because the cast
        // has no type check.
        AnimationDrawable animationDrawable = (AnimationDrawable) sendButton.getDrawable();
        animationDrawable.start();
        moneyText.setText(String.format("%d >", AnswerManager.getInstance().getCoin()));
    }

    @Override
    protected void loadData() {
        ruleText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        myQuestionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (view == ruleText) {
            // Opens the rules with the parent fragment as host, before the login test.
            RuleDialog.showRuleDialog(getPlayGuessFragment());
        } else {
            if (!UserInfoManager.getInstance().isLogin()) {
                getPlayGuessFragment().notifyLoginRequired();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (view == sendButton) {
                // A debounced tap returns at once and still closes the trace; the send button uses
                // 1000 and the question list uses 3000.
                if (DebounceGuard.isDebounced(view, 1000)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Created once and reused; every accepted tap calls refreshQuestions.
                if (sendQuestionDialog == null) {
                    sendQuestionDialog = new SendQuestionDialog(getPlayGuessFragment());
                }
                sendQuestionDialog.refreshQuestions();
            } else if (view == moneyText) {
                getPlayGuessFragment().notifyFinish();
            } else if (view == myQuestionText) {
                if (DebounceGuard.isDebounced(view, 3000)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // A new MyQuestionDialog is built on each accepted tap.
                new MyQuestionDialog(this).loadQuestions();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onGuessMessage(GuessMessage guessMessage) {
        // No super call here. Type 1 redraws the coins and floats a nonzero cost, e.g. 30 gives
        // "-30". Type 3 simulates a tap on the send button, so it goes through the same login and
        // debounce checks.
        switch (guessMessage.type) {
            case 1:
                moneyText.setText(String.format("%d > ", AnswerManager.getInstance().getCoin()));
                Integer prize = (Integer) guessMessage.data;
                if (prize != 0) {
                    moneyPayView.setText(String.format("-%d", guessMessage.data));
                    moneyPayView.startAnim();
                }
                break;
            case 3:
                sendButton.performClick();
                break;
        }
    }

    @Override
    public void onPlayerWord(GameBroadcastMessage.PlayerWordBean bean) {
        // The broadcast's uid, nickname, question id and word become the current WordBean. It must
        // be stored before the switch below, because UserPlayGuessFragment reads its nickname in
        // startWaiting and its word for the hint and the answer button.
        WordBean answerBean = new WordBean(bean.getUid2(), bean.getNickName2(), bean.getQid(), bean.getWord());
        AnswerManager.getInstance().setWordBean(answerBean);

        // For the user's own question, the word dialog is hosted by the parent fragment rather
        // than by this one, which is replaced on the next step, and it is dismissed after 3000.
        if(AnswerManager.getInstance().isMyQuestion()){
            WordSelectedDialog wordSelectedDialog = new WordSelectedDialog(getPlayGuessFragment(),AnswerManager.getInstance().getWordBean().word);
            wordSelectedDialog.show();
            wordSelectedDialog.dismissAfter(3000);
        }
        // newInstance passes fast as false, so the play screen's gift strip waits for onFinish2.
        replaceFragment(UserPlayGuessFragment.newInstance(), PlayGuessFragment.rootContentId);
    }
}

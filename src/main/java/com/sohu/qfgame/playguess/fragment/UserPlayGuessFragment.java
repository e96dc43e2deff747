/*
 * Drives the viewer's screen while a guessing round runs. It binds the countdown, display and
 * guess-image views that the base class holds, and shows the coin balance, the answer button and
 * the gift strip. Taps go through onClick, which opens the rules without login but requires login
 * for the question, answer and word dialogs. Socket callbacks update coins, disable answering,
 * float experience gains and reveal the word-length hint. The end-result broadcast swaps this
 * fragment for UserResulteGuessFragment. State is read from AnswerManager, both through
 * getInstance and through the inherited answerManager field.
 */
package com.sohu.qfgame.playguess.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.playguess.base.BasePlayGuessFragment;
import com.sohu.qfgame.playguess.dialog.RuleDialog;
import com.sohu.qfgame.playguess.dialog.SendAnswerDialog;
import com.sohu.qfgame.playguess.dialog.SendQuestionDialog;
import com.sohu.qfgame.playguess.dialog.WordSelectedDialog;
import com.sohu.qfgame.playguess.socket.GameBroadcastMessage;
import com.sohu.qfgame.playguess.view.GiftView;
import com.sohu.qfgame.playguess.view.WaitCutDownView;
import com.sohu.qfgamebase.view.DisplayWallView;
import com.sohu.qfgamebase.view.RunningCutDownView;
import com.sohu.qfgamebase.view.UpMissView;

import res.R;

import com.sohu.qfgame.playguess.message.GuessMessage;

import com.sohu.qfgame.playguess.manager.AnswerManager;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

@NBSInstrumented
public class UserPlayGuessFragment extends BasePlayGuessFragment implements View.OnClickListener {

    private TextView moneyText;
    private ImageView sendAnswerIcon;
    private TextView sendQuestionText;
    private TextView ruleText;
    private TextView waitNoteText;
    private SendQuestionDialog sendQuestionDialog;
    private SendAnswerDialog sendAnswerDialog;
    private GiftView giftView;
    private TextView titleText;
    /**
     * Set the first time the remaining time reaches 60 or less, so the hint title is written only
     * once per fragment instance.
     */
    private boolean hintShown = false;
    private UpMissView sendExpView;
    private UpMissView moneyPayView;
    private WordSelectedDialog wordSelectedDialog;

    /**
     * Same as newInstanceWithArgs(false); UserStartGuessFragment uses this path once a word is
     * chosen.
     */
    public static UserPlayGuessFragment newInstance() {
        return newInstanceWithArgs(false);
    }

    /**
     * fast goes into the argument bundle via createArguments; when it is true, initData fills the
     * gift strip at once instead of leaving it to onFinish2.
     */
    public static UserPlayGuessFragment newInstanceWithArgs(boolean fast) {
        UserPlayGuessFragment fragment = new UserPlayGuessFragment();
        Bundle bundle = createArguments(fast);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_fragment_user_play_game, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // These three views and guessImage are inherited fields that this layout supplies;
        // super.initView runs before they are assigned.
        waitCutDownView = (WaitCutDownView) view.findViewById(R.id.game_wait_layout);
        displayWallView = (DisplayWallView) view.findViewById(R.id.game_guess_display_view);
        runningCutDownView = (RunningCutDownView) view.findViewById(R.id.game_running_cutdown);

        waitNoteText = (TextView) view.findViewById(R.id.game_wait_note);
        guessImage = (ImageView) view.findViewById(R.id.game_show_play_icon);

        moneyText = (TextView) view.findViewById(R.id.game_money);
        sendAnswerIcon = (ImageView) view.findViewById(R.id.game_send_answer);
        sendQuestionText = (TextView) view.findViewById(R.id.game_send_question);
        ruleText = (TextView) view.findViewById(R.id.game_rule);
        giftView = (GiftView) view.findViewById(R.id.game_gift_view);
        titleText = (TextView) view.findViewById(R.id.game_user_play_title);
        sendExpView = (UpMissView) view.findViewById(R.id.game_send_exp);
        moneyPayView = (UpMissView) view.findViewById(R.id.game_money_pay);
    }

    @Override
    protected void initData() {
        super.initData();
        // The balance is shown with a trailing arrow, e.g. 120 gives "120 >"; tapping it calls
        // notifyFinish on the parent.
        moneyText.setText(String.format("%d >", AnswerManager.getInstance().getCoin()));
        // Game state 3 leaves the answer button disabled and static from the start; any other
        // state starts its frame animation when the drawable is an AnimationDrawable.
        if (AnswerManager.getInstance().getGameState() == 3) {
            disableAnswerButton();
        } else {
            //开始播放抢答按钮动画
            Drawable drawable = sendAnswerIcon.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                animation.start();
            }
        }
        if (fast) {
            giftView.setData(answerManager.getGifts());
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Listeners are attached only after initView has bound the views; rule, question, answer
        // and coin taps all land in onClick.
        sendQuestionText.setOnClickListener(this);
        sendAnswerIcon.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        moneyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every exit from onClick, the early returns included, calls onClickEventExit to pair with
        // this enter.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The rules check comes before the login test, so a guest can still open the rules.
        if (view == ruleText) {
            RuleDialog.showRuleDialog(this);
        } else {
            // Every other tap needs a login; for a guest it only calls notifyLoginRequired on the
            // parent and opens nothing.
            if (!UserInfoManager.getInstance().isLogin()) {
                getPlayGuessFragment().notifyLoginRequired();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (view == sendQuestionText) {
                // The dialog is created once per fragment and reused; refreshQuestions runs on
                // every tap.
                if (sendQuestionDialog == null) {
                    sendQuestionDialog = new SendQuestionDialog(getPlayGuessFragment());
                }
                sendQuestionDialog.refreshQuestions();
            } else if (view == sendAnswerIcon) {
                // When the current question is the user's own, the answer dialog is not offered;
                // the word dialog shows instead and is dismissed after 3000.
                if (answerManager.isMyQuestion()) {
                    if (wordSelectedDialog == null) {
                        // Built once with the word held at that moment, then reused on later taps.
                        wordSelectedDialog = new WordSelectedDialog(this, answerManager.getWordBean().word);
                    }
                    wordSelectedDialog.show();
                    wordSelectedDialog.dismissAfter(3000);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (sendAnswerDialog == null) {
                    sendAnswerDialog = new SendAnswerDialog(this);
                }
                sendAnswerDialog.show();
            } else if (view == moneyText) {
                getPlayGuessFragment().notifyFinish();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    //界面状态处理
    @Override
    public void onGuessMessage(GuessMessage guessMessage) {
        super.onGuessMessage(guessMessage);
        // Type 1 is a coin change: the balance is redrawn and a nonzero amount floats up as a
        // cost, e.g. data 20 shows "-20". Type 2 disables answering. Other types get only the base
        // handling.
        switch (guessMessage.type) {
            case 1:
                moneyText.setText(String.format("%d > ", AnswerManager.getInstance().getCoin()));
                // data is cast to Integer, so a type 1 message must carry an Integer.
                Integer prize = (Integer) guessMessage.data;
                if (prize != 0) {
                    moneyPayView.setText(String.format("-%d", guessMessage.data));
                    moneyPayView.startAnim();
                }
                break;
            case 2:
                disableAnswerButton();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The answer dialog is dismissed whenever it exists, the word dialog only while it is
        // showing.
        if (sendAnswerDialog != null) {
            sendAnswerDialog.dismiss();
        }
        if (wordSelectedDialog != null && wordSelectedDialog.isShowing()) {
            wordSelectedDialog.dismiss();
        }
    }

    @Override
    public void onFinish2() {
        super.onFinish2();
        // Refreshes the gift strip from the manager; when fast is false, this is the only place in
        // this class that fills it.
        giftView.setData(answerManager.getGifts());

    }

    /**
     * Disables taps, stops any running frame animation and swaps in the static button image.
     * Called from initData for state 3 and from message type 2.
     */
    private void disableAnswerButton() {
        sendAnswerIcon.setEnabled(false);
        Drawable drawable = sendAnswerIcon.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.stop();
        }
        sendAnswerIcon.setImageResource(R.drawable.game_ic_qiangda_nor);

    }

    @Override
    protected void startWaiting() {
        super.startWaiting();
        // While waiting, the answer button is hidden and the note credits the question provider;
        // showGame reverses both.
        waitNoteText.setVisibility(View.VISIBLE);
        sendAnswerIcon.setVisibility(View.GONE);
        String nickName = AnswerManager.getInstance().getWordBean().nickName;
        // The nickname is HTML-escaped before insertion, so markup in a name shows as text while
        // the surrounding font tag still colours it.
        waitNoteText.setText(Html.fromHtml(String.format("感谢 <font color=\"#ffda22\">%s</font> 提供题目", nickName == null ? null : TextUtils.htmlEncode(nickName))));
    }

    @Override
    protected void showGame() {
        super.showGame();
        waitNoteText.setVisibility(View.GONE);
        sendAnswerIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGuessEndResult(GameBroadcastMessage.GuessEndResultBroadcast bean) {
        // Replaces this fragment in the root container with the result screen built from the
        // broadcast; super is not called.
        replaceFragment(UserResulteGuessFragment.createWithBroadcast(bean), PlayGuessFragment.rootContentId);
    }


    @Override
    public void onGuessPlayer(GameBroadcastMessage.GuessPlayerBean playerBean) {
        super.onGuessPlayer(playerBean);
        // Only a correct guess whose getUid3 equals this user's uid floats the gain, e.g. prize 5
        // shows "+5经验".
        if (playerBean.isCorrect()) {
            if (TextUtils.equals(answerManager.getUid(), playerBean.getUid3())) {
                sendExpView.setText(String.format("+%d经验", playerBean.getPrize()));
                sendExpView.startAnim();
            }
        }
    }

    @Override
    public void onRemainingTime(int second) {
        super.onRemainingTime(second);
        // At 60 seconds or less remaining, the title shows the word length once, e.g. a
        // 4-character word gives "提示：4个字".
        if (second <= 60) {
            if (!hintShown) {
                hintShown = true;
                titleText.setText(String.format("提示：%d个字", answerManager.getWordBean().word.length()));
            }
        }
    }
}

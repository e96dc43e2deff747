/*
 * Drives the word-quiz panel through two phases: showQuestion shows a round's options and lets the
 * user pick one, which is sent through WordsPresenter, and showResult shows the right answer, the
 * tallies and the revive count. A single AnswerTimer, created in initViews, hides the panel on
 * timeout. After a result phase the timeout may also open one dialog, chosen from the stage last
 * passed to animateVisibility and from whether the user answered. questionActive, hasAnswered,
 * stage and dialogType are shared between these paths, so the dialog depends on showResult having
 * reset dialogType and on the latest stage update.
 */
package com.sohu.qianfansdk.words.ui.entry;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.qianfansdk.varietyshow.view.TopAnimGravityLayout;
import com.sohu.qianfansdk.words.bean.QuestionInfoBean;
import com.sohu.qianfansdk.words.bean.ResultInfoBean;
import com.sohu.qianfansdk.words.ui.dialog.BadNetworkDialog;
import com.sohu.qianfansdk.words.ui.dialog.NoAnswerDialog;
import com.sohu.qianfansdk.words.ui.dialog.WrongAnswerDialog;
import com.sohu.qianfansdk.words.ui.view.AnswerTimer;
import com.sohu.qianfansdk.words.ui.view.OptionAnimator;
import com.sohu.qianfansdk.words.ui.view.PlayerPercentLayout;
import com.sohu.qianfansdk.words.ui.view.WordsOptionGridView;
import com.sohu.qianfansdk.words.ui.view.WordsQuestionLayout;

import listeners.ItemClickListener;
import com.sohu.qianfansdk.varietyshow.util.LuckyStats;
import com.sohu.qianfan.utils.NumberFormatter;
import com.sohu.qianfan.R;
import com.sohu.qianfansdk.words.SdkManager;
import com.sohu.qianfansdk.varietyshow.util.BackgroundUtils;

public class WordsMainLayout extends TopAnimGravityLayout implements WordsMainView {


    private WordsPresenter presenter;
    private WordsOptionGridView optionGrid;
    private WordsQuestionLayout questionLayout;
    private PlayerPercentLayout percentLayout;
    private TextView memberText;
    private AnswerTimer answerTimer;
    private OptionAnimator optionAnimator;

    private TextView reviveCardText;

    /**
     * Set when an option is submitted and cleared by each showQuestion; at stage 4 it decides
     * between the no-answer dialog and the network dialog.
     */
    private boolean hasAnswered;


    /**
     * Time the current result phase began, handed to the timer with every stage change.
     */
    private long startTime;

    /**
     * True from showQuestion until showResult; the timeout handler shows a dialog only when it is
     * false, and updateOptions allows answering only while it is true.
     */
    private boolean questionActive;

    /**
     * 0 means a result dialog is still pending; shouldShowDialog replaces it with 1, 2 or 3, and
     * updateReliveState uses 4 to suppress any dialog for the round.
     */
    private int dialogType;
    private int stage;
    private int reliveCount;

    /**
     * Result-phase timer length in milliseconds, passed to the timer in showResult.
     */
    private final int answerDuration = 12000;

    public WordsMainLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.qfsdk_words_layout_main;
    }

    @Override
    protected void initViews() {
        presenter = new WordsPresenterImpl(this);
        // On timeout the panel is always hidden, and a dialog can follow only outside the question
        // phase, so a question that runs out just closes the panel.
        answerTimer = new AnswerTimer(this, new AnswerTimer.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                dismiss();
                if (!questionActive) {
                    showResultDialog();
                }
            }
        });

        optionAnimator = new OptionAnimator(this);

        optionGrid = findViewById(R.id.rlv_variety_selection);
        questionLayout = findViewById(R.id.vg_variety_show_question);
        percentLayout = findViewById(R.id.ppt_variety_round);

        memberText = findViewById(R.id.tv_variety_show_member);
        reviveCardText = findViewById(R.id.tv_revive_revive_card_num);

        optionGrid.setRandom(SdkManager.getInstance().getWordsManager().getRandom());
        optionGrid.setOnItemClick(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A logged-out user is sent to login and nothing is submitted.
                if (TextUtils.isEmpty(SdkManager.getInstance().getUserId())) {
                    SdkManager.getInstance().getUiHelper().showLogin(context);
                } else {
                    // In relive mode a tap only stops the timer and sends no answer; otherwise the
                    // tag stored on the option view supplies the answer key for the current
                    // question id.
                    if (SdkManager.getInstance().getWordsManager().isRelive()) {
                        cancelTimer();
                    } else {
                        hasAnswered = true;
                        String questionId = SdkManager.getInstance().getWordsManager().getQuestionId();
                        String key = (String) view.getTag(R.id.qfsdk_words_item_answer);
                        presenter.submitAnswer(questionId, key);
                    }
                }
            }
        });
        View ll = findViewById(R.id.csl_variety_show_main);
        BackgroundUtils.applyBackground(context, R.drawable.qfsdk_words_dialog_base_bg, ll);
    }

    @Override
    protected View[] getAdjustViews() {
        return new View[]{findViewById(R.id.csl_variety_show_main), findViewById(R.id.tv_tips_auto_card2revive)};
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void showQuestion(QuestionInfoBean questionInfoBean, long optionTimeLeft) {

        questionActive = true;
        hasAnswered = false;
        optionAnimator.reset();
        answerTimer.setActive(true);

        // 更新人员数量
        setPlayerCount("" + questionInfoBean.playerCount);
        questionLayout.setQuestion(questionInfoBean.title, questionInfoBean.picUrl);
        percentLayout.showTip(questionInfoBean.round + "/" + questionInfoBean.totalRound);
        optionGrid.updatePadding(TextUtils.isEmpty(questionInfoBean.picUrl), questionInfoBean.type, false);
        optionGrid.setAnswerState(SdkManager.getInstance().getWordsManager().getType(), false);
        optionGrid.setOptions(questionInfoBean.options, questionInfoBean.round);
        show();

        // Placed after show() because playRoundSound plays only while the panel is showing.
        playRoundSound(LuckyStats.ROUND_SOUND);
        answerTimer.setActive(true, optionTimeLeft);

        reportEvent("展示题目面板, 题号 " + questionInfoBean.round);
    }

    private void playRoundSound(@RawRes int resId) {
        if (isShowing()) {
            LuckyStats.getInstance().playSound(resId);
        }
    }

    @Override
    public void showResult(ResultInfoBean resultInfoBean) {
        this.startTime = System.currentTimeMillis();

        this.questionActive = false;
        this.reliveCount = resultInfoBean.reliveCount;
        updateReliveState();

        answerTimer.setActive(false, true);

        // 更新人员数量
        setPlayerCount("" + resultInfoBean.playerCount);
        questionLayout.setQuestion(resultInfoBean.title, resultInfoBean.picUrl);

        // The user counts as wrong whenever the stored selection differs from the right answer,
        // including when nothing was selected; e.g. selected "B" against right answer "A" passes
        // true.
        String selectedKey = optionGrid.getSelectedKey(resultInfoBean.round);
        // 更新回合提示文字
        percentLayout.showAnswerResult(resultInfoBean.rightCount, resultInfoBean.wrongCount,
                resultInfoBean.reliveCount,
                !TextUtils.equals(selectedKey, resultInfoBean.rightAnswer),
                resultInfoBean.round + "/" + resultInfoBean.totalRound);
        optionGrid.updatePadding(TextUtils.isEmpty(resultInfoBean.picUrl), resultInfoBean.type, true);
        optionGrid.setOptionsAndSelect(resultInfoBean.options, resultInfoBean.round, resultInfoBean.rightAnswer);
        show();

        answerTimer.setActive(false, answerDuration);

        reportEvent("展示答案面板, 题号 " + resultInfoBean.round);
    }

    private void setPlayerCount(String playerCount) {
        // The count arrives as a string, is formatted, and is suffixed with "人"; showQuestion and
        // showResult both build that string from the bean's number.
        memberText.setText(NumberFormatter.formatCount(playerCount) + "人");
    }

    @Override
    public void animateVisibility(int stage) {
        this.stage = stage;
        answerTimer.setStage(stage, startTime);
    }

    @Override
    public void setReviveCount(int reviveCount) {
        reviveCardText.setText("复活卡" + reviveCount);
    }

    @Override
    public void updateOptions(int type) {
        // The second argument is true only when a question is active and the panel is on screen.
        optionGrid.setAnswerState(type, isQuestionActive() && isShowing());
    }

    @Override
    public void cancelTimer() {
        answerTimer.cancel();
    }

    @Override
    public boolean isQuestionActive() {
        return questionActive;
    }

    @Override
    public void postTask(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    @Override
    public void removeTask(Runnable runnable) {
        removeCallbacks(runnable);
    }

    @Override
    public boolean shouldPlaySound() {
        return isShowing();
    }

    @Override
    public void showToast(Object model) {
        String strMessage = null;
        if (model instanceof Integer) {
            int resId = (int) model;
            strMessage = context.getString(resId);
        } else if (model instanceof String) {
            strMessage = (String) model;
        }
        if (!TextUtils.isEmpty(strMessage)) {
            SdkManager.getInstance().getUiHelper().showToast(strMessage, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void updateOptionTimer(long timeLeft) {
        optionAnimator.update(timeLeft);
    }

    public void setAnswerDuration(long duration) {
        answerTimer.setDuration(duration);
    }

    private void reportEvent(String event) {
        SdkManager.getInstance().report(event);
    }

    private void showResultDialog() {
        // A dialog appears at most once per result phase, because shouldShowDialog overwrites
        // dialogType with a nonzero value.
        if (shouldShowDialog()) {
            // 1 答错, 2 未作答, 3 网络异常
            switch (dialogType) {
                case 1:
                    new WrongAnswerDialog(context, reliveCount).show();
                    break;
                case 2:
                    new NoAnswerDialog(context).show();
                    break;
                case 3:
                    new BadNetworkDialog(context).show();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateReliveState() {
        // Recomputed on each showResult: 4 while the manager reports relive mode, which keeps
        // shouldShowDialog false for the whole round, otherwise 0.
        if (SdkManager.getInstance().getWordsManager().isRelive()) {
            dialogType = 4;
        } else {
            dialogType = 0;
        }
    }

    private boolean shouldShowDialog() {
        // Only a pending round (0) can produce a dialog. Stage 3 picks the wrong-answer case, and
        // stage 4 picks no-answer if nothing was submitted, else the network case; e.g. stage 4
        // with hasAnswered true sets 3 and opens BadNetworkDialog. Other stages leave 0, so a
        // later timeout can still show one.
        if (dialogType == 0) {
            if (stage == 3) {
                dialogType = 1;
                return true;
            } else if (stage == 4) {
                if (!hasAnswered) {
                    dialogType = 2;
                } else {
                    dialogType = 3;
                }
                return true;
            }
        }
        return false;
    }
}

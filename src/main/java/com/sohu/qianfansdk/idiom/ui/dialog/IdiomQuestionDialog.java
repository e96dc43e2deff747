/*
 * Runs one round of an idiom quiz on a slide-in panel. showQuestionWithDuration fills the
 * question, the answer grid and the character options, shows the panel and starts a countdown.
 * Tapping an option flies a floating text view into the answer grid, and tapping an answer cell
 * flies it back. A finished grid, or a partial answer left when time runs out, goes through
 * submitAnswer, which has a delayed network toast and a retry loop. showResult shows the right
 * answer and the counts, and 12 seconds later a follow-up dialog is chosen from the code stored by
 * onAnswerResult.
 */
package com.sohu.qianfansdk.idiom.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfansdk.idiom.bean.IdiomBroadcastQuestionBean;
import com.sohu.qianfansdk.idiom.bean.IdiomBroadcastResultBean;
import com.sohu.qianfansdk.idiom.ui.view.IdiomQuestionLayout;
import com.sohu.qianfansdk.idiom.ui.view.IdiomUserAnswerLayout;
import com.sohu.qianfansdk.idiom.ui.view.IdiomUserSelectionLayout;
import com.sohu.qianfansdk.idiom.ui.view.TextRsGridView;
import com.sohu.qianfansdk.varietyshow.view.CircularProgressView;
import com.sohu.qianfansdk.varietyshow.view.SlideDownTextView;
import com.sohu.qianfansdk.varietyshow.view.TopAnimGravityLayout;

import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;

import com.sohu.qianfansdk.idiom.ui.anim.IdiomAnswerAnimator;

import com.sohu.qianfansdk.idiom.IdiomApi;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;
import com.sohu.qianfan.utils.NumberFormatter;
import com.sohu.qianfansdk.varietyshow.util.ShakeAnimator;

import listeners.ItemClickListener;

/**
 * A view subclass rather than a system dialog: show(), dismiss(), isShowing() and the context
 * field used throughout all come from TopAnimGravityLayout.
 */
public class IdiomQuestionDialog extends TopAnimGravityLayout {
    private final static String TAG = "IdiomQuestionDialog";
    /**
     * Milliseconds after the result panel appears before the auto-revive tip shows. showReviveTip
     * subtracts the time already elapsed.
     */
    private final int autoReviveDelay = 3000;
    /**
     * Holds 0 for a player with no follow-up chosen yet and 4 for an audience member.
     * shouldShowResultDialog turns 0 into 1, 2 or 3, and showResultDialog switches on that value.
     */
    private int pendingDialogType; // 待展示的答案弹层
    /**
     * Answer time in milliseconds. It is both the countdown ring's maximum and the base of the
     * progress formula in onCountdownTick, even when a question is started with a different
     * duration.
     */
    private long answerDuration = 21 * 1000;
    /**
     * Copied from each result and handed to IdiomWrongAnswerDialog.
     */
    private long reliveCount;
    /**
     * The last code passed to onAnswerResult. It is read only when the result panel's delayed
     * dismiss decides on a follow-up dialog.
     */
    private int resultCode;
    /**
     * Set when a result is shown, not when a question is. The icon and revive-tip delays measure
     * from it.
     */
    private long questionStartTime;
    /**
     * showResult drops any result whose round is not above this. Every new question resets it to
     * 0.
     */
    private int currentRound; // 当前题目的round号

    /**
     * True from a shown question until its result arrives. The times-up display and the revive tip
     * check it.
     */
    private boolean questionShowing;
    private boolean userAnswered; // 用户是否操作过选词
    private boolean answerSubmitted; // 用户是否已经提交答案
    private String submittedAnswer; // 用户提交的答案
    private boolean countdownEnded; // 倒计时是否结束
    /**
     * The shared retry runnable reads this when it runs, so a later startRetryPost changes what an
     * already queued retry sends.
     */
    private String retryAnswer; // 暂存本次要发送的答案
    /**
     * Retries use this id rather than the manager's current one, so they stay bound to the
     * question that was answered.
     */
    private String submittedQuestionId; // 用户提交答案时的题目id

    private ViewGroup mainLayout;
    private CircularProgressView countdownView;
    private SlideDownTextView autoReviveTipView;
    private TextView countdownText;
    private ImageView resultImage; // 答案图标
    private View resultBackView; // 答案背景
    private TextView memberText; // 参与人数

    private IdiomUserSelectionLayout userSelectionLayout; // 选字面板
    private IdiomQuestionLayout questionLayout;
    private IdiomUserAnswerLayout userAnswerLayout; // 答字面板
    private TextView reviveCardNumText;
    /**
     * At most one timer runs: startCountdown cancels the old one, and showResult cancels it and
     * clears the reference.
     */
    private CountDownTimer countDownTimer;

    /**
     * Each runnable is created once and reused. removeCallbacks only cancels a pending post when
     * it gets the same instance and the same view it was posted on.
     */
    private Runnable networkErrorRunnable;
    private Runnable retryPostRunnable;
    private Runnable showResultImageRunnable;
    private Runnable reviveTipRunnable;
    private Runnable dismissRunnable;
    /**
     * Built on first use and reused for every later audience badge or result icon.
     */
    private AnimationSet audienceAnimation;
    private AnimationSet wrongAnimation;
    /**
     * How long the result panel stays before it dismisses itself and may open a follow-up dialog.
     */
    private final int resultDismissDelay = 12 * 1000;

    /**
     * These four pixel sizes come from dimension resources in the constructor and only feed the
     * flight-coordinate math.
     */
    private final int gridCellWidth;  // 答案区的格子大小
    private final int textSize; // 字体大小
    private final int gridGapX; // 答案区X偏移
    private final int gridLineOffset; // 二行式中，第二行的Y偏移

    // 选字区与答字区，在屏幕中最终实际位置
    private int answerGridLeft;
    /**
     * Summed getLeft/getTop offsets of the nested answer and selection views. updateGridPositions
     * fills them before each flight.
     */
    private int answerGridTop;
    private int selectionGridWidth;
    private int selectionGridHeight;
    private int selectionGridLeft;
    private int selectionGridTop;


    /**
     * The final size fields can only be read from resources after super(context) has returned.
     */
    public IdiomQuestionDialog(@NonNull Context context) {
        super(context);

        gridCellWidth = getResources().getDimensionPixelSize(R.dimen.qfsdk_idiom_gap_67dp);
        textSize = getResources().getDimensionPixelSize(R.dimen.qfsdk_idiom_gap_40dp);
        gridGapX = getResources().getDimensionPixelSize(R.dimen.qfsdk_idiom_gap_13dp);
        gridLineOffset = getResources().getDimensionPixelSize(R.dimen.qfsdk_idiom_px_30);
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        // The base layout inflates this resource.
        return R.layout.qfsdk_idiom_question_dialog;
    }


    @Override
    protected View[] getAdjustViews() {
        // The main container and the auto-revive tip are passed to the base layout, which adjusts
        // them.
        return new View[]{findViewById(R.id.csl_variety_show_main), autoReviveTipView};
    }


    @Override
    protected void initViews() {
        mainLayout = findViewById(R.id.csl_variety_show_main);
        countdownView = findViewById(R.id.pb_variety_show_countdown);
        // Uses the default 21-second duration until setAnswerDuration replaces it.
        countdownView.setMaxProgress(answerDuration);
        countdownText = findViewById(R.id.tv_variety_show_countdown);
        resultImage = findViewById(R.id.iv_variety_show_result);
        resultBackView = findViewById(R.id.v_variety_show_result_back);
        memberText = findViewById(R.id.tv_variety_show_member);
        reviveCardNumText = findViewById(R.id.tv_revive_revive_card_num);

        questionLayout = findViewById(R.id.vg_variety_show_question);
        userAnswerLayout = findViewById(R.id.vg_user_result);
        userSelectionLayout = findViewById(R.id.vg_user_selection);
        autoReviveTipView = findViewById(R.id.tv_tips_auto_card2revive);
        userSelectionLayout.showSelectionGrid();


        // 做答完毕, 提交答案
        userAnswerLayout.getGridView().setOnFinishTextListener(new TextRsGridView.OnFinishTextListener() {
            @Override
            public void onFinishText(String text) {
                IdiomGameManager.getInstance().log("用户完成做答：" + text);
                submitAnswer(text);
            }
        });

        // 取消选字
        userAnswerLayout.getGridView().setOnTextSelectListener(new TextRsGridView.OnTextSelectListener() {
            @Override
            public void onTextSelected(final int selectedIndex, final CharSequence selectedText) {
                IdiomGameManager.getInstance().log("用户取消选字  " + selectedIndex + ":" + selectedText);
                // Refreshes the positions first, because the top offsets and the selection height
                // are recalculated on every call.
                updateGridPositions();

                // 飞行起点，答案区取消选字坐标
                int fromLeft = answerGridLeft + selectedIndex * gridCellWidth + gridGapX;
                int fromTop = answerGridTop;

                // 飞行终点，选字区选字坐标
                int answerIndex = userSelectionLayout.getSelectionLayout().getSelectionGridView().getSelectedPosition(selectedText);
                int gridLine = userSelectionLayout.getSelectionLayout().getSelectionGridView().getGridLine();
                int gridColumn = userSelectionLayout.getSelectionLayout().getSelectionGridView().getGridColumn();
                int selectCellWidth = selectionGridWidth / gridColumn;
                int selectCellHeight = selectionGridHeight / gridLine;
                int gridLineIndex = answerIndex / gridColumn;
                int gridColumnIndex = answerIndex % gridColumn;
                int targetLeft = selectionGridLeft + gridColumnIndex * selectCellWidth;
                // Centres the glyph: with 150-pixel cells and 120-pixel text, it adds 15 to the
                // cell's left edge.
                targetLeft += (selectCellWidth - textSize) / 2;
                // The vertical centring uses the cell width, not the height, and subtracts
                // gridLineOffset only when the grid has two lines.
                int targetTop = selectionGridTop + gridLineIndex * selectCellHeight + (selectCellWidth - (gridLine == 2 ? gridLineOffset : 0) - textSize) / 2;
                // Inflated against mainLayout only to get layout params, then added by hand so the
                // animator can move it on top of both grids.
                final TextView animImage = (TextView) LayoutInflater.from(context).inflate(R.layout.qfsdk_idiom_float_text, mainLayout, false);
                mainLayout.addView(animImage);

                animImage.setText(selectedText);
                IdiomAnswerAnimator animator = new IdiomAnswerAnimator(animImage, selectedText,
                        fromLeft, targetLeft, fromTop, targetTop);
                animator.setAnimationListener(new IdiomAnswerAnimator.AnimationListener() {
                    @Override
                    public void onPositionChanged(int x, int y) {

                    }

                    @Override
                    public void onFinish(CharSequence chars) {
                        IdiomGameManager.getInstance().log("用户取消选字 onFinish:" + chars);
                        // The option stays marked as selected until the flight ends, so it cannot
                        // be picked again mid-flight.
                        userSelectionLayout.getSelectionLayout().getSelectionGridView().removeSelectedItem(selectedText);
                    }
                });
                animator.start();
            }
        });

        // 选字区选字监听
        userSelectionLayout.getSelectionLayout().getSelectionGridView().setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Taps are ignored when no game is running.
                if (!IdiomGameManager.getInstance().isGameRunning()) {
                    return;
                }

                // 观众点击选字,展示观众结果
                if (IdiomGameManager.getInstance().isAudience()) {
                    vibrate2(150);
                    showAudienceResult();
                } else {
                    if (view instanceof TextView) {
                        IdiomGameManager.getInstance().log("用户选字  " + position + ":" + view);
                        userAnswered = true; // 标记用户是否操作答题
                        LuckyStats.getInstance().play(LuckyStats.SOUND_CLICK);
                        final CharSequence selectedText = ((TextView) view).getText();
                        updateGridPositions();

                        // 飞行终点，答案坐标
                        int answerIndex = userAnswerLayout.getGridView().findEmptyIndex();
                        int targetLeft = answerGridLeft + answerIndex * gridCellWidth + gridGapX;
                        int targetTop = answerGridTop;

                        // 飞行起点，选字区选字坐标
                        int gridLine = userSelectionLayout.getSelectionLayout().getSelectionGridView().getGridLine();
                        int gridColumn = userSelectionLayout.getSelectionLayout().getSelectionGridView().getGridColumn();
                        int selectCellWidth = selectionGridWidth / gridColumn;
                        int selectCellHeight = selectionGridHeight / gridLine;
                        // Converts the tapped option's position into a line and a column, using
                        // the same cell math as the return flight.
                        int gridLineIndex = position / gridColumn;
                        int gridColumnIndex = position % gridColumn;
                        int fromLeft = selectionGridLeft + gridColumnIndex * selectCellWidth;
                        fromLeft += (selectCellWidth - textSize) / 2;
                        int fromTop = selectionGridTop + gridLineIndex * selectCellHeight + (selectCellWidth - (gridLine == 2 ? gridLineOffset : 0) - textSize) / 2;


                        final TextView animImage = (TextView) LayoutInflater.from(context).inflate(R.layout.qfsdk_idiom_float_text, mainLayout, false);
                        mainLayout.addView(animImage);
                        IdiomAnswerAnimator animator = new IdiomAnswerAnimator(animImage, selectedText,
                                fromLeft, targetLeft, fromTop, targetTop);
                        animator.setAnimationListener(new IdiomAnswerAnimator.AnimationListener() {
                            @Override
                            public void onPositionChanged(int x, int y) {

                            }

                            @Override
                            public void onFinish(CharSequence chars) {
                                IdiomGameManager.getInstance().log("用户选字 onFinish:" + chars);
                                // The character enters the answer grid only when the flight ends.
                                userAnswerLayout.getGridView().addChar(chars);
                            }
                        });
                        animator.start();
                    }
                }
            }
        });
    }


    /**
     * The left offsets and the selection width are measured only while answerGridLeft is still 0,
     * which usually means the first call. The tops and the height are measured on every call.
     */
    private void updateGridPositions() {
        // 变准确坐标
        if (answerGridLeft == 0) {
            answerGridLeft = userAnswerLayout.getLeft() + userAnswerLayout.getGridView().getLeft();
            selectionGridLeft = userSelectionLayout.getLeft() + userSelectionLayout.getSelectionLayout().getLeft() +
                    userSelectionLayout.getSelectionLayout().getSelectionGridView().getLeft();
            selectionGridWidth = userSelectionLayout.getSelectionLayout().getSelectionGridView().getWidth();
        }

        answerGridTop = userAnswerLayout.getTop() + userAnswerLayout.getGridView().getTop();
        selectionGridTop = userSelectionLayout.getTop() + userSelectionLayout.getSelectionLayout().getTop() +
                userSelectionLayout.getSelectionLayout().getSelectionGridView().getTop();
        selectionGridHeight = userSelectionLayout.getSelectionLayout().getSelectionGridView().getHeight();
    }

    /**
     * 显示观众
     */
    private void showAudienceResult() {
        // Switches to result mode and hides the result background, so the badge shows on its own.
        setupStyle(false);
        resultBackView.setVisibility(GONE);
        resultImage.setImageResource(R.drawable.qfsdk_idiom_ic_audience);

        // The badge grows from 10% to full size around its centre, over 500 ms with an overshoot,
        // while fading in over 200 ms. AnimationSet(false) lets each animation keep its own
        // interpolator.
        if (audienceAnimation == null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setInterpolator(new OvershootInterpolator(2.5f));

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);

            audienceAnimation = new AnimationSet(false);
            audienceAnimation.addAnimation(scaleAnimation);
            audienceAnimation.addAnimation(alphaAnimation);
        }

        resultImage.startAnimation(audienceAnimation);
    }


    /**
     * 题目是否显示中
     */
    public boolean isQuestionShowing() {
        return questionShowing;
    }

    /**
     * 提交答案
     */
    private void submitAnswer(final String answer) {
        String quesId = IdiomGameManager.getInstance().getQuestionId();
        // Nothing is sent when there is no current question id, or when the answer is empty once
        // every '#' is removed. For example, "##" becomes "" and is dropped.
        if (TextUtils.isEmpty(quesId) || TextUtils.isEmpty(answer.replaceAll("#", ""))) {
            return;
        }

        // The flags are set before the request, so the countdown's onFinish will not submit the
        // same answer again.
        answerSubmitted = true;
        submittedAnswer = answer;
        submittedQuestionId = quesId;
        // Disables option picking while the request is in flight. A success, or one of the
        // specific error codes below, turns it back on.
        userSelectionLayout.getSelectionLayout().showStatus(false);
        // Unless onResponse cancels it first, a bad-network toast appears after 3.5 seconds.
        startNetworkTimeout();

        IdiomApi.submitAnswer(quesId, answer, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String ret) throws Exception {
                onAnswerSaved(ret);
            }

            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                // Any server response, success or error, cancels the pending bad-network toast.
                cancelNetworkTimeout();
                IdiomGameManager.getInstance().log("用户提交答案" + response.getMessage());
            }

            public void onAnswerSaved(@NonNull String ret) throws Exception {
                userSelectionLayout.getSelectionLayout().showStatus(true);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // Two codes move the player to audience status: the selection is cleared, the
                // status becomes 3 and the audience badge is shown. A third code only re-enables
                // picking. Any other error leaves picking disabled.
                if (code == 102109 || code == 102102) {
                    resetSelection();
                    updateUserStatus(3); // 转为观众
                    showAudienceResult();

                } else if (code == 102110) {
                    userSelectionLayout.getSelectionLayout().showStatus(true);
                }
            }

            @Override
            public void onFail(@NonNull Throwable rs) {
                super.onFail(rs);
                IdiomGameManager.getInstance().log("答题结果onFail，rs=" + rs.toString());
                // A transport failure starts the retry loop with the answer that was just
                // submitted.
                startRetryPost(submittedAnswer);
            }
        });
    }

    /**
     * 将选字区当前选择的词, 复位
     */
    public void resetSelection() {
        // Clears the round label, puts the option grid into status 3, restores every option to
        // unselected and empties the answer grid.
        userSelectionLayout.getSelectionLayout().showSelection(null);
        userSelectionLayout.getSelectionLayout().getSelectionGridView().setUserStatus(3);
        userSelectionLayout.getSelectionLayout().getSelectionGridView().refreshUnselected();
        userAnswerLayout.getGridView().clearInput();

    }

    private void startNetworkTimeout() {
        if (networkErrorRunnable == null) {
            networkErrorRunnable = new Runnable() {
                @Override
                public void run() {
                    IdiomGameManager.getInstance().showToast(context.getString(R.string.qfsdk_idiom_answer_bad_network), 1);
                }
            };
        }
        // The toast is posted on questionLayout, so cancelNetworkTimeout must remove it from the
        // same view.
        questionLayout.postDelayed(networkErrorRunnable, 3500);
    }

    private void cancelNetworkTimeout() {
        if (networkErrorRunnable != null) {
            questionLayout.removeCallbacks(networkErrorRunnable);
        }
    }

    private void startRetryPost(final String answer) {
        // Retry runs only while the panel is showing. Otherwise a failed submit is not retried.
        if (!isShowing()) {
            return;
        }

        IdiomGameManager.getInstance().log("网络错误, 开始重试提交答案 startRetryPost");
        // Stored in the field, not captured, because the one shared runnable reads it when it
        // runs.
        retryAnswer = answer;
        if (retryPostRunnable == null) {
            retryPostRunnable = new Runnable() {
                @Override
                public void run() {
                    postRetryAnswer("" + retryAnswer);
                }
            };
        }
        // Each failure waits 850 ms before the next attempt.
        questionLayout.postDelayed(retryPostRunnable, 850);
    }

    private void postRetryAnswer(final String answer) {
        IdiomGameManager.getInstance().log("接口提交答案 postRetryAnswer");
        // Uses the dedicated retry endpoint and the question id saved at first submission.
        IdiomApi.retrySubmitAnswer(submittedQuestionId, answer, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String ret) throws Exception {
                onAnswerSaved(ret);
            }

            public void onAnswerSaved(@NonNull String ret) throws Exception {
                userSelectionLayout.getSelectionLayout().showStatus(true);
            }

            @Override
            public void onFail(@NonNull Throwable rs) {
                super.onFail(rs);
                // Each failure queues the next attempt, so retries continue every 850 ms while the
                // panel shows. A new question removes the queued retry.
                startRetryPost(retryAnswer);
            }
        });
    }

    /**
     * 更新用户的操作态
     */
    private void updateUserStatus(int status) {
        // Only statuses 3 and 0 reach the two grids, but the manager records every status.
        if (status == 3 || status == 0) {
            userSelectionLayout.getSelectionLayout().getSelectionGridView().setUserStatus(status);
            userAnswerLayout.getGridView().setUserState(status);
        }

        IdiomGameManager.getInstance().setUserStatus(status);
    }


    /**
     * 展示复活卡
     */
    public void animateVisibility(int reviveCardNum) {
        // Only sets the revive-card count text. No visibility or animation changes here.
        reviveCardNumText.setText("复活卡" + reviveCardNum);
    }

    /**
     * Needs initViews to have run, because countdownView is used at once. It also changes the
     * progress math of any running countdown.
     */
    public void setAnswerDuration(long duration) {
        this.answerDuration = duration;
        countdownView.setMaxProgress(this.answerDuration);
    }

    /**
     * 显示题目面板
     */
    public void showQuestion(int userState, IdiomBroadcastQuestionBean data) {
        showQuestionWithDuration(userState, data, this.answerDuration);
    }


    /**
     * 展示题目面板
     */
    public void showQuestionWithDuration(int userState, IdiomBroadcastQuestionBean data, long duration) {
        // Cancels the previous result's 12-second dismiss and any queued retry. Otherwise the old
        // dismiss could close this new question.
        if (dismissRunnable != null) {
            questionLayout.removeCallbacks(dismissRunnable);
        }
        if (retryPostRunnable != null) {
            questionLayout.removeCallbacks(retryPostRunnable);
        }

        // Hides the revive tip and removes its pending runnable, so a late tip cannot appear over
        // the new question.
        if (autoReviveTipView != null) {
            if (reviveTipRunnable != null) {
                autoReviveTipView.removeCallbacks(reviveTipRunnable);
            }
            autoReviveTipView.setVisibility(GONE);
        }
        // Resetting the round lets the coming result pass showResult's round check.
        currentRound = 0;
        userAnswered = false;
        answerSubmitted = false;
        // When the question has no options, it returns after resetting the flags and leaves the
        // panel as it was.
        if (TextUtils.isEmpty(data.options)) {
            IdiomGameManager.getInstance().log("出题Options " + data.options);
            return;
        }


        setupStyle(true);
        questionShowing = true;
        memberText.setText(NumberFormatter.formatCount(data.playerCount) + "人");

        questionLayout.setQuestion(data.title, data.picUrl);
        userAnswerLayout.setAnswer("");
        userAnswerLayout.getGridView().setVisibility(VISIBLE);
        userAnswerLayout.getGridView().updateState(userState, data.lockArray);
        userSelectionLayout.showSelectionGrid();
        // The label reads like "3/10": current round over total rounds.
        userSelectionLayout.getSelectionLayout().showSelection(data.round + "/" + data.totalRound);
        userSelectionLayout.getSelectionLayout().getSelectionGridView().setUserStatus(userState);
        userSelectionLayout.getSelectionLayout().getSelectionGridView().fillData(data.options, IdiomGameManager.getInstance().getOptionStyle());

        // Must come before playSound, which only plays while the panel is showing.
        show();

        playSound(LuckyStats.SOUND_QUESTION);
        startCountdown(duration); // 倒计时
        IdiomGameManager.getInstance().log("展示题目面板, 题号 " + data.round);
    }

    /**
     * 设置样式
     */
    private void setupStyle(boolean question) {
        // Question mode hides the result background, but result mode leaves it alone, so each
        // caller sets it as it needs.
        if (question) {
            countdownView.setVisibility(VISIBLE);
            countdownText.setVisibility(VISIBLE);
            resultImage.setVisibility(GONE);
            resultBackView.setVisibility(GONE);
        } else {
            countdownView.setVisibility(GONE);
            countdownText.setVisibility(GONE);
            resultImage.setVisibility(VISIBLE);
        }
    }

    private void startCountdown(long millis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 500 ms, so each whole second is seen about twice by onCountdownTick.
        countDownTimer = new CountDownTimer(millis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Auto-submits only when the player touched the grid but sent nothing. A partial
                // answer is sent as it stands, and submitAnswer drops it if it holds only '#'.
                if (userAnswered && !answerSubmitted) {
                    String answer = userAnswerLayout.getGridView().getFinishIdiomText();
                    submitAnswer(answer); // 倒计时结束，尝试自动提交
                    IdiomGameManager.getInstance().log("时间到,自动提交答案：" + answer);
                }
                // The panel closes when time is up, whether or not anything was submitted.
                dismiss(); // 时间到 隐藏题目面板
            }
        };
        countDownTimer.start();
    }

    private void onCountdownTick(long millisUntilFinished) {
        // Progress is answerDuration + 1500 − remaining. With 21000 ms, it starts near 1500 and
        // reaches full when 1500 ms remain, so the ring fills as the number reaches zero.
        float progress = answerDuration + 500 + 1000 - millisUntilFinished;
        countdownView.setProgress(progress);

        // Integer division after removing 500 ms. For example, 21000 remaining shows 20, while
        // 1400 remaining gives 0, which takes the times-up branch, so "0" is never drawn.
        long seconds = (millisUntilFinished - 500) / 1000; // 待回答时长

        if (seconds > 0) {
            countdownEnded = false;
            updateCountdownText(seconds);

        } else if (!countdownEnded) {
            countdownEnded = true;
            // Snaps the ring to full without animating.
            countdownView.setProgressNOAnimation(answerDuration);
            showTimesUp();

            // 倒计时结束, 禁止选字
            if (userAnswered && !answerSubmitted) {
                userSelectionLayout.getSelectionLayout().showStatus(false);
            }
        }
    }

    private void updateCountdownText(long seconds) {
        // Acts only when the shown number changes, because the 500 ms ticks repeat each second.
        if (!TextUtils.equals(countdownText.getText(), "" + seconds)) {
            // Empty text, as at the start or after times-up cleared it, forces the colour to be
            // set.
            boolean forceRefresh = TextUtils.isEmpty(countdownText.getText());

            if (!forceRefresh) {
                int previous = Integer.parseInt(countdownText.getText().toString());
                // Otherwise the colour changes only when the value crosses the five-second line in
                // either direction. For example, 6 to 5 crosses it, but 8 to 7 does not.
                forceRefresh = (previous > 5 && seconds <= 5) || (previous <= 5 && seconds > 5);
            }

            if (forceRefresh) {
                // One colour is used above five seconds and the other at five or fewer.
                countdownView.setColor(seconds > 5 ? 0xffdeb982 : 0xffdf4f4f);

                // A player gets a vibration only when the colour change lands exactly on 5.
                if (seconds == 5 && (!IdiomGameManager.getInstance().isAudience())) {
                    vibrate2(300);
                }
            }

            // 非观众末5秒，播放倒计时提示音
            if (!IdiomGameManager.getInstance().isAudience() && seconds <= 5 && seconds > 0) {
                playSound(LuckyStats.SOUND_COUNTDOWN);
            }
            // Removes the times-up background that showTimesUp may have put on this same view.
            countdownText.setBackgroundDrawable(null);
            countdownText.setText("" + seconds);
        }
    }

    /**
     * 震动
     */
    @SuppressLint("MissingPermission")
    private void vibrate2(long duration) {
        // Any exception from the vibrator service is swallowed, so vibration can never break the
        // countdown.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(duration);
        } catch (Exception e) {

        }
    }

    /**
     * 显示时间到
     */
    private void showTimesUp() {
        // Does nothing once a result has replaced the question.
        if (questionShowing) {
            setupStyle(true);
            // The ring is hidden, but the countdown text view stays visible and shows the times-up
            // image as its background.
            countdownView.setVisibility(GONE);
            countdownText.setText("");
            countdownText.setBackgroundResource(R.drawable.qfsdk_idiom_ic_times_up);
            playSound(LuckyStats.SOUND_TIMES_UP);

            ShakeAnimator.create(countdownText).start();
        }
    }

    private void playSound(@RawRes int res) {
        // Every sound in this class goes through this check, so nothing plays while the panel is
        // hidden.
        if (isShowing()) {
            LuckyStats.getInstance().play(res);
        }
    }


    /**
     * 显示答案面板
     */
    public void showResult(IdiomBroadcastResultBean data) {
        // Stale and repeated results are dropped. For example, with currentRound at 3, a result
        // for round 3 is ignored and round 4 is shown.
        if (data.round <= currentRound) {
            return;
        }

        // Stops the countdown, so its onFinish can neither auto-submit nor dismiss the result
        // panel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        currentRound = data.round;
        // Start time for the result-icon delay and the revive-tip delay.
        questionStartTime = System.currentTimeMillis();
        questionShowing = false;
        reliveCount = data.reliveCount;
        // Sets pendingDialogType again for every result, based on the current audience state.
        updateGameMode();

        setupStyle(false);
        resultBackView.setVisibility(GONE);
        // The icon stays empty until onAnswerResult supplies one.
        resultImage.setImageDrawable(null);
        memberText.setText(NumberFormatter.formatCount(data.playerCount) + "人");

        questionLayout.setQuestion(data.title, data.picUrl);
        userAnswerLayout.setAnswer(data.rightAnswer);

        // 用户答案
        String answerResult = TextUtils.isEmpty(data.userAnswer) ?
                userAnswerLayout.getGridView().getFinishIdiomText() : data.userAnswer;

        // 展示答案
        boolean audienceMode = IdiomGameManager.getInstance().isAudience();
        if (audienceMode) {
            userAnswerLayout.getGridView().setVisibility(GONE);

        } else {
            userAnswerLayout.getGridView().announceResult(answerResult, data.rightAnswer);
        }

        userSelectionLayout.showPercentLayout(data.round + "/" + data.totalRound);
        // The last argument is true for a player whose submitted answer text differs from the
        // right answer.
        userSelectionLayout.showResult(
                data.rightCount, data.wrongCount, data.reliveCount,
                !audienceMode && !TextUtils.equals(submittedAnswer, data.rightAnswer));

        show();

        // After 12 seconds the panel dismisses and may open one follow-up dialog. A new question
        // removes this runnable first.
        if (dismissRunnable == null) {
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    showResultDialog();
                }
            };
        }
        questionLayout.postDelayed(dismissRunnable, resultDismissDelay);
        IdiomGameManager.getInstance().log("展示答案面板, 题号 " + data.round);
    }


    /**
     * 显示正确答案
     */
    public void showRightAnswer(String answer, String rightAnswer) {
        userAnswerLayout.getGridView().announceResult(answer, rightAnswer);
    }

    /**
     * Audience members get type 4, which shouldShowResultDialog never turns into a dialog.
     */
    private void updateGameMode() {
        // 观众模式下, 不展示结果弹层
        if (IdiomGameManager.getInstance().isAudience()) {
            pendingDialogType = 4;

        } else {
            pendingDialogType = 0;
        }
    }

    /**
     * @return true 展示结果弹层
     */
    private boolean shouldShowResultDialog() {
        // Applies only to type 0. Code 3 gives type 1, and code 4 gives type 3 if the user touched
        // the grid or type 2 if not. Setting a non-zero type also means a second call returns
        // false.
        if (pendingDialogType == 0) {
            if (resultCode == 3) { // 回答错误已淘汰
                pendingDialogType = 1;
                return true;

            } else if (resultCode == 4) { // 未回答已淘汰
                pendingDialogType = userAnswered ? 3 : 2;
                return true;
            }
        }

        return false;
    }

    /**
     * 展示结果弹层
     */
    private void showResultDialog() {
        if (shouldShowResultDialog()) {
            // Type 1 opens the wrong-answer dialog with the revive count, type 3 the bad-network
            // dialog and type 2 the no-answer dialog.
            switch (pendingDialogType) {
                case 1:
                    new IdiomWrongAnswerDialog(context, reliveCount).show();
                    break;

                case 3:
                    new IdiomBadNetworkDialog(context).show();
                    break;

                case 2:
                    new IdiomNoAnswerDialog(context).show();
                    break;
            }
        }
    }


    /**
     * 答案结果
     * 1回答正确
     * 2回答错误已复活
     * 3回答错误已淘汰
     * 4未回答已淘汰
     * 99观众模式
     */
    public void onAnswerResult(int resultCode) {
        IdiomGameManager.getInstance().log("展示用户答题结果:" + resultCode + ",（1=回答正确，2=回答错误已复活，3=回答错误已淘汰，4=未回答已淘汰）");
        // Stored for the delayed follow-up choice in showResultDialog.
        this.resultCode = resultCode;
        switch (resultCode) {
            case 1:
                showResultIcon(R.drawable.qfsdk_idiom_ic_correct);
                playSound(LuckyStats.SOUND_CORRECT);
                break;

            case 2:
            // Code 5 is handled the same way as code 2: a wrong icon, the wrong sound and the
            // auto-revive tip.
            case 5:
                showResultIcon(R.drawable.qfsdk_idiom_ic_wrong);
                playSound(LuckyStats.SOUND_WRONG);
                showReviveTip();
                break;

            case 3:
                showResultIcon(R.drawable.qfsdk_idiom_ic_wrong);
                playSound(LuckyStats.SOUND_WRONG);
                break;

            case 4:
                showResultIcon(R.drawable.qfsdk_idiom_ic_eliminate);
                playSound(LuckyStats.SOUND_WRONG);
                break;

            // The audience case sets the badge directly, with no reveal delay or animation.
            case 99:
                resultBackView.setVisibility(GONE);
                resultImage.setImageResource(R.drawable.qfsdk_idiom_ic_audience);
                playSound(LuckyStats.SOUND_CORRECT);
                break;
        }
    }

    /**
     * The icon is hidden and then revealed with an animation. The delay equals the time since the
     * result panel appeared, set to 0 when over 200 ms or negative. For example, 150 ms gives 150,
     * and 500 ms gives 0.
     */
    private void showResultIcon(@DrawableRes final int resId) {
        resultBackView.setVisibility(VISIBLE);
        resultImage.setImageResource(resId);
        resultImage.setVisibility(GONE);

        if (wrongAnimation == null) {
            // The icon shrinks from double size to normal around its centre with an overshoot,
            // fading in from 30% opacity.
            ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setInterpolator(new OvershootInterpolator(2.5f));

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
            alphaAnimation.setDuration(200);

            wrongAnimation = new AnimationSet(false);
            wrongAnimation.addAnimation(scaleAnimation);
            wrongAnimation.addAnimation(alphaAnimation);
        }

        if (showResultImageRunnable == null) {
            showResultImageRunnable = new Runnable() {
                @Override
                public void run() {
                    resultImage.setVisibility(VISIBLE);
                    resultImage.startAnimation(wrongAnimation);
                }
            };
        }

        long delay = System.currentTimeMillis() - questionStartTime;
        if (delay > 200 || delay < 0) {
            delay = 0;
        }
        resultImage.postDelayed(showResultImageRunnable, delay);
    }

    /**
     * 显示自动复活提示文字
     */
    private void showReviveTip() {
        // The span is built once: the first character of the tip string is drawn as the small
        // revive-card icon.
        if (TextUtils.isEmpty(autoReviveTipView.getText())) {
            String tipText = context.getString(R.string.qfsdk_idiom_auto_card2revive);
            SpannableString span = new SpannableString(tipText);
            span.setSpan(new ImageSpan(context, R.drawable.qfsdk_idiom_btn_icon_revivecard_small), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            autoReviveTipView.setText(span);
        }

        long delay = System.currentTimeMillis() - questionStartTime;
        // The tip appears 3 seconds after the result panel. For example, 1200 ms elapsed leaves
        // 1800 ms, 4000 ms elapsed gives 0, and a negative elapsed time is capped at 3000 ms.
        delay = autoReviveDelay - delay;

        if (delay < 0) {
            delay = 0;
        } else if (delay > autoReviveDelay) {
            delay = autoReviveDelay;
        }

        if (reviveTipRunnable == null) {
            reviveTipRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skipped when a new question is already showing, so the tip never covers a
                    // live question.
                    if (questionShowing) {
                        return;
                    }
                    playSound(LuckyStats.SOUND_REVIVE_TIP);
                    autoReviveTipView.setVisibility(VISIBLE);
                }
            };
        }
        autoReviveTipView.postDelayed(reviveTipRunnable, delay);
    }
}

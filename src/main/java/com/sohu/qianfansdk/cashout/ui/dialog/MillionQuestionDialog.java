/*
 * Shows the live quiz question panel as a top-anchored dialog and drives one round from question
 * to result. showQuestion or restoreQuestion set the text, pick a list layout and adapter for the
 * options, and start a countdown. A tap on an option goes through onItemClick to submitAnswer,
 * which posts the choice and retries after a network failure. showResult or showAnswerResult then
 * switch to the result style, mark the correct option, apply the user's own outcome in group mode,
 * and schedule an automatic dismiss five seconds later. The fields answerState, reliveStatus,
 * currentRound and examInit carry state between these calls, and dismiss cancels the countdown,
 * the auto dismiss and the revive tip.
 */
package com.sohu.qianfansdk.cashout.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.ResponseCallback;
import app.net.Response;
import app.util2.DensityUtil;
import com.sohu.qianfansdk.cashout.adapter.BaseMillionAnswerAdapter;
import com.sohu.qianfansdk.cashout.adapter.MAPicAdapter;
import com.sohu.qianfansdk.cashout.adapter.MillionAnswerAdapter;
import com.sohu.qianfansdk.cashout.bean.AnswerResultBean;
import com.sohu.qianfansdk.cashout.bean.CashoutInfoBroadcast;
import com.sohu.qianfansdk.cashout.bean.ExamInitBean;
import com.sohu.qianfansdk.cashout.bean.OptionsArrBean;
import com.sohu.qianfansdk.cashout.group.GroupPlayerStatusListView;
import com.sohu.qianfansdk.varietyshow.view.CircularProgressView;

import java.util.List;

import com.sohu.qianfansdk.cashout.ExamApi;
import com.sohu.qianfansdk.varietyshow.util.ImageUrlResolver;

import image.ImageLoader;

import listeners.ItemClickListener;

import com.sohu.qianfansdk.cashout.CashoutManager;
import sdk.R;

import com.sohu.qianfansdk.cashout.TeamManager;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;
import com.sohu.qianfan.utils.NumberFormatter;
import com.sohu.qianfansdk.varietyshow.util.ShakeAnimator;
import com.sohu.qianfansdk.varietyshow.util.ViewUtils;

/**
 * 百万英雄出答題框
 */

public class MillionQuestionDialog extends Dialog implements ItemClickListener {

    /**
     * A positive server countdown replaces this value with (countdown + 1) * 1000, so 15 s becomes
     * 16000 ms. The value also sets the progress ring's maximum and caps a restored countdown.
     */
    private long countdownMillis = 1000 * 10 + 1000;//题目总时长,多加1s
    private final int timeUpMillis = 1000 * 5;//答题结果展示时长
    /**
     * scheduleReviveTip uses this as the target gap between the result panel appearing and the
     * revive tip, and as the cap on that delay.
     */
    private final int reliveWindowMillis = 3000;//复活提示最长延时

    private TextView reviveText;
    private TextView autoReviveTipText;
    private TextView reviveNumText;//多人竞猜-当前選項 复活人数

    private ImageView titlePicView;//问题图片

    private Context context;
    private TextView countdownText;
    private CircularProgressView countdownView;
    private TextView questionText;
    private TextView pagesIndexText;
    private TextView memberText;

    private TextView statusText;//显示结果的状态文字
    private BaseMillionAnswerAdapter answerAdapter;//根据題目数量与图片类型显示不同类型的列表样式
    private MillionAnswerAdapter normalAnswerAdapter;//选项没有配图时，显示的列表样式
    private MAPicAdapter picAnswerAdapter;
    private RecyclerView questionListView;
    private GroupPlayerStatusListView groupStatusView;

    private String sessionId;
    /**
     * The retry runnable reads this field when it runs, not when it is posted.
     */
    private int retryOption;//请求异常时也能继续答題 - 重试答题选项
    private boolean groupMode;//是否为多人竞猜模式
    private Runnable reviveTipRunnable;//显示复活卡使用提示
    private Runnable autoDismissRunnable;//答题结果公布后，5s自动消失
    private Runnable networkErrorRunnable;//网络异常提示
    private Runnable retryRunnable;//答题请求失败，重试自动重试提交
    /**
     * Non-null only while a countdown runs. startCountdown replaces it, and showAnswerDetail and
     * dismiss cancel it and set it to null.
     */
    private CountDownTimer countdownTimer;
    private int currentRound;//当前第N题
    private ExamInitBean examInit;//答题初始化信息
    private AnimationSet reliveAnimationSet;//状态文字入场动画
    /**
     * Stamped when the result panel is shown; scheduleReviveTip measures the elapsed time from it.
     */
    private long shownAtMillis;//面板显示时戳
    /**
     * applyExamInit sets 0 or 2 and handleStatus sets 2 or 3. At 2, onItemClick refuses to submit,
     * the countdown plays no sound or vibration, and the result path shows the audience label
     * instead of asking for the user's own result.
     */
    public int answerState;//答题状态
    /**
     * Stays 0 until a result says the user cannot pass. It then becomes 1 if that result's status
     * was 1, otherwise 2. onAnswerTimeout turns 1 or 2 into 3 after showing the error dialog, so
     * that dialog appears only once.
     */
    private int reliveStatus;//是否被淘汰 1：本轮淘汰
    /**
     * Holds the revive count from the last shown result; onAnswerTimeout passes it to
     * MillionQuestionErrorDialog.
     */
    private long lastAnswerTime;
    /**
     * Makes showTimeUp run only once per countdown; any tick with whole seconds still left resets
     * it.
     */
    private boolean timeUpShown;//是否已显示超时动画
    private int listType;//根据题目数量或类型绑定对应的答题item类型
    /**
     * LIST_TYPE_NORMAL and LIST_TYPE_PIC_GRID both use the two-column grid adapter.
     * LIST_TYPE_TWO_COLUMN uses the single-column list, and only that type shows the revive count
     * tag.
     */
    private static final int LIST_TYPE_NORMAL = 1;//答题item列表样式
    private static final int LIST_TYPE_TWO_COLUMN = 2;
    private static final int LIST_TYPE_PIC_GRID = 3;
    private final String logTag = "MillionQuestionDialog";


    /**
     * Window setup has to come before bindViews, because findViewById finds views only after
     * setContentView.
     */
    public MillionQuestionDialog(Context context) {
        super(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
        this.context = context;

        setupWindow();
        bindViews();
    }

    /**
     * requestWindowFeature has to run before any content is set, or the framework throws. The
     * layout is inflated against the decor view only so that its root layout params can be read;
     * it is not attached, and those params are passed on when they exist. A dim amount of zero
     * keeps the screen behind fully visible. Back and outside touches cannot cancel the dialog, so
     * only code closes it.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (null == window) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        View decor = window.getDecorView();
        if (null == decor) {
            throw new IllegalArgumentException("must init content VIEW");
        }

        LayoutInflater inflate = LayoutInflater.from(context);
        View contentView = inflate.inflate(R.layout.qfsdk_cashout_dialog_million_question, (ViewGroup) decor, false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            setContentView(contentView, layoutParams);
        } else {
            setContentView(contentView);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0f;
        lp.gravity = Gravity.TOP;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.qfsdk_varietyshow_topDialogWindowAnim);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected void bindViews() {
        this.countdownView = (CircularProgressView) findViewById(R.id.pb_million_hero_countdown);
        this.countdownText = (TextView) findViewById(R.id.tv_million_hero_countdown);
        this.titlePicView = (ImageView) findViewById(R.id.iv_title_pic);
        this.reviveNumText = (TextView) findViewById(R.id.tv_exam_revive_num);
        this.statusText = (TextView) findViewById(R.id.tv_million_hero_result);
        this.memberText = (TextView) findViewById(R.id.tv_million_hero_member);
        this.reviveText = (TextView) findViewById(R.id.tv_million_hero_revive);
        this.autoReviveTipText = (TextView) findViewById(R.id.tv_tips_auto_card2revive);
        this.questionText = (TextView) findViewById(R.id.tv_million_hero_question);
        this.pagesIndexText = (TextView) findViewById(R.id.tv_million_hero_pages_index);
        this.groupStatusView = (GroupPlayerStatusListView) findViewById(R.id.view_top_group_status);
        this.questionListView = (RecyclerView) findViewById(R.id.rv_million_hero_questions_list);

        // The list starts as a vertical list; setupNormalList and setupPicGrid later replace the
        // layout manager for each question.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.questionListView.setLayoutManager(layoutManager);
        // The offsets depend on whichever layout manager is current, checked on every layout pass.
        this.questionListView.addItemDecoration(new RecyclerView.ItemDecoration() {

            int bottomOffset = 0;
            int rightOffset = 0;
            int leftOffset = 0;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    // bottomOffset is reset whenever it differs from this layout's gap, so each
                    // layout gets its own spacing.
                    if (bottomOffset != DensityUtil.dpToPx(context, 15)) {
                        bottomOffset = DensityUtil.dpToPx(context, 15);
                    }
                    // Odd positions sit in the right column and get 6 dp on the left; even
                    // positions get 6 dp on the right, which leaves a 12 dp gap between the
                    // columns. Position 2, which is full width in the three-option grid, gets only
                    // the right offset.
                    int position = parent.getChildAdapterPosition(view);
                    if (position % 2 == 1) {
                        leftOffset = DensityUtil.dpToPx(context, 6);
                        rightOffset = 0;
                    } else {
                        leftOffset = 0;
                        rightOffset = DensityUtil.dpToPx(context, 6);
                    }
                    outRect.right = rightOffset;
                    outRect.bottom = bottomOffset;
                    outRect.left = leftOffset;

                } else {

                    // List layout: 10 dp below each row and no side offset.
                    if (bottomOffset != DensityUtil.dpToPx(context, 10)) {
                        bottomOffset = DensityUtil.dpToPx(context, 10);
                    }
                    outRect.bottom = bottomOffset;
                    outRect.right = 0;
                }
            }
        });
    }

    /**
     * 绑定答题数据
     */
    public void applyExamInit(ExamInitBean examInit) {
        // A null argument only resets answerState to 0. User status 2 or 10 sets answerState to 2
        // and keeps reliveStatus; any other status resets both to 0. A game countdown of 15 s sets
        // countdownMillis to 16000 and the ring maximum to match. An existing adapter is given the
        // new state.
        this.examInit = examInit;

        if (this.examInit != null) {
            refreshReviveCard();
            if (this.examInit.user.status == 2
                    || this.examInit.user.status == 10) {
                this.answerState = 2;
            } else {
                this.answerState = 0;
                this.reliveStatus = 0;
            }

            if (this.examInit.game != null && examInit.game.countdown > 0) {
                countdownMillis = (this.examInit.game.countdown + 1) * 1000;
                this.countdownView.setMaxProgress(countdownMillis);
            }
        } else {
            this.answerState = 0;
        }

        if (answerAdapter != null) {
            answerAdapter.setState(answerState, false);
        }
    }

    /**
     * 恢復題目
     */
    public void restoreQuestion() {
        // Rebuilds a question already in progress from examInit. The remaining time is
        // roundEndTime minus the init timestamp ts, and nothing is shown if that is zero or less.
        // Any exception, including one from a null examInit, game or question, is caught and
        // printed.
        try {
            long countdown = examInit.game.roundEndTime - examInit.ts;
            if (countdown > 0) {
                setSessionId(examInit.game.id);

                setupGoingStyle();
                if (autoDismissRunnable != null) {
                    questionText.removeCallbacks(autoDismissRunnable);
                }
                setPages(examInit.game.currRound, examInit.game.totalRound);
                refreshReviveCard();

                questionText.setText(examInit.game.question.title);
                setPlayerCount("" + examInit.game.playerNum, examInit.game.groupNum);

                // Caps the remaining time at the full question length. For example, 20000 ms left
                // with countdownMillis at 11000 runs an 11000 ms countdown.
                if (countdown > countdownMillis) {
                    countdown = countdownMillis;
                }

                startCountdown(countdown);
                // No picture flag is passed, so the list type depends only on whether the first
                // option has a picture.
                showOptions(examInit.game.question.answerArr, true, 0);
                show();
                CashoutManager.getInstance().log("init恢复展示答题面板");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once any question title has been set or the init data holds a game, even while the
     * dialog is hidden.
     */
    public boolean isContentShown() {
        return !TextUtils.isEmpty(questionText.getText()) || (examInit != null && examInit.game != null);
    }

    /**
     * 結果广播接口
     */
    public void showAnswerResult(AnswerResultBean bean) {
        //面板正在显示时不处理
        if (isShowing()) {
            return;
        }

        // There are three cases. A round already on screen with an adapter is reused. A round
        // matching examInit is rebuilt from the init data. Any other round is dropped without
        // showing anything.
        if (bean.gameResult.round == currentRound && null != answerAdapter) {
            //无操作
        } else if (null != examInit && null != examInit.game && examInit.game.currRound == bean.gameResult.round) {
            //使用初始化信息中的题目
            setPages(examInit.game.currRound, examInit.game.totalRound);
            questionText.setText(examInit.game.question.title);
            showOptions(examInit.game.question.answerArr, true, 0);
        } else {
            return;
        }

        // showAnswerDetail calls show(), so the sounds below can play; before this point the
        // dialog was hidden and playSound would skip them.
        showAnswerDetail(bean.gameResult.answerArr, bean.gameResult.right,
                bean.gameResult.reliveNum, "" + bean.gameResult.playerNum, bean.gameResult.groupNum, 0);

        // In group mode, a user whose answerState is not 2 gets their own outcome from the bean;
        // everyone else sees the audience label.
        if (groupMode && answerState != 2) {
            handleAnswerResult(bean);
        } else {
            showStatusMessage(99);
            playSound(LuckyStats.SOUND_CORRECT);
        }
    }

    private void playSound(@RawRes int soundId) {

        // Sounds are skipped while the dialog is hidden, so callers have to show it first, as
        // showQuestion does.
        if (!isShowing()) {
            return;
        }

        LuckyStats.getInstance().play(soundId);
    }

    //多人竞猜模式
    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    //展示問題
    public void showQuestion(CashoutInfoBroadcast info) {
        setupGoingStyle();
        // Removes a pending auto dismiss left from the previous result, so it cannot close the new
        // question.
        if (autoDismissRunnable != null) {
            questionText.removeCallbacks(autoDismissRunnable);
        }
        // The revive card label is filled here only when it is empty; the result handling and
        // restoreQuestion refresh it otherwise.
        if (TextUtils.isEmpty(reviveText.getText())) {
            refreshReviveCard();
        }

        if (TextUtils.isEmpty(info.title)) {
            questionText.setVisibility(View.GONE);
        } else {
            questionText.setVisibility(View.VISIBLE);
            questionText.setText(info.title);
        }

        if (!TextUtils.isEmpty(info.titlePic)) {
            titlePicView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(ImageUrlResolver.getInstance().getImageUrl(info.titlePic), titlePicView);
        } else {
            titlePicView.setVisibility(View.GONE);
        }

        setPlayerCount(info.playerNum, info.groupNum);

        // A countdown of 0 or less keeps the previous length, so the default 11000 ms or the last
        // round's value carries over.
        if (info.countdown > 0) {
            countdownMillis = (info.countdown + 1) * 1000;
        }
        countdownView.setMaxProgress(countdownMillis);
        startCountdown(countdownMillis);

        showOptions(info.answerArr, true, info.isAnswerPic);

        show();
        playSound(LuckyStats.SOUND_QUESTION);
        CashoutManager.getInstance().log("展示答题面板，题号:" + currentRound);

        // Spectators see the options, but the adapter is switched to state 2 right after they
        // appear.
        if (TeamManager.getInstance().isSpectator()) {
            answerAdapter.setState(2, true);
        }
    }

    /**
     * With teams, a count of "1200" and groupNum 8 give the formatted count plus "人", followed by
     * the formatted team count in parentheses. Without teams only the count is shown.
     */
    private void setPlayerCount(String num, int groupNum) {
        if (TeamManager.getInstance().hasTeams()) {
            memberText.setText(NumberFormatter.formatCount(num) + "人" + String.format(" (%s队)", NumberFormatter.formatCount("" + groupNum)));
        } else {
            memberText.setText(NumberFormatter.formatCount(num) + "人");
        }

    }

    /**
     * Shown only when TeamManager allows it. It receives false while answering and true on the
     * result panel.
     */
    private void updateGroupStatus(boolean isGroup) {
        if (TeamManager.getInstance().isGroupStatusShown()) {
            groupStatusView.setVisibility(View.VISIBLE);
            groupStatusView.setData(isGroup);
        } else {
            groupStatusView.setVisibility(View.GONE);
        }
    }

    //切换到問題状态
    private void showOptions(List<OptionsArrBean> options, boolean isRandom, int isAnswerPic) {
        // setupAdapter must run first, so that answerAdapter already points at the adapter
        // matching this question's layout.
        setupAdapter(options, isAnswerPic);
        answerAdapter.setOptions(options, isRandom);
        updateGroupStatus(false);
    }

    // 根据题目数量及图片数量设置对应的答题item类型
    private void setupAdapter(List<OptionsArrBean> options, int isAnswerPic) {
        // The default branch runs only while listType is still 0, that is, before any non-empty
        // option list has arrived. In that case a list adapter is created but not attached to the
        // RecyclerView.
        updateListType(options, isAnswerPic);
        CashoutManager.getInstance().log("当前列表类型：" + listType);
        switch (listType) {
            case LIST_TYPE_NORMAL:
            case LIST_TYPE_PIC_GRID:
                setupPicGrid();
                break;
            case LIST_TYPE_TWO_COLUMN:
                setupNormalList();
                break;
            default:
                if (answerAdapter == null) {
                    answerAdapter = new MillionAnswerAdapter(context, this);
                }
                break;
        }
    }

    //选项没有配图时，单列显示
    private void setupNormalList() {
        // Adapters are kept across rounds, and answerState seeds them only when they are created;
        // later changes go through setState. Each call installs a new layout manager and attaches
        // the adapter again.
        if (normalAnswerAdapter == null) {
            normalAnswerAdapter = new MillionAnswerAdapter(context, this);
            normalAnswerAdapter.setState(answerState, false);
        }
        answerAdapter = normalAnswerAdapter;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        questionListView.setLayoutManager(layoutManager);
        questionListView.setAdapter(answerAdapter);
    }

    //选项有配图时，双列网格显示，3个选项时第3个占满一行
    private void setupPicGrid() {
        if (picAnswerAdapter == null) {
            picAnswerAdapter = new MAPicAdapter(context, this);
            picAnswerAdapter.setState(answerState, false);
        }
        answerAdapter = picAnswerAdapter;
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In LIST_TYPE_PIC_GRID with three options, the third item (position 2) takes both
                // spans and fills its own row. For LIST_TYPE_NORMAL every item takes one span, so
                // four options fill two rows of two.
                if (listType == LIST_TYPE_PIC_GRID) {
                    return position == 2 ? 2 : 1;
                } else {
                    return 1;
                }
            }
        });

        questionListView.setLayoutManager(layoutManager);
        questionListView.setAdapter(answerAdapter);
    }

    // 根据题目选项是否有图片设置列表类型
    // 双列 or 单列 or 三选一
    public void updateListType(List<OptionsArrBean> options, int global_pic_type) {
        // Null or empty options leave listType as it was for the previous question.
        if (options == null || options.isEmpty()) {
            return;
        }

        // Only the first option's picture is checked. A nonzero global flag forces the picture
        // layout even when that option has no picture.
        if (!TextUtils.isEmpty(options.get(0).pic) || global_pic_type != 0) {
            if (options.size() == 3) {
                listType = LIST_TYPE_PIC_GRID;
            } else {
                listType = LIST_TYPE_NORMAL;
            }

        } else {
            listType = LIST_TYPE_TWO_COLUMN;
        }
    }

    //展示答案结果
    public void showResult(CashoutInfoBroadcast info) {

        // Without an adapter, the question is rebuilt from examInit, but only when its round
        // matches the broadcast. Any exception during the rebuild returns without showing the
        // result.
        if (null == answerAdapter) {
            //从初始化信息恢复题目
            try {
                if (null == examInit || null == examInit.game || info.round != examInit.game.currRound) {
                    return;
                }
                questionText.setText(examInit.game.question.title);
                setPages(examInit.game.currRound, examInit.game.totalRound);
                showOptions(examInit.game.question.answerArr, true, info.isAnswerPic);
            } catch (Exception e) {
                return;
            }
        }


        showAnswerDetail(info.answerArr, info.right, info.reliveNum, info.playerNum, info.groupNum, info.isAnswerPic);
        showResultOrWatch();
        CashoutManager.getInstance().log("展示结果面板，题号:" + currentRound);
    }

    private void showResultOrWatch() {
        // In group mode with answerState other than 2, the status label stays hidden until
        // requestAnswerResult gets a reply.
        if (groupMode && answerState != 2) {
            statusText.setVisibility(View.GONE);
            requestAnswerResult();
        } else {
            showStatusMessage(99);
            playSound(LuckyStats.SOUND_CORRECT);
        }
    }

    private void showAnswerDetail(List<OptionsArrBean> options, int correct, long revive,
                                  String playerNum, int groupNum, int global_pic_type) {
        // The revive tag is placed using the listType and adapter already set for this question,
        // before setupAdapter recomputes them for these options. The countdown is stopped so that
        // neither its ticks nor its dismiss in onFinish act on the result panel.
        setupResultStyle();
        updateReviveTag(correct, revive);//目前只有雙列类型展示复活item

        if (!TextUtils.isEmpty(playerNum)) {
            setPlayerCount(playerNum, groupNum);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        setupAdapter(options, global_pic_type);
        updateGroupStatus(true);
        lastAnswerTime = revive;
        answerAdapter.setResults(options, correct);
        answerAdapter.setReviveCount(revive);
        // Shows the dialog and posts the five-second auto dismiss.
        showAndScheduleDismiss();
    }

    // 更新復活人数tag（双列类型）
    private int baseTopMargin;
    private int itemTopSpacing;

    private void updateReviveTag(int correct, long revive) {

        if (null == reviveNumText) {
            return;
        }

        //目前只有雙列类型展示复活item
        if (listType != LIST_TYPE_TWO_COLUMN) {
            return;
        }

        // correct is 1-based, so the adapter's getOriginalPosition receives correct - 1 and
        // returns the row used for placement. Row 2, for example, gives a top margin of 2 * 66 dp
        // + 9 dp = 141 dp.
        int originalPosition = answerAdapter.getOriginalPosition(correct - 1);
        reviveNumText.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) reviveNumText.getLayoutParams();
        if (baseTopMargin == 0 || itemTopSpacing == 0) {
            baseTopMargin = DensityUtil.dpToPx(context, 9);
            itemTopSpacing = DensityUtil.dpToPx(context, 66);
        }
        layoutParams.topMargin = originalPosition * itemTopSpacing + baseTopMargin;
        reviveNumText.setLayoutParams(layoutParams);
        String reviveCount = NumberFormatter.formatCount("" + revive);
        reviveNumText.setText(reviveCount + "人复活");
    }

    /**
     * Asks the server for this user's result in currentRound. A reply for a round older than
     * currentRound is discarded, so a slow reply cannot overwrite a newer round.
     */
    private void requestAnswerResult() {
        CashoutManager.getInstance().log("请求获取用户的答题结果");
        ExamApi.getAnswerResult(sessionId, currentRound + "", new ResponseCallback() {

            @Override
            public void onSuccess(@NonNull Object result) throws Exception {
                showResultIfCurrent((AnswerResultBean) result);
            }

            @Override
            public void onResponse(@NonNull Response rs) throws Exception {
                super.onResponse(rs);
                CashoutManager.getInstance().log("获取用户的答题结果，rs=" + rs.getBody());
            }

            public void showResultIfCurrent(@NonNull AnswerResultBean result) throws Exception {
                if (result.round >= currentRound) {
                    handleAnswerResult(result);
                } else {
                    CashoutManager.getInstance().log("获取答题结果接口过期.抛弃显示结果 cur:get = " + currentRound + ":" + result.round);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                CashoutManager.getInstance().log("答题结果onError，status=" + code + " errMsg=" + msg);
                // Codes 105, 106 and 102 take the same path as status 1: answerState 2,
                // reliveInExam cleared, the adapter locked at state 2 and the audience label
                // shown.
                if (105 == code
                        || 106 == code
                        || 102 == code) {
                    handleStatus(1);
                    if (answerAdapter != null) {
                        answerAdapter.setState(2, true);
                    }
                    showStatusMessage(99);
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                CashoutManager.getInstance().log("获取用户的答题结果onfail，rs=" + throwable.toString());
            }
        });
    }

    //處理答题结果
    private void handleAnswerResult(@NonNull AnswerResultBean result) {
        // handleStatus updates answerState first. The adapter is then set to 0 if the user can
        // pass and to 2 otherwise. When a revive can be used, one card is taken off locally, the
        // label is refreshed, status 1 is shown and the revive tip is scheduled. Otherwise the
        // result's own status picks the label.
        int status = result.getStatus();
        handleStatus(status);

        if (null != answerAdapter) {
            answerAdapter.setState(result.canPassThrough() ? 0 : 2, false);
        }

        // Only the first failing result sets reliveStatus. Status 1 gives 1, which leads to an
        // error dialog with rank text at timeout; any other failing status gives 2.
        if (!result.canPassThrough() && reliveStatus == 0) {
            reliveStatus = result.getStatus() == 1 ? 1 : 2;
        }

        if (result.canUserRelive()) {
            if (null != examInit && null != examInit.user) {
                examInit.user.decReliveCard();
                refreshReviveCard();
            }
            showStatusMessage(1);
            scheduleReviveTip();//延时显示复活提示

        } else {
            showStatusMessage(result.getStatus());
        }
    }

    private void handleStatus(int status) {
        // Statuses 1 and 4 set answerState to 2, report status 3 to CashoutManager and clear
        // reliveInExam. Statuses 2, 5 and 6 set answerState to 3. Any other status changes
        // nothing.
        switch (status) {
            case 1:
            case 4:
                answerState = 2;
                CashoutManager.getInstance().notifyStatus(sessionId, 3, null);

                if (null != examInit && null != examInit.user) {
                    examInit.user.reliveInExam = 0;
                }
                refreshReviveCard();
                break;
            case 2:
            case 5:
            case 6:
                answerState = 3;
                break;
            default:
                break;
        }
    }

    /**
     * 刷新复活卡数量
     */
    private void refreshReviveCard() {
        // The label is selected only while reliveInExam is positive. The count shown is
        // user.relive, which is also pushed to CashoutManager. Without init data the label reads
        // zero cards.
        if (null != examInit && null != examInit.user) {
            reviveText.setSelected(examInit.user.reliveInExam > 0);
            reviveText.setText("复活卡" + examInit.user.relive);
            CashoutManager.getInstance().updateReliveCard(examInit.user.relive);
        } else {
            reviveText.setSelected(false);
            reviveText.setText("复活卡0");
        }
    }


    /**
     * 展示答案结果状态
     */
    private void showStatusMessage(int status) {
        // For statuses 3, 1 and 6, a "* " placeholder is appended first and its first character is
        // covered by an icon ImageSpan, so the icon sits before the word. Statuses that are not
        // listed leave the builder empty, which clears the text. Only status 99 and the spectator
        // case play the entry animation.
        CashoutManager.getInstance().log("showStatusMsg ->" + statusText.getVisibility() + "," + "status->" + status);
        setupResultStyle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = null;

        statusText.setSelected(status == 2 || status == 5);

        // Spectators always get the audience label, whatever status was passed in.
        if (TeamManager.getInstance().isSpectator()) {
            str = "观众";
            builder.append(str);
            statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ff7d8b_radiumax_rect);
            playEnterAnimation(statusText);
            statusText.setText(builder);
            CashoutManager.getInstance().log("组队失败，点击显示观众,status=" + status + ",str=观众");
            return;
        }

        switch (status) {
            case 3:
                playSound(LuckyStats.SOUND_CORRECT);
                str = "正确";
                builder.append("* ");
                ImageSpan imageSpan = new ImageSpan(context, R.drawable.qfsdk_cashout_million_hero_question_correct, ImageSpan.ALIGN_BASELINE);
                builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(str);
                statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_62beff_radiumax_rect);
                break;

            case 4:
                playSound(LuckyStats.SOUND_WRONG);
                str = "已淘汰";
                builder.append(str);
                statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ff7d8b_radiumax_rect);
                break;

            case 2:
            case 5:
                playSound(LuckyStats.SOUND_WRONG);
                str = "已复活";
                builder.append(str);
                statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ff429f_radiumax_rect);
                break;

            case 99:
                str = "观众";
                builder.append(str);
                statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ff7d8b_radiumax_rect);
                playEnterAnimation(statusText);
                break;

            case 9:
                str = "已作答";
                builder.append(str);
                statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ff7d8b_radiumax_rect);
                break;

            case 1:
            case 6:
                playSound(LuckyStats.SOUND_WRONG);
                String str1 = "* ";
                builder.append(str1);
                ImageSpan imageSpan1 = new ImageSpan(context, R.drawable.qfsdk_cashout_million_hero_question_error, ImageSpan.ALIGN_BASELINE);
                builder.setSpan(imageSpan1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                str = "错误";
                builder.append(str);

                statusText.setBackgroundResource(R.drawable.qfsdk_cashout_shape_ff7d8b_radiumax_rect);
                break;

            default:
                break;
        }

        statusText.setText(builder);
        CashoutManager.getInstance().log("展示答题状态提示,status=" + status + ",str=" + str);
    }

    private void playEnterAnimation(View view) {
        // The set is built once and reused. The scale grows from 10% to full size around the
        // view's centre over 500 ms with an overshoot, while the alpha fades in over 200 ms.
        // AnimationSet(false) lets each child keep its own interpolator.
        if (reliveAnimationSet == null) {
            ScaleAnimation reviveAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            reviveAnimation.setDuration(500);
            reviveAnimation.setInterpolator(new OvershootInterpolator(2.5f));

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);

            reliveAnimationSet = new AnimationSet(false);
            reliveAnimationSet.addAnimation(reviveAnimation);
            reliveAnimationSet.addAnimation(alphaAnimation);
        }
        view.startAnimation(reliveAnimationSet);
    }

    private void showAndScheduleDismiss() {
        show();
        // The runnable is created once and reused, and fires timeUpMillis (5000 ms) after the
        // panel appears. shownAtMillis is stamped here for scheduleReviveTip.
        if (autoDismissRunnable == null) {
            autoDismissRunnable = new Runnable() {
                @Override
                public void run() {
                    onAnswerTimeout();
                }
            };
        }
        questionText.postDelayed(autoDismissRunnable, timeUpMillis);
        shownAtMillis = System.currentTimeMillis();
    }

    private void onAnswerTimeout() {
        // At the end of the result display, spectators just close the dialog. Others with
        // reliveStatus 1 or 2 get one MillionQuestionErrorDialog: type 1 with rank text built from
        // the round and revive count, or type 2 without it. reliveStatus then becomes 3, so later
        // timeouts skip the dialog.
        if (TeamManager.getInstance().isSpectator()) {
            dismiss();// 观众不显示提示语，直接关闭面板
            return;
        }

        if (reliveStatus == 1
                || reliveStatus == 2) {
            boolean isUseRelive = reliveStatus == 1;
            reliveStatus = 3;
            MillionQuestionErrorDialog dialog = new MillionQuestionErrorDialog(context,
                    isUseRelive ? 1 : 2, currentRound, lastAnswerTime);

            if (isUseRelive) {
                dialog.updateRankMessage(currentRound, "" + lastAnswerTime);
            }
            dialog.show();
        }
        dismiss();
    }

    /**
     * 倒计时计时器
     */
    private void startCountdown(long total) {
        // Replaces any running timer. It ticks every 500 ms and dismisses the dialog when time
        // runs out, so an unanswered question panel closes itself.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(total, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countdownTimer.start();
    }

    private void onCountdownTick(long millisUntilFinished) {
        // Progress rises as time runs down. With countdownMillis at 11000, 11000 ms left gives
        // 1500 and 3000 ms left gives 9500. The seconds shown subtract 500 ms first: 10999 ms left
        // shows 10, while 1400 ms left gives 0 and triggers the time-up display once.
        float progress = countdownMillis + 1500 - millisUntilFinished;
        countdownView.setProgress(progress);
        long seconds = (millisUntilFinished - 500) / 1000;
        if (seconds > 0) {
            timeUpShown = false;
            updateCountdownText(seconds);
        } else {
            if (timeUpShown) {
                return;
            }
            timeUpShown = true;
            updateCountdownText(0);
            countdownView.setProgressNOAnimation(countdownMillis);
            showTimeUp();
        }
    }

    private void updateCountdownText(long second) {
        // Acts only when the second changes. The ring colour is set on the first value and
        // whenever the count crosses 3; going from 4 to 3 switches to the second colour and,
        // unless answerState is 2, vibrates. Seconds 3, 2 and 1 play the countdown sound unless
        // answerState is 2. Because showTimeUp clears the text, the next round's first value
        // resets the colour instead of being parsed.
        String text = "" + second;
        boolean isCountdown = !TextUtils.equals(countdownText.getText(), text);
        if (isCountdown) {
            boolean changeSyle = TextUtils.isEmpty(countdownText.getText());
            if (!changeSyle) {
                int oldSecond = Integer.parseInt(countdownText.getText().toString());
                if (oldSecond > 3 && second <= 3 || oldSecond <= 3 && second > 3) {
                    changeSyle = true;
                }
            }

            if (changeSyle) {
                countdownView.setColor(second > 3 ? 0xff497dff : 0xffff6464);

                if (second == 3 && answerState != 2) {
                    vibrateDevice();
                }
            }

            if (answerState != 2) {
                if (second <= 3 && second > 0) {
                    playSound(LuckyStats.SOUND_COUNTDOWN);
                }
            }

            countdownText.setText(text);
        }

    }

    @SuppressLint("MissingPermission")
    private void vibrateDevice() {
        // Any exception from getting or using the vibrator is ignored, so the countdown carries
        // on.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        } catch (Exception e) {

        }
    }

    private void showTimeUp() {
        // Replaces the numbers with the time-up icon and shakes it; setupGoingStyle removes the
        // icon again for the next question.
        countdownView.setVisibility(View.GONE);
        countdownText.setText("");
        playSound(LuckyStats.SOUND_TIME_UP);
        ViewUtils.setDrawables(countdownText, null, R.drawable.qfsdk_cashout_million_time_up_icon, null, null);
        ShakeAnimator.shake(countdownText).start();
    }

    /**
     * 答题中状态样式
     */
    private void setupGoingStyle() {
        // Question state: the countdown ring and text are visible with the progress at zero, and
        // the revive tag and status label are hidden. setupResultStyle reverses the visibility for
        // the result.
        CashoutManager.getInstance().log("setupGoingStyle ->");
        countdownView.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        reviveNumText.setVisibility(View.GONE);
        countdownView.setProgressNOAnimation(0);
        ViewUtils.setDrawables(countdownText, null, null, null, null);
        statusText.setVisibility(View.GONE);
    }

    /**
     * 答案公布时状态样式
     */
    private void setupResultStyle() {
        CashoutManager.getInstance().log("setupResultStyle ->");
        statusText.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    /**
     * 設置第几题
     */
    public void setPages(int page, int totalRound) {
        // Also sets currentRound, which requestAnswerResult sends and uses to discard stale
        // replies.
        this.currentRound = page;
        pagesIndexText.setText(page + "/" + totalRound);
    }

    @Override
    public void onItemClick(View view, int index) {

        // Taps are handled in three ways. A logged-out user sets the adapter to state 100 with
        // selected index -1. A user at answerState 2 gets the audience label and index -1. Anyone
        // else submits the tapped index.
        if (!CashoutManager.getInstance().isLogin()) {
            answerAdapter.setState(100, false);
            answerAdapter.setSelectedIndex(-1, true);
            CashoutManager.getInstance().log("答题列表点击-未登录");
            return;
        }

        if (answerState == 2) {
            answerAdapter.setState(2, false);
            answerAdapter.setSelectedIndex(-1, true);
            showStatusMessage(99);
            CashoutManager.getInstance().log("答题列表点击-已淘汰");
        } else {
            submitAnswer(index);
        }
    }

    private void submitAnswer(final int index) {
        // A bad-network toast is scheduled 3500 ms ahead and is cancelled only in onResponse.
        // Error codes 105 or 106 move the user to the state-2 path and set user status to 2; other
        // errors set the adapter to 100 and show the message. Either way the selected index
        // becomes -2. A network failure schedules a retry with the same option.
        CashoutManager.getInstance().log("答题列表点击-回答问题，选项=" + index);
        showNetworkErrorHint();

        ExamApi.submitAnswer(sessionId, index + "", new ResponseCallback<String>() {

            @Override
            public void onResponse(@NonNull Response<String> rs) throws Exception {
                super.onResponse(rs);
                cancelNetworkErrorHint();
                CashoutManager.getInstance().log("答题结果，rs=" + rs.getBody());
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);

                CashoutManager.getInstance().log("答题结果onError，status=" + code + " errMsg" + msg);
                boolean needRefresh = code == 105 || code == 106;
                if (needRefresh) {
                    handleStatus(1);
                    if (examInit != null) {
                        examInit.user.status = 2;
                    }
                    answerAdapter.setState(2, false);
                    showStatusMessage(99);
                } else {
                    answerAdapter.setState(100, false);
                    CashoutManager.getInstance().getToaster().showError(msg);
                }
                answerAdapter.setSelectedIndex(-2, true);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                CashoutManager.getInstance().log("答题结果onFail，rs=" + throwable.toString());

                answerAdapter.setState(100, false);
                scheduleRetry(index);
            }
        });
    }

    private void showNetworkErrorHint() {
        // The runnable is created once and reused; if no response has cancelled it within 3500 ms,
        // the long toast appears.
        if (networkErrorRunnable == null) {
            networkErrorRunnable = new Runnable() {
                @Override
                public void run() {
                    CashoutManager.getInstance().getToaster().showToast(context
                            .getString(R.string.qfsdk_cashout_exam_answer_bad_network)
                            , Toast.LENGTH_LONG);
                }
            };
        }
        questionText.postDelayed(networkErrorRunnable, 3500);
    }

    private void cancelNetworkErrorHint() {
        if (networkErrorRunnable != null) {
            questionText.removeCallbacks(networkErrorRunnable);
        }
    }

    private void scheduleRetry(int index) {
        // Stops once the dialog is hidden, which ends the retry loop after dismiss. The option
        // goes into retryOption, which the runnable reads 850 ms later.
        if (!isShowing()) return;

        CashoutManager.getInstance().log("网络错误, 开始重试提交答案 startRetryPost");
        retryOption = index;
        if (retryRunnable == null) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    retryAnswer(retryOption + "");
                }
            };
        }
        questionText.postDelayed(retryRunnable, 850);
    }

    private void retryAnswer(String index) {
        CashoutManager.getInstance().log("接口提交答案 postRetryAnswer");

        // Only failures are handled, and each one schedules another attempt. Attempts therefore
        // repeat every 850 ms until one reaches the server or the dialog is hidden.
        ExamApi.postRetryAnswer(sessionId, index, new ResponseCallback<String>() {

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                scheduleRetry(retryOption);
            }
        });
    }

    private void scheduleReviveTip() {
        // The tip text is built once, with its first character covered by the revive icon. The tip
        // aims to appear reliveWindowMillis after the panel was shown: 1200 ms elapsed gives a
        // 1800 ms delay, 4000 ms gives 0, and a negative elapsed time is capped at 3000 ms.
        if (TextUtils.isEmpty(autoReviveTipText.getText())) {
            String s = context.getString(R.string.qfsdk_cashout_exam_auto_card2revive);
            SpannableString spannableString = new SpannableString(s);
            // 用ImageSpan替换
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.qfsdk_cashout_revive_icon);
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            autoReviveTipText.setText(spannableString);
        }

        long elapsedMillis = System.currentTimeMillis() - shownAtMillis;
        long delay = reliveWindowMillis - elapsedMillis;
        if (delay < 0) {
            delay = 0;
        } else if (delay > reliveWindowMillis) {
            delay = reliveWindowMillis;
        }

        if (reviveTipRunnable == null) {
            reviveTipRunnable = new Runnable() {
                @Override
                public void run() {
                    playSound(LuckyStats.SOUND_REVIVE);
                    autoReviveTipText.setVisibility(View.VISIBLE);
                }
            };
        }
        autoReviveTipText.postDelayed(reviveTipRunnable, delay);
    }

    @Override
    public void dismiss() {
        // The auto dismiss runnable is removed and set to null; showAndScheduleDismiss creates it
        // again for the next result. The countdown is stopped and the revive tip hidden before the
        // dialog closes.
        if (autoDismissRunnable != null) {
            questionText.removeCallbacks(autoDismissRunnable);
            autoDismissRunnable = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (autoReviveTipText != null) {
            if (reviveTipRunnable != null) {
                autoReviveTipText.removeCallbacks(reviveTipRunnable);
            }
            autoReviveTipText.setVisibility(View.GONE);
        }

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the window exists, the dialog's root view is reported to ExposureTracker under the
        // class name.
        if (null != getWindow()) {
            ExposureTracker.track(this.getClass().getName(), 5,
                    getWindow().getDecorView().getRootView());
        }
    }
}

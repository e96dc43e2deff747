/*
 * Drives the quiz game screen for both the host and viewers, switching between ready, joined,
 * waiting, in-game, answering and spectating layouts as presenter callbacks arrive. Taps on the
 * join, start, exit, rule and money controls go to the presenter, dialogs or the charge manager.
 * The presenter reports back through the GameView and PlayerView callbacks such as
 * onInitGameSuccess, onPlayerJoined, onQuestion and onGameEnd. Shared state (quizId, playerCount,
 * gameStatus, isJoined) decides which layout the show helpers pick, and every one of those helpers
 * except showJoinReadyView starts from hideAllViews. Two child fragments show the questions: one
 * for users who joined the game and one for everyone else. release, run from onDestroy, tears down
 * the presenter, animations, event bus registration and money state.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.valsaro.qfgamebase.game.BaseFragment;
import com.valsaro.qfgamebase.game.ChargeManager;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.valsaro.qfsdkbase.utils.NumberUtils;
import com.valsaro.qfsdkgame.king.question.model.GameInitModel;
import com.valsaro.qfsdkgame.king.question.model.GamePlayResult;
import com.valsaro.qfsdkgame.king.question.model.GiftModel;
import com.valsaro.qfsdkgame.king.question.model.SocketPlayerJoinInfo;
import com.valsaro.qfsdkgame.king.question.utils.BGMPlayer;
import com.valsaro.qfsdkgame.king.question.utils.DialogUtils;
import com.valsaro.qfsdkbase.utils.ResourceUtils;
import com.valsaro.qfsdkgame.king.question.widget.KingCircleCountDownTextView;
import com.valsaro.qfsdkgame.king.question.widget.KingCountDownView;
import com.valsaro.qfsdkgame.king.question.widget.KingGamePlayerView;
import com.valsaro.qfsdkgame.king.question.widget.KingLoopTextView;
import com.valsaro.qfsdkgame.king.question.widget.KingMoneyTextView;
import com.valsaro.qfsdkgame.king.question.widget.KingUserCountTipTextView;

import java.util.List;

import com.valsaro.qfgamebase.game.LoginHelper;
import com.valsaro.qfsdkbase.utils.UserInfoManager;
import com.sohu.qianfan.R;
import com.valsaro.qfsdkgame.king.question.utils.GameStatReporter;
import com.valsaro.qfsdkgame.king.question.contract.GameContract;
import com.valsaro.qfsdkgame.king.question.contract.PlayerContract;
import com.valsaro.qfsdkgame.king.question.manager.EventBus;
import com.valsaro.qfsdkgame.king.question.manager.MoneyManager;
import com.valsaro.qfsdkgame.king.question.presenter.KingQuestionPresenter;

/**
 * The fragment is the click listener for every button, so onClick picks the action by view id; it
 * is also the view for both presenter contracts.
 */
@NBSInstrumented public class KingQuestionFragment extends BaseFragment
        implements View.OnClickListener, GameContract.GameView, PlayerContract.PlayerView {
    /**
     * Argument keys written by newInstance; isAnchor and getAnchorUid read them back on every
     * call, so a fragment without arguments acts as a non-host with an empty host uid.
     */
    public static final String ARG_IS_ANCHOR = "isAnchor";
    public static final String ARG_ANCHOR_UID = "anchorUid";
    private static final String TAG = "KingQuestionFragment";
    private View playerAnswerView;
    private View viewerAnswerView;
    /**
     * Wall-clock milliseconds used to debounce the refresh-failed dialog; set by onStatusChanged
     * and again each time that dialog is shown.
     */
    private long lastRefreshTime; // 上一次弹出刷新提示的时间
    /**
     * Set true in onSaveInstanceState and false in onResume; while true, the refresh dialog, the
     * result dialog and dismissDialogs do nothing.
     */
    private boolean stateSaved;
    private View rootLayout;
    private ImageView joinButton; // 参加游戏按钮
    private AnimationDrawable joinAnimation; // 参加按钮的动画
    private TextView ruleButton; // 规则Button
    private TextView rankingButton; // 排行Button
    private View exitContainer; // 退出
    private KingUserCountTipTextView userCountTipView; // 人数提示
    private TextView anchorJoinGameText; // 主播开始游戏文字
    private KingLoopTextView loopTipView; // 循环信息
    private PlayerContract.Presenter presenter;
    private ChargeManager chargeManager; // 支付
    private KingCountDownView countDownView; // 开始游戏倒计时视图
    private KingMoneyTextView moneyView;
    // 金额
    private View gamingLayout; // 游戏中UI
    private TextView gamingText; // 游戏进行提示
    private KingGamePlayerView gamingPlayerView; // 玩家分数显示
    private KingCircleCountDownTextView gamingCountDownView; // 答题倒计时
    private View questionContent; // 游戏视图
    private View readyLayout; // 等待加入游戏
    private ViewGroup joinLayout; // 玩家界面
    private KingGamePlayerView playerGroupView; // 玩家界面
    /**
     * Set from the init model, join events and question changes, cleared to "" on reset; getQuizId
     * turns null or empty into "".
     */
    private String quizId;
    /**
     * Local count of players, raised by one per player added and lowered by one per player who
     * leaves; onPlayersSync rebuilds the lists when it differs from the server list size.
     */
    private int playerCount;
    private GameInitModel gameInitModel;
    /**
     * Status from the init model: 0 and 1 lead to the ready view, 2 means a game is under way;
     * showJoinedView keeps joinLayout hidden while it is 2, and onGameReset sets it back to 1.
     */
    private int gameStatus;
    /**
     * True once the current user is found among the players; it routes questions and answer counts
     * to the player fragment instead of the viewer fragment.
     */
    private boolean isJoined;
    private KingPlayerAnswerFragment playerAnswerFragment;
    private KingViewerAnswerFragment viewerAnswerFragment;

    /**
     * Stores the host flag and host uid as arguments so they are restored with the fragment, not
     * kept in fields.
     */
    public static KingQuestionFragment newInstance(boolean isAnchor, String anchorUid) {
        KingQuestionFragment fragment = new KingQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KingQuestionFragment.ARG_IS_ANCHOR, isAnchor);
        bundle.putString(KingQuestionFragment.ARG_ANCHOR_UID, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The layout must contain every view id and both child fragment ids looked up in
     * initArguments.
     */
    @Override protected int getLayoutId() {
        LogUtils.d(TAG, "onCreate");
        return R.layout.qfsdk_king_layout_fragment_question;
    }

    /**
     * Depends on loadData having created the presenter first.
     */
    @Override protected void refreshUi() {
        presenter.refresh();
    }

    /**
     * The presenter gets this fragment as its view and calls back into the GameView and PlayerView
     * methods below.
     */
    @Override protected void loadData() {
        presenter = new KingQuestionPresenter(this);
    }

    /**
     * Finds and configures every view; setupListeners and all show helpers dereference these
     * fields, so this must run before them.
     */
    @Override protected void initArguments() {
        gamingCountDownView = (KingCircleCountDownTextView) findChildView(R.id.id_king_gaming_cout_down_tv);
        questionContent = findChildView(R.id.qfsdk_king_question_content);
        moneyView = (KingMoneyTextView) findChildView(R.id.id_king_money_tv);
        rootLayout = findChildView(R.id.id_king_root_view);
        joinButton = (ImageView) findChildView(R.id.id_king_join_iv);
        ruleButton = (TextView) findChildView(R.id.id_king_rule);
        rankingButton = (TextView) findChildView(R.id.id_king_ranking);
        // The join button's background must be an AnimationDrawable, or this cast throws; the
        // pulsing animation runs from here until the user joins.
        joinAnimation = (AnimationDrawable) joinButton.getBackground();
        joinAnimation.start();
        loopTipView = (KingLoopTextView) findChildView(R.id.id_king_loop_tip);
        loopTipView.startLoop();
        exitContainer = findChildView(R.id.id_king_exit_container);
        readyLayout = findChildView(R.id.id_king_rl_ready);
        joinLayout = (ViewGroup) findChildView(R.id.id_king_rl_join);
        userCountTipView = (KingUserCountTipTextView) findChildView(R.id.id_king_user_change_tv);
        playerGroupView = (KingGamePlayerView) findChildView(R.id.id_user_group);
        countDownView = (KingCountDownView) findChildView(R.id.id_king_started_bg);
        countDownView.setIsAnchor(isAnchor());
        gamingPlayerView = (KingGamePlayerView) findChildView(R.id.id_user_gaming);
        gamingPlayerView.setNeedInitScore(true);
        gamingText = (TextView) findChildView(R.id.id_king_gaming_tv);
        gamingLayout = findChildView(R.id.id_king_rl_gaming);
        gamingLayout.setVisibility(View.GONE);
        anchorJoinGameText = (TextView) findChildView(R.id.id_king_anchor_join_game_tv);
        // The host gets the start icon and the start-game text and never sees the money view;
        // other users get the join icon.
        if (isAnchor()) {
            joinButton.setImageResource(R.drawable.qfsdk_king_icon_anchor_start);
            anchorJoinGameText.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.GONE);
        } else {
            joinButton.setImageResource(R.drawable.qfsdk_king_icon_join);
            anchorJoinGameText.setVisibility(View.GONE);
        }

        // 玩家答题区
        this.playerAnswerFragment = (KingPlayerAnswerFragment) getChildFragmentManager().findFragmentById(
                R.id.playerAnswerFragment);
        this.playerAnswerView = findChildView(R.id.playerAnswerView);
        // The host flag is handed to the player answer fragment as its audience mode.
        this.playerAnswerFragment.setAudience(isAnchor());

        // 观众答题区
        this.viewerAnswerFragment = (KingViewerAnswerFragment) getChildFragmentManager().findFragmentById(
                R.id.viewerAnswerFragment);
        this.viewerAnswerView = findChildView(R.id.viewerAnswerView);
        // Starts with every layout group hidden; the first presenter callback decides which group
        // appears.
        hideAllViews();
    }

    @Override protected void setupListeners() {
        joinButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        rankingButton.setOnClickListener(this);
        exitContainer.setOnClickListener(this);
        moneyView.setOnClickListener(this);
        anchorJoinGameText.setOnClickListener(this);
        // Both background swaps check isActive because the callbacks can arrive after the fragment
        // is detached, when getContext returns null.
        countDownView.setOnGameCountDownListener(new KingCountDownView.OnGameCountDownListener() {
            @Override public void onCountDownFinished() {
                if (isActive()) {
                    rootLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.qfsdk_king_answer_bg));
                    countDownView.setVisibility(View.GONE);
                }
            }
        });

        // The background changes to the countdown image once the player group reports it is full,
        // and the tip view follows each change in the player count.
        playerGroupView.setIsFullListener(new KingGamePlayerView.GameFullListener() {
            @Override public void onFull() {
                if (isActive()) {
                    rootLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.qfsdk_king_count_down_bg));
                }
            }

            @Override public void onCountChanged(int count) {
                userCountTipView.setUserCount(count);
            }
        });
        playerAnswerFragment.setCallback(new KingBaseAnswerFragment.RoundListener() {
            @Override public void onRoundTimeout(int round) { }
        });
        // The viewer callback announces the upcoming round: round 3 times out and round 4 is
        // formatted into the answer-number text, round 9 times out and the last-question text
        // appears, and after round 10 the text is left as it was.
        viewerAnswerFragment.setCallback(new KingBaseAnswerFragment.RoundListener() {
            @Override public void onRoundTimeout(int round) {
                showGamingState();
                // 第10轮之后不更新提示文字
                if (round == 9) {
                    gamingText.setText(R.string.qfsdk_king_last_question);
                } else if (round != 10) {
                    String count = NumberUtils.toChineseNumber(round + 1);
                    String answerNum = String.format(ResourceUtils.getString(R.string.qfsdk_king_answer_question_num), count);
                    gamingText.setText(answerNum);
                }
            }
        });
        // Money changes are shown only to non-hosts, which matches the host never seeing the money
        // view.
        MoneyManager.getInstance().addListener(new MoneyManager.MoneyListener() {
            @Override public void onMoneyChanged(final long money) {
                if (!isAnchor()) {
                    updateMoney(money);
                }
            }
        });
    }

    /**
     * The first value is set directly; later ones float the difference upward. Example: showing
     * 100 and receiving 150 adds a temporary view reading 50, and 1500 ms later the main view
     * shows 150 and the temporary view is removed.
     */
    private void updateMoney(final long money) {
        if (moneyView.getMoney() == 0) {
            moneyView.setMoney(money);
        } else {
            Animation animation =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.qfsdk_king_money_anime);
            final KingMoneyTextView tv = new KingMoneyTextView(getContext());
            tv.setUseRightArrow(false);
            tv.setMoney(money - moneyView.getMoney());
            // The bottom container must be a RelativeLayout, because the new view's layout params
            // are cast to RelativeLayout.LayoutParams to copy the money view's left margin.
            final ViewGroup container = (ViewGroup) rootView.findViewById(R.id.id_king_rl_bottom);
            container.addView(tv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            params.leftMargin = ((RelativeLayout.LayoutParams) moneyView.getLayoutParams()).leftMargin;
            tv.setLayoutParams(params);
            tv.startAnimation(animation);
            // The money view keeps its old amount until the float animation has had 1500 ms, so
            // the total does not jump before the difference is shown.
            tv.postDelayed(new Runnable() {
                @Override public void run() {
                    moneyView.setMoney(money);
                    container.removeView(tv);
                }
            }, 1500);
        }
    }

    /**
     * Background music is enabled only while the fragment is resumed; onPause switches it off
     * again.
     */
    @Override public void onResume() {
        super.onResume();

        // Resuming means fragment transactions are allowed again, so dialog work resumes.
        stateSaved = false;
        BGMPlayer bgmPlayer = GameStatReporter.getBgmPlayer();
        if (bgmPlayer != null) {
            bgmPlayer.setEnabled(true);
        }
    }

    @Override public void onPause() {
        super.onPause();

        BGMPlayer bgmPlayer = GameStatReporter.getBgmPlayer();
        if (bgmPlayer != null) {
            bgmPlayer.setEnabled(false);
        }
    }

    /**
     * A logged-out user always starts from a zero balance, which also makes the first later
     * updateMoney set the value without animation.
     */
    @Override protected void initViews() {
        if (!isLoggedIn()) {
            moneyView.setMoney(0);
        }
        // Registration is undone in release, which onDestroy calls.
        EventBus.getInstance().register(this);
    }

    /**
     * Forwards presenter events to the shared event bus this fragment registered with in
     * initViews.
     */
    @Override public void dispatchEvent(Object event) {
        EventBus.getInstance().post(event);
    }

    /**
     * Money ticks are stored in MoneyManager, the same object whose listener was added in
     * setupListeners; ticks after detach are dropped.
     */
    @Override public void onTick2(long money) {
        if (isActive()) {
            MoneyManager.getInstance().setMoney(money);
        }
    }

    /**判断是否是主播*/
    private boolean isAnchor() {
        // Read from arguments on every call, so it never goes out of step with the bundle.
        return getArguments() != null && getArguments().getBoolean(KingQuestionFragment.ARG_IS_ANCHOR);
    }

    /**是否登录*/
    private boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLoggedIn();
    }

    /**
     * Both uids must be non-empty and equal, so a logged-out user never matches any player.
     */
    private boolean isCurrentUser(String uid) {
        return !StringUtils2.isEmpty(uid)
                && !StringUtils2.isEmpty(UserInfoManager.getInstance().getUid())
                && uid.equals(UserInfoManager.getInstance().getUid());
    }

    /**
     * With no ChargeManager set, the money tap, the recharge dialog and gift selection do nothing
     * beyond closing their dialogs.
     */
    public void setResultListener(ChargeManager listener) {
        this.chargeManager = listener;
    }

    /**
     * Each branch ends with the trace-exit call; the early return in the money branch repeats it
     * so enter and exit stay paired.
     */
    @Override public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.id_king_anchor_join_game_tv) {

            // The host starts the game through the same presenter join call, but only after
            // confirming in a dialog.
            DialogUtils.showStartGameDialog(getContext(), getFragmentManager(),
                    new KingAlertDialogFragment.AlertListener() {
                        @Override public void onLeftClick() {
                        }

                        @Override public void onRightClick() {
                            presenter.joinGame(); // 主播开始游戏
                        }
                    });
        } else if (id == R.id.id_king_join_iv) {
            onJoinClick();
        } else if (id == R.id.id_king_rule) {
            // Falls back to a ticket of 50 when the init model has not arrived yet.
            int ticket = 50;
            if (gameInitModel != null) {
                ticket = gameInitModel.getTicket();
            }
            DialogUtils.showRuleDialog(getFragmentManager(), ticket); // 显示规则
        } else if (id == R.id.id_king_ranking) {
            // 排行暂无操作
        } else if (id == R.id.id_king_exit_container) {
            DialogUtils.showExitDialog(getContext(), getFragmentManager(), new KingAlertDialogFragment.AlertListener() {
                @Override public void onLeftClick() {
                }

                @Override public void onRightClick() {
                    presenter.exitGame();
                }
            });
        } else if (id == R.id.id_king_money_tv) {
            // A logged-out user is sent to the login screen instead of recharging.
            if (!isLoggedIn()) {
                PassportLoginActivity.launch(getContext(), null);
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (chargeManager != null) {
                chargeManager.recharge(null);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**点击游戏按钮*/
    private void onJoinClick() {
        // The host button is disabled until the presenter reports back through enableJoinButton,
        // onError, onJoinFailed or onQuestion.
        if (isAnchor()) {
            presenter.startAsAnchor();
            joinButton.setEnabled(false);
        } else {
            boolean loggedIn = isLoggedIn();
            if (!loggedIn) {
                LoginHelper.goLogin(getContext());
                return;
            }

            // A logged-in user's tap is ignored until onInitGameSuccess has supplied the ticket
            // price.
            if (gameInitModel != null) {
                DialogUtils.showJoinDialog(gameInitModel.getTicket(), getContext(), getFragmentManager(),
                        new KingAlertDialogFragment.AlertListener() {
                            @Override public void onLeftClick() {
                                joinButton.setEnabled(true);
                            }

                            // The button stays disabled while the join request is pending; a short
                            // balance opens the recharge dialog, whose two buttons both re-enable
                            // it.
                            @Override public void onRightClick() {
                                joinButton.setEnabled(false);
                                if (MoneyManager.getInstance().hasEnoughMoney()) {
                                    presenter.joinGame();
                                } else {
                                    showRechargeDialog();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Both buttons re-enable the join button, because the join attempt ended here and the user
     * must tap join again after recharging.
     */
    private void showRechargeDialog() {
        DialogUtils.showConfirmRecharge(getContext(), getFragmentManager(), new KingAlertDialogFragment.AlertListener() {
            @Override public void onLeftClick() {
                joinButton.setEnabled(true);
            }

            @Override public void onRightClick() {
                joinButton.setEnabled(true);
                if (chargeManager != null) {
                    chargeManager.recharge(null);
                }
            }
        });
    }

    /**
     * Keeps the waiting list, the in-game score list and the viewer fragment in step; calls after
     * detach are ignored.
     */
    private void addPlayer(GameInitModel.PlayersBean player) {
        if (isActive()) {
            playerGroupView.addPlayer(player);
            gamingPlayerView.addPlayer(player);
            viewerAnswerFragment.updatePlayer(player);
        }
    }

    /**
     * The viewer fragment is told about the departure through setPlayerName with the uid.
     */
    private void removePlayer(String uid) {
        if (isActive()) {
            playerGroupView.removePlayer(uid);
            gamingPlayerView.removePlayer(uid);
            viewerAnswerFragment.setPlayerName(uid);
        }
    }

    /**
     * Clears both player lists and updates the viewer fragment's time text; used when the player
     * list is rebuilt or reset.
     */
    private void clearPlayers() {
        if (isActive()) {
            playerGroupView.clearPlayers();
            gamingPlayerView.clearPlayers();
            viewerAnswerFragment.updateTimeText();
        }
    }

    /**
     * Safe to run before initArguments: every field it touches is null-checked, and dismissDialogs
     * returns early when not added.
     */
    public void release() {
        if (joinAnimation != null) {
            joinAnimation.stop();
        }
        if (presenter != null) {
            presenter.release();
        }
        if (loopTipView != null) {
            loopTipView.stopLoop();
        }
        dismissDialogs();
        EventBus.getInstance().unregister();
        MoneyManager.getInstance().release();
    }

    @Override public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
        release();
    }

    /**延时显示刷新失败对话框*/
    @Override public void showRefreshFailDialog() {
        // No dialog is scheduled once the fragment is detached, its state is saved or its view is
        // gone, because postDelayed needs the view.
        if (!isActive() || stateSaved) {
            return;
        }

        if (getView() == null) {
            return;
        }

        getView().postDelayed(new Runnable() {
            @Override public void run() {
                // Example: status 1 at time 0 sets lastRefreshTime to 0 and the check 3000 ms
                // later passes, so the dialog shows; a status 2 arriving at 1000 ms moves
                // lastRefreshTime to 1000, the check then sees 2000 and nothing is shown.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) { // 3s以内防抖动
                    return;
                }

                DialogUtils.showRefreshDialog(true, ResourceUtils
                                .getString(R.string.qfsdk_king_dialog_refresh_fail_hint),
                        ResourceUtils.getString(R.string.qfsdk_king_dialog_refresh), "",
                        getFragmentManager(), new KingAlertDialogFragment.AlertListener() {
                            @Override public void onLeftClick() {
                                if (presenter != null) {
                                    presenter.refresh();
                                }
                            }

                            @Override public void onRightClick() {

                            }
                        });
                // Later schedules within 3 s of this dialog are dropped by the check above.
                lastRefreshTime = System.currentTimeMillis();
            }
        }, 3000);
    }

    /**
     * Status 0 and 1 show the ready view with the current players, status 2 restores the running
     * question, and any other status leaves the screen as it is.
     */
    @Override public void onInitGameSuccess(GameInitModel model) {
        LogUtils.d(TAG, "onInitGameSucess");
        gameInitModel = model;
        // quizId is stored before the status switch because updatePlayers and the question
        // fragments use it.
        quizId = String.valueOf(gameInitModel.getQuizId());// 先设置游戏id
        gameStatus = model.getStatus();
        switch (gameStatus) {
            case 0:
            case 1:
                showReadyView();
                updatePlayers(model);
                break;
            case 2: // 进行中
                restoreQuestion(model);
                break;
            default:
                break;
        }
    }

    //恢复问题
    private void restoreQuestion(final GameInitModel model) {
        // Runs updatePlayers first because it sets isJoined, which decides below whether the
        // player or the viewer fragment takes the question.
        updatePlayers(model); // 参加游戏的队员
        final GameInitModel.QuestionBean question = model.getQuestion();
        if (question != null) {// 正在进行
            if (isJoined) {// 正在游戏中
                int right = question.getRight();
                int round = question.getRound();
                // With a negative right value the in-game view counts down the question's
                // remaining time first and only then shows the answer view; otherwise the answer
                // view appears at once.
                if (right < 0) {
                    showGamingState();
                    // 剩余时间倒计时
                    gamingCountDownView.setCountDown(0, question.getTime());

                    // Here the round is the current one, so only round 10 is labelled as the last
                    // question; the viewer timeout callback instead labels round 9, because it
                    // announces round + 1.
                    if (round == 10) {
                        gamingText.setText(R.string.qfsdk_king_last_question);
                    } else {
                        String count = NumberUtils.toChineseNumber(round);
                        String answerNum = String.format(ResourceUtils.getString(R.string.qfsdk_king_answer_question_num), count);
                        gamingText.setText(answerNum);
                    }

                    // The delay is the question's remaining time in seconds, so a time of 8 shows
                    // the answer view after 8000 ms.
                    gamingCountDownView.postDelayed(new Runnable() {
                        @Override public void run() {
                            showAnswerView();
                            // 延时显示正在答题
                            question.setTime(15);
                            playerAnswerFragment.setupQuestion(model.getQuizId(), question);
                            GameInitModel.AnswerBean answer = model.getAnswer();
                            // A saved answer is replayed only when it exists and its asr value is
                            // non-zero.
                            if (answer != null && answer.getAsr() != 0) {
                                playerAnswerFragment.restoreAnswer(model.getAnswer());
                            }
                        }
                    }, question.getTime() * 1000);
                } else {
                    showAnswerView();
                    playerAnswerFragment.setupQuestion(model.getQuizId(), question);
                    GameInitModel.AnswerBean answer = model.getAnswer();
                    if (answer != null && answer.getAsr() != 0) {
                        playerAnswerFragment.restoreAnswer(model.getAnswer());
                    }
                }
            } else {
                // A user who has not joined watches the running question in the viewer fragment.
                showViewerView();
                viewerAnswerFragment.setupQuestion(model.getQuizId(), question);
            }
        }
    }

    // 初始化显示游戏玩家，包括自己
    private void updatePlayers(GameInitModel model) {
        // Adds each player from the model and raises playerCount for each, so calling it twice on
        // the same model without clearing counts the players twice.
        quizId = String.valueOf(model.getQuizId());
        List<GameInitModel.PlayersBean> players = model.getPlayers(); // 得到现在的该游戏队员
        if (players != null && players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                GameInitModel.PlayersBean bean = players.get(i);
                // The current user's entry gets a border and sets isJoined; the view from the last
                // player handled stays on screen, while isJoined stays true once set.
                if (isCurrentUser(bean.getUid())) {
                    showJoinedState(); // 更新当前用户的状态
                    bean.setNeedBorder(true);
                    isJoined = true;
                } else {
                    showWaitingView();
                }
                playerCount++;
                addPlayer(bean);
            }
        }
    }

    @Override public void onGameReady() {
    }

    /**
     * Called by the presenter after a start or join request ends, to undo the disabling done in
     * onJoinClick.
     */
    @Override public void enableJoinButton() {
        joinButton.setEnabled(true);
    }

    @Override public void showJoinedState() {
        showJoinedView();
    }

    @Override public void showJoinButton() {
        showJoinReadyView();
    }

    /**
     * Any presenter error frees the join button so the user can retry.
     */
    @Override public void onError(String msg) {
        joinButton.setEnabled(true);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Codes 0 to 2 and 4 show a toast built from the app context, code 3 opens the recharge
     * dialog, and any other code only re-enables the button.
     */
    @Override public void onJoinFailed(int errorCode) {
        joinButton.setEnabled(true);
        switch (errorCode) {
            case 0:
                Toast
                        .makeText(GameStatReporter.getAppContext(), ResourceUtils.getString(R.string.qfsdk_king_join_game_num_max),
                                Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1:
                Toast
                        .makeText(GameStatReporter.getAppContext(), ResourceUtils.getString(R.string.qfsdk_king_join_game_player_num_error),
                                Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
                Toast
                        .makeText(GameStatReporter.getAppContext(), ResourceUtils.getString(R.string.qfsdk_king_join_game_joined_error),
                                Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                showRechargeDialog();
                break;
            case 4:
                Toast
                        .makeText(GameStatReporter.getAppContext(), ResourceUtils.getString(R.string.qfsdk_king_join_game_started_error),
                                Toast.LENGTH_SHORT)
                        .show();
            default:
                break;
        }
    }

    /**
     * Every status change refreshes lastRefreshTime, so a refresh-failed dialog already scheduled
     * in the last 3 s is dropped. Status 1 schedules a new one and status 2 asks the presenter to
     * refresh.
     */
    public void onStatusChanged(int status) {
        lastRefreshTime = System.currentTimeMillis();
        switch (status) {
            case 1:
                showRefreshFailDialog();
                break;
            case 2:
                lastRefreshTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing with state loss lets this run late in the lifecycle, but it still returns early
     * once the fragment is detached or its state is saved, and only the game's three dialog types
     * are closed.
     */
    private void dismissDialogs() {
        if (!isActive() || stateSaved) {
            return;
        }

        // Searches the parent fragment manager, the one the dialogs are shown through.
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof KingAlertDialogFragment) {
                ((KingAlertDialogFragment) fragment).dismissAllowingStateLoss();
            } else if (fragment instanceof KingRuleDialogFragment) {
                ((KingRuleDialogFragment) fragment).dismissAllowingStateLoss();
            } else if (fragment instanceof KingGameResultDialogFragment) {
                ((KingGameResultDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Every UI callback uses this guard, because views and context cannot be used once the
     * fragment is no longer added.
     */
    @Override public boolean isActive() {
        return isAdded();
    }

    /**
     * Used in onGameEnd to tell the host's result row apart from the other players.
     */
    @Override public String getAnchorUid() {
        return getArguments() != null ? getArguments().getString(ARG_ANCHOR_UID) : "";
    }

    /**
     * Never returns null, so callers can send it as is.
     */
    @Override public String getQuizId() {
        return StringUtils2.isEmpty(quizId) ? "" : quizId;
    }

    /**收到玩家加入的socket事件*/
    @Override public void onPlayerJoined(SocketPlayerJoinInfo data) {
        // A join event for the current user marks it as joined and highlights it, while other
        // players' joins switch to the waiting view; either way the count goes up and the player
        // is added.
        GameInitModel.PlayersBean player = data.getPlayer();
        if (isCurrentUser(player.getUid())) {// 自己进入游戏
            isJoined = true;
            player.setNeedBorder(true);
            showJoinedView();
        } else {// 其他人
            showWaitingView();
        }
        // The join event supplies the quiz id, so a user who joined before any init data still has
        // it.
        quizId = data.getQuizId();
        playerCount++;
        addPlayer(player);
    }

    /**玩家离开游戏*/
    @Override public void onPlayerLeft(String uid) {
        // The current user leaving brings back the join button; every departure lowers playerCount
        // and removes the player.
        if (isCurrentUser(uid)) {// 当前用户
            isJoined = false; // 是否参加游戏
            showJoinButton(); // 显示参加游戏按钮
        }
        playerCount--;
        removePlayer(uid);
        // When the count reaches 0, the screen goes back to the ready state.
        if (playerCount == 0) {
            // 全部离开直接显示状态恢复到加入游戏
            showReadyView();
        }
    }

    @Override public void onQuestionChanged(String quizId, int round) {
        this.quizId = quizId;
        // 游戏如果开始，设置游戏开始背景
        if (round == 1) {
            // Round 1 marks the game start: exit and join controls disappear, the start countdown
            // shows, open dialogs close and the presenter starts the round.
            exitContainer.setVisibility(View.INVISIBLE);// 游戏开始时，将退出按钮隐藏
            anchorJoinGameText.setVisibility(View.INVISIBLE);
            // 游戏开始
            countDownView.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.INVISIBLE);
            dismissDialogs();
            presenter.startRound();// 开始游戏
        } else {
            // Later rounds show a joined player the in-game view with the round number, and show
            // everyone else the viewer fragment.
            if (isJoined) {// 到当前继续
                showGamingState();
                if (round == 10) {
                    gamingText.setText(R.string.qfsdk_king_last_question);
                } else {
                    String count = NumberUtils.toChineseNumber(round);
                    String answerNum = String.format(ResourceUtils.getString(R.string.qfsdk_king_answer_question_num), count);
                    gamingText.setText(answerNum);
                }
            } else {
                showViewerView();
            }
        }
    }

    /**
     * Rebuilds both player lists from the server list only when its size differs from playerCount,
     * so a list of the same size with different members is left alone.
     */
    @Override public void onPlayersSync(GameInitModel model) {
        if (model != null) {
            List<GameInitModel.PlayersBean> players = model.getPlayers(); // 得到现在的该游戏队员
            // Unlike updatePlayers, this rebuild does not check for the current user, so isJoined
            // and the highlight border are not changed here.
            if (players != null && playerCount != players.size()) {
                playerCount = 0;
                clearPlayers();
                for (int i = 0; i < players.size(); i++) {
                    GameInitModel.PlayersBean bean = players.get(i);
                    playerCount++;
                    addPlayer(bean);
                }
            }
        }
    }

    /**参与游戏用户出题目*/
    @Override public void onQuestion(GameInitModel.QuestionBean question, int round) {
        // A new question ends any pending join, so the join button is enabled again.
        joinButton.setEnabled(true);
        if (isJoined) {
            // 参加游戏的人显示
            showAnswerView();
            playerAnswerFragment.setupQuestion(round, question);
        } else {
            showViewerView();
            viewerAnswerFragment.setupQuestion(round, question);
        }
    }

    /**
     * The host has not joined, so its counts go to the viewer fragment, which gets the host flag
     * to show the right variant.
     */
    @Override public void onAnswerCount(int right, int total) {
        if (isJoined) {
            playerAnswerFragment.showResult(right, total);
        } else {
            viewerAnswerFragment.showViewerResult(right, total, isAnchor());
        }
    }

    /**
     * The answer argument must be a decimal integer string, since Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    @Override public void onPlayerScore(String uid, String answer, String correct) {
        // 更新分数
        gamingPlayerView.setPlayerScore(uid, Integer.valueOf(answer));
        viewerAnswerFragment.updatePlayerProgress(uid, Integer.valueOf(answer));
    }

    /**
     * Returns to the state before any join: count zero, empty quiz id, not joined, status 1, and
     * both player lists cleared.
     */
    @Override public void onGameReset(String resetMessage) {
        playerCount = 0;
        quizId = "";
        isJoined = false;
        gameStatus = 1;
        showReadyView();
        clearPlayers();
    }

    /**
     * From this point fragment transactions would fail, so the dialog paths check this flag.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**展示游戏结果*/
    @Override public void onGameResult(boolean isWinner, String rightAnswer, String anchorName,
            String resultLabel) {
        // The result dialog is skipped when detached or when state is saved, since showing it then
        // would fail.
        if (!isActive()) {
            return;
        }

        if (stateSaved) { return; }
        
        // Picking a gift in the result dialog starts a recharge with that gift's id, coin, subject
        // and type.
        DialogUtils.showGameResultDialog(isAnchor(), isWinner, anchorName, resultLabel, rightAnswer,
                getFragmentManager(), new KingGameResultDialogFragment.GiftListener() {
                    @Override public void onGiftSelected(GiftModel.MessageBean gift) {
                        if (chargeManager != null && gift != null) {
                            chargeManager.recharge(gift.getId(), gift.getCoin(), gift.getSubject(), gift.getType());
                        }
                    }
                });
        // Plays the result sound only for viewers who neither joined nor host; getBgmPlayer must
        // not return null here, as there is no check.
        if (!isJoined && !isAnchor()) {
            GameStatReporter.getBgmPlayer().playSound(3, 0);
        }
    }

    /**
     * Shows the finished layout, then builds a result label for each player and a summary line
     * naming the best players.
     */
    @Override public void onGameEnd(GamePlayResult result) {
        showGameStarted();
        if (result != null) {
            if (!isAnchor() && !isJoined) {
                GameStatReporter.getBgmPlayer().playSound(3, 0);
            }
            List<GameInitModel.PlayersBean> players = result.getPlayers(); // 参赛玩家
            List<String> best = result.getBest(); // 最佳玩家的uid
            String bestPlayerName = "";
            // players and best from the result must not be null, because their size is read
            // without a check.
            for (int i = 0; i < players.size(); i++) {
                String bestPlayerId = "";
                // A best-player name is only looked up when exactly one best uid exists; with none
                // or several, bestPlayerName stays empty.
                if (best.size() == 1) {
                    bestPlayerId = best.get(0);
                }
                GameInitModel.PlayersBean bean = players.get(i);

                if (bean.getUid().equals(bestPlayerId)) {
                    bestPlayerName = bean.getNickname();
                }
                // The current user's coin total from the result becomes the stored balance.
                if (bean.getUid().equals(UserInfoManager.getInstance().getUid())) {
                    MoneyManager.getInstance().setMoney(bean.getCoin());
                }

                StringBuilder resultLabel = new StringBuilder();
                // Winners get the host-win text or the win text followed by their coins, for
                // example the win text plus 120; losers get the lose text.
                if (bean.isWin() == 1) {
                    if (bean.getUid().equals(getAnchorUid())) {
                        resultLabel.append(ResourceUtils.getString(R.string.qfsdk_king_anchor_win));
                    } else {
                        resultLabel.
                                append(ResourceUtils.getString(R.string.qfsdk_king_win)).append(bean.getCoin());
                    }
                } else {
                    if (bean.getUid().equals(getAnchorUid())) {
                        // When the host lost, open dialogs are closed 3 s later; getView must not
                        // be null here.
                        getView().postDelayed(new Runnable() {
                            @Override public void run() {
                                dismissDialogs();
                            }
                        }, 3000);
                    }
                    resultLabel.append(ResourceUtils.getString(R.string.qfsdk_king_lose));
                }
                boolean isBestPlayer = false;
                // A player counts as best if their uid is anywhere in the best list, so several
                // players can be marked.
                for (int j = 0; j < best.size(); j++) {
                    String uid = best.get(j);
                    if (bean.getUid().equals(uid)) {
                        isBestPlayer = true;
                        break;
                    }
                }

                gamingPlayerView.updatePlayerResult(bean.isWin() == 1, bean.getUid(), isBestPlayer,
                        resultLabel.toString());
            }
            StringBuilder str = new StringBuilder();
            // The summary depends on the number of best uids: none gives the all-lose text, one
            // names the player, more gives a count.
            if (best.size() == 0) {
                str.append(ResourceUtils.getString(R.string.qfsdk_king_game_result_all_lose));

                gamingText.setText(str.toString());
            } else if (best.size() == 1) {
                // Names over 5 characters are cut: a 7-character name keeps its first 5 and gains
                // "...", giving 8 characters.
                String bestName;
                // 名字过长时只显示前5个字，后面显示“...”
                if (bestPlayerName.length() > 5) {
                    bestName = bestPlayerName.substring(0, 5) + "...";
                } else {
                    bestName = bestPlayerName;
                }
                str.append("本轮").append(bestName).append("荣获最佳脑力");
                SpannableString spannableStr = new SpannableString(str.toString());
                // The highlight starts at 2, right after the two-character prefix, and covers the
                // name; an 8-character shortened name is coloured from 2 to 10.
                spannableStr.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.qfsdk_king_ffba25)), 2,
                        bestName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                gamingText.setText(spannableStr);
            } else if (best.size() > 1) {
                // Here the three-character prefix puts the highlight at 3, covering the Chinese
                // count and the suffix.
                String bestName = NumberUtils.toChineseNumber(best.size()) + "位";
                str.append("本轮有").append(bestName).append("荣获最佳脑力");
                SpannableString spannableStr = new SpannableString(str.toString());
                spannableStr.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.qfsdk_king_ffba25)), 3,
                        bestName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                gamingText.setText(spannableStr);
            }
        }
    }

    /**
     * Layouts are GONE, except readyLayout, which is INVISIBLE and so keeps its space; each show
     * helper but showJoinReadyView begins here.
     */
    private void hideAllViews() {
        questionContent.setVisibility(View.GONE);
        playerAnswerView.setVisibility(View.GONE);
        viewerAnswerView.setVisibility(View.GONE);
        readyLayout.setVisibility(View.INVISIBLE);
        joinLayout.setVisibility(View.GONE);
        gamingLayout.setVisibility(View.GONE);
        playerAnswerView.setVisibility(View.GONE);
        viewerAnswerView.setVisibility(View.GONE);
    }

    /**
     * A joined non-host gets a disabled button with the joined icon and no animated background;
     * the host keeps an enabled button with the start text hidden.
     */
    private void showJoinedView() {
        hideAllViews();
        questionContent.setVisibility(View.VISIBLE);
        if (!isAnchor()) {
            // 关闭动画
            joinAnimation.stop();
            joinButton.setEnabled(false);
            joinButton.setImageResource(R.drawable.qfsdk_king_icon_joined_game);
            // Clearing the background removes the AnimationDrawable, so showJoinReadyView must set
            // it again and fetch it anew.
            joinButton.setBackgroundResource(0);
        } else {
            anchorJoinGameText.setVisibility(View.INVISIBLE);
            joinButton.setEnabled(true);
        }
        exitContainer.setVisibility(View.VISIBLE);
        // The player list shows only before the game starts; during status 2 it stays hidden.
        if (gameStatus != 2) {
            // 游戏未开始
            joinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seen by users who have not joined while others gather.
     */
    private void showWaitingView() {
        hideAllViews();
        questionContent.setVisibility(View.VISIBLE);
        joinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does not hide other layouts; it only restores the join button or the host's start text and
     * hides exit.
     */
    private void showJoinReadyView() {
        if (!isAnchor()) {
            joinButton.setBackgroundResource(R.drawable.qfsdk_king_join_anim);
            joinButton.setImageResource(R.drawable.qfsdk_king_icon_join);
            // The new background is an AnimationDrawable, and joinAnimation is pointed at it so
            // release stops the one actually running.
            joinAnimation = (AnimationDrawable) joinButton.getBackground();
            joinButton.setEnabled(true);
            joinAnimation.start();
        } else {
            anchorJoinGameText.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.GONE);
        }
        exitContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The join controls are restored before questionContent and readyLayout are made visible, and
     * the answer countdown is hidden until play starts.
     */
    private void showReadyView() {
        hideAllViews();
        showJoinReadyView();
        questionContent.setVisibility(View.VISIBLE);
        readyLayout.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.VISIBLE);
        gamingCountDownView.setVisibility(View.INVISIBLE);
    }

    //玩家答题界面
    private void showAnswerView() {
        // Only the player answer fragment stays visible; the in-game header and countdown are
        // hidden.
        hideAllViews();
        playerAnswerView.setVisibility(View.VISIBLE);
    }

    //游戏中状态
    private void showGamingState() {
        // Shared by the round timeout, restore and question-change paths to show the round header
        // and the answer countdown.
        hideAllViews();
        questionContent.setVisibility(View.VISIBLE);
        gamingLayout.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.INVISIBLE);
        exitContainer.setVisibility(View.INVISIBLE);
        gamingCountDownView.setVisibility(View.VISIBLE);
        anchorJoinGameText.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the viewer answer fragment stays visible.
     */
    private void showViewerView() {
        hideAllViews();
        viewerAnswerView.setVisibility(View.VISIBLE);
    }

    /**
     * The finished layout hides the join and exit controls for good but re-enables the button so a
     * later ready view can use it.
     */
    private void showGameStarted() {
        hideAllViews();
        questionContent.setVisibility(View.VISIBLE);
        gamingLayout.setVisibility(View.VISIBLE);
        joinButton.setVisibility(View.GONE);
        joinButton.setEnabled(true);
        exitContainer.setVisibility(View.GONE);
        // Resets the answer countdown to 0 and 15, the same 15 seconds used when a question is
        // restored.
        gamingCountDownView.setCountDown(0, 15);
    }
}

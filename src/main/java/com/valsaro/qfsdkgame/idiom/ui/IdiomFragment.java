/*
 * Drives the on-screen side of an idiom-chain game: a fragment that turns presenter callbacks and
 * socket events into header, middle-content, bottom-panel, countdown, sound and dialog changes.
 * Server snapshots (initGameRoom, updateGamePlayers) rebuild the local seat state. Incremental
 * events (player enter, leave, answer, round start, game over) patch that state and the views.
 * Button clicks and dialog choices go back out through the presenter. The seat set, player map,
 * coin balance, round and idiom fields are shared by all these paths. The running CountDownTimer
 * is a single slot that each new countdown replaces.
 */
package com.valsaro.qfsdkgame.idiom.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils2;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.valsaro.qfgamebase.game.ChargeManager;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkgame.idiom.model.CurrentStatusModel;
import com.valsaro.qfsdkgame.idiom.model.GamePlayersModel;
import com.valsaro.qfsdkgame.idiom.model.GameSceneModel;
import com.valsaro.qfsdkgame.idiom.model.GetSeatModel;
import com.valsaro.qfsdkgame.idiom.model.IdiomBean;
import com.valsaro.qfsdkgame.idiom.model.InitSceneModel;
import com.valsaro.qfsdkgame.idiom.model.LeaveSeatModel;
import com.valsaro.qfsdkgame.idiom.model.PlayerModel;
import com.valsaro.qfsdkgame.idiom.view.AnchorChooseIdiomDialog;
import com.valsaro.qfsdkgame.idiom.view.AnswerDialog;
import com.valsaro.qfsdkgame.idiom.view.CommonDialog;
import com.valsaro.qfsdkgame.idiom.view.GameArenaLayout;
import com.valsaro.qfsdkgame.idiom.view.GameRuleDialog;
import com.valsaro.qfsdkgame.idiom.view.PlayerStatusLayout;
import com.valsaro.qfsdkgame.idiom.view.ResultDialog;
import com.valsaro.qfsdkgame.idiom.view.SeatDialog;
import com.valsaro.qfsdkgame.idiom.view.WaitingSeatLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import com.valsaro.qfsdkgame.idiom.contract.IdiomContract;
import com.valsaro.qfsdkgame.idiom.dispatch.MessageDispatcher;
import com.valsaro.qfgamebase.game.LoginHelper;
import idiomgame.R;
import com.valsaro.qfsdkgame.idiom.listener.GameListeners;
import com.valsaro.qfsdkgame.idiom.presenter.IdiomPresenter;
import com.valsaro.qfsdkgame.idiom.repository.IdiomRepository;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

/**
 * Acts as the view in a presenter contract and receives events routed by MessageDispatcher. It
 * also listens for seat-full or seat-empty changes from the waiting layout and for network changes
 * through its own receiver. Arguments must come from newInstance, because initArguments reads both
 * keys without a null check on the bundle.
 */
@NBSInstrumented
/**
 * 成语接龙-主界面
 */
public class IdiomFragment extends GameBaseFragment implements View.OnClickListener,
        GameListeners.SeatFullListener, GameListeners.GameEventListener, IdiomContract.IView {

    /**
     * Log tag; many log lines carry a fixed "sys337" prefix so they can be filtered together.
     */
    private static final String TAG = IdiomFragment.class.getSimpleName();

    /**
     * Bundle key for the room anchor's user id; it is read back in initArguments.
     */
    public static final String ANCHOR_UID_KEY = "anchorUid";

    /**
     * Bundle key for whether the local user is the anchor; this flag switches button text, hints,
     * coin display and which dialogs appear.
     */
    public static final String IS_ANCHOR_KEY = "mIsAnchor";

    /**
     * Selects which label a countdown drives: END writes to the game-over counter, and every other
     * value writes to the header counter.
     */
    public enum CountDownType {
        START, TURN_CHANGE, SELECTING, ANSWERING, END
    }

    // 中间内容类型
    private static final int CONTENT_NO_PLAYER = 1;
    /**
     * Middle-content values are compared by setMainContent. SELECTING and ROUND_INTERVAL share the
     * same interval layout and differ only in the hint text that showRoundHint writes.
     */
    private static final int CONTENT_WAITING_PLAYERS = 2;
    private static final int CONTENT_ROUND_INTERVAL = 3;
    private static final int CONTENT_SELECTING = 4;
    private static final int CONTENT_GAME_ARENA = 5;
    // 游戏头部状态
    private static final int STATE_GAME_PREPARE = 1;
    /**
     * Header states passed to setGameState. Those values are then handed to updateBottomPanels: 1
     * equals BOTTOM_JOIN and 2 equals BOTTOM_PLAYER_STATUS, while 3 matches neither, so game over
     * hides both bottom panels.
     */
    private static final int STATE_GAME_ON = 2;
    private static final int STATE_GAME_OVER = 3;

    /**
     * Keys into soundIds; each maps to the sample id that SoundPool.load returned in
     * initArguments.
     */
    private static final int SOUND_COUNT_DOWN_3_2 = 1;
    private static final int SOUND_COUNT_DOWN_1 = 2;
    private static final int SOUND_ANSWER_RIGHT = 3;
    private static final int SOUND_ANSWER_WRONG = 4;
    private static final int SOUND_HAPPY_SUCCESS = 5;

    // 底部面板类型
    private static final int BOTTOM_JOIN = 1;
    /**
     * Bottom panel selector: the join area or the player status strip, shown one at a time.
     */
    private static final int BOTTOM_PLAYER_STATUS = 2;

    private boolean flag = false;

    /**
     * Filled only through setPresenter/setCallback; the presenter's own construction is what
     * supplies it, and most calls null-check it.
     */
    private IdiomContract.IPresenter presenter;

    /**
     * Anchor uid from the arguments, exposed to the presenter through getAnchorUid.
     */
    private String anchorUid;

    /**
     * Read before initViews runs, so initArguments must be called first.
     */
    private boolean isAnchor;

    /**
     * Inflated layout; it is also the Handler target for posted UI work and delayed refresh
     * checks.
     */
    private View rootView;

    //headViews
    private RelativeLayout rlBlackBottom;//主播背后黑色背景

    /**
     * Header container shown while preparing or playing; setGameState swaps it with flGameOver.
     */
    private LinearLayout llGameOn;//游戏进行中
    private RelativeLayout rlBottomLayout;//参赛与带参赛
    private FrameLayout flGameOver;//游戏结束
    private TextView titleText;
    private TextView gameRuleText;//游戏规则
    private TextView countDownText;

    //middleViews
    private RelativeLayout noPlayerLayout;//无人参加
    private TextView noPlayerHint;
    private WaitingSeatLayout waitingSeatLayout;
    private RelativeLayout startAnimLayout;//开始倒数动画
    private ImageView startCountDownImage;
    private TextView gameToStartText;
    private LinearLayout roundIntervalLayout;//回合间隔
    private TextView intervalHintText;
    private TextView prepareHintText;
    /**
     * Shows the current idiom and the players who have already answered correctly for the round.
     */
    private GameArenaLayout gameArenaLayout;//游戏界面

    //bottomViews
    private PlayerStatusLayout playerStatusLayout;
    private RelativeLayout joinLayout;//参赛布局
    private Button joinButton;
    private TextView anchorStartHint;
    private TextView userCoinText;
    private TextView coinChangeText;
    private TextView quitGameText;

    //endViews
    private LinearLayout failureLayout;//失败者
    private LinearLayout successLayout;//成功者
    private SimpleDraweeView successAvatar;
    private TextView successNickname;
    private TextView winCoinText;
    private TextView gameEndCountText;

    //dialogs
    private AnswerDialog answerDialog;//答题
    private AnchorChooseIdiomDialog anchorChooseDialog;//主播选词
    private CommonDialog commonDialog;//通用
    private SeatDialog seatDialog;//提示玩家等待座位
    private ResultDialog resultDialog;//答案结果
    private GameRuleDialog ruleDialog;//规则

    /**
     * Supplied from outside through setCharge; when it is null, openCharge does nothing.
     */
    private ChargeManager payManager; //支付

    //data
    private Typeface typeface;
    /**
     * Coins needed to take a seat, taken from the init snapshot; showCostDialog compares userCoin
     * to it.
     */
    private int seatCost;
    /**
     * Seat capacity from the init snapshot; onGameStart compares the player count to it to choose
     * the start text.
     */
    private int seatCount;
    /**
     * Local user's seat number. It is set whenever the user's id appears in a player list and
     * reset to 0 when the user leaves.
     */
    private int mySeatNo;
    /**
     * Current round number; it appears in hint strings and dialogs and is updated by the snapshot
     * and round events.
     */
    private int round;
    private String idiom = "";
    private String pinyin = "";
    /**
     * Locally tracked coin balance. Server values overwrite it, and local deltas adjust it (seat
     * cost, refund, reward, charge).
     */
    private int userCoin;
    /**
     * isSeated reads this set, so it decides the join button state and whether the answer dialog
     * may open.
     */
    private Set<String> seatedUserIds = new HashSet<>();//保存已参赛用户id列表
    /**
     * Player models keyed by user id, rebuilt in step with seatedUserIds by the snapshots and
     * player enter or leave events. The seat success and leave success paths change only the set.
     */
    private HashMap<String, PlayerModel> playersById = new HashMap<>();
    /**
     * Set in onPause and cleared in onResume, so a scene refresh happens only when returning from
     * a real pause.
     */
    private boolean paused = false;
    /**
     * Set when a player enters; the next showAnswerDialog then skips restoring savedAnswer and
     * clears the flag.
     */
    private boolean answerPending = false;
    /**
     * Answer text captured in onPause and restored once by the next showAnswerDialog, then reset
     * to empty.
     */
    private String savedAnswer;
    /**
     * Anchor's idiom choices captured in onPause. The next anchor dialog uses them once instead of
     * the incoming list.
     */
    private ArrayList<IdiomBean> lastSelectIdioms;
    private NetObserver netObserver;
    /**
     * Last known network type; NetObserver refreshes the scene only when it moves from NONE to a
     * connected type.
     */
    private NetType netType = NetType.NONE;
    /**
     * Only one countdown runs at a time: startCountDown cancels this timer before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Elapsed-realtime stamp of the last accepted join-button click, used for a 500 ms debounce.
     */
    private long lastClickTime;
    /**
     * Stamp of the latest connect, init or refresh event. The delayed refresh check shows its
     * dialog only if at least 3000 ms pass with no newer stamp.
     */
    private long connectTimestamp;
    /**
     * Up to five simultaneous streams on the music stream; it is released in onDestroy.
     */
    private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps the SOUND_* keys to loaded sample ids. A missing key reads as 0, which SoundPool treats
     * as no sample.
     */
    private SparseIntArray soundIds = new SparseIntArray();

    public IdiomFragment() {
        // Required empty public constructor
    }

    /**
     * Contract entry point through which the presenter hands itself to the view; the object is
     * cast to IPresenter, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object callback) {
        setCallback((IdiomContract.IPresenter) callback);
    }

    /**
     * Standard fragment factory: the values travel in the arguments bundle so they survive
     * recreation, and initArguments reads them back.
     */
    public static IdiomFragment newInstance(String anchorUid, boolean isAnchor) {
        IdiomFragment fragment = new IdiomFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ANCHOR_UID_KEY, anchorUid);
        bundle.putBoolean(IS_ANCHOR_KEY, isAnchor);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the room layout and returns it without binding views; binding waits for
     * onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qfsdk_idiom_fragment_game_room, container, false);
        // Returning true consumes every touch that reaches the root, so taps on empty areas never
        // pass to views behind the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }

    /**
     * Order matters: the receiver captures the starting network type, initArguments sets isAnchor
     * and the presenter, and initViews then uses isAnchor to pick texts and visibility.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerNetReceiver();
        initArguments();
        initViews();
    }

    /**
     * After a pause the scene may be stale, so a refresh is requested. The first resume does not
     * refresh, because paused is still false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused && presenter != null) {
            presenter.refreshScene();
        }
        paused = false;
    }

    /**
     * Saves in-progress input so a dialog rebuilt after the refresh can restore it. The dismiss
     * helpers null answerDialog and anchorChooseDialog, so only open dialogs are captured.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (answerDialog != null) {
            savedAnswer = answerDialog.getInputText();
        }
        if (anchorChooseDialog != null) {
            lastSelectIdioms = anchorChooseDialog.getIdioms();
        }
    }

    /**
     * Binds every view once and sets the role-based defaults. Coin-related texts share a font
     * loaded from the app assets; the font file must exist there or createFromAsset throws.
     */
    @Override
    protected void initViews() {
        rlBlackBottom = (RelativeLayout) rootView.findViewById(R.id.rl_black_bottom);

        llGameOn = (LinearLayout) rootView.findViewById(R.id.ll_game_on);
        rlBottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_layout);
        flGameOver = (FrameLayout) rootView.findViewById(R.id.fl_game_over);
        titleText = (TextView) rootView.findViewById(R.id.tv_head_title);
        titleText.setText(R.string.qfsdk_idiom_game_title);
        gameRuleText = (TextView) rootView.findViewById(R.id.tv_game_rule);
        countDownText = (TextView) rootView.findViewById(R.id.tv_count_down);
        countDownText.setVisibility(View.GONE);

        noPlayerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_player);
        noPlayerHint = (TextView) rootView.findViewById(R.id.tv_no_player_hint);
        // The anchor waits for players while a viewer is invited to join, so the empty-room hint
        // depends on the role.
        noPlayerHint.setText(isAnchor ? R.string.qfsdk_idiom_waiting_player_to_join : R.string.qfsdk_idiom_click_to_join_game);
        waitingSeatLayout = (WaitingSeatLayout) rootView.findViewById(R.id.rl_waiting_players);
        waitingSeatLayout.setOnSeatFullListener(this);
        waitingSeatLayout.setIsAnchorOrNot(isAnchor);
        startAnimLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_anim);
        startCountDownImage = (ImageView) rootView.findViewById(R.id.iv_start_count_down);
        gameToStartText = (TextView) rootView.findViewById(R.id.tv_game_to_start);
        roundIntervalLayout = (LinearLayout) rootView.findViewById(R.id.ll_round_interval);
        intervalHintText = (TextView) rootView.findViewById(R.id.tv_interval_hint);
        prepareHintText = (TextView) rootView.findViewById(R.id.tv_player_prepare_hint);
        gameArenaLayout = (GameArenaLayout) rootView.findViewById(R.id.ll_game_arena);

        playerStatusLayout = (PlayerStatusLayout) rootView.findViewById(R.id.ll_player_status);
        joinLayout = (RelativeLayout) rootView.findViewById(R.id.rl_join_layout);
        joinButton = (Button) rootView.findViewById(R.id.btn_join_in);
        anchorStartHint = (TextView) rootView.findViewById(R.id.tv_anchor_start_hint);
        anchorStartHint.setVisibility(View.GONE);
        userCoinText = (TextView) rootView.findViewById(R.id.tv_user_coin);
        // The coin balance is hidden for the anchor, who never pays for a seat.
        userCoinText.setVisibility(isAnchor ? View.GONE : View.VISIBLE);
        coinChangeText = (TextView) rootView.findViewById(R.id.tv_coin_change);
        quitGameText = (TextView)rootView.findViewById(R.id.tv_quit_game);

        //设置自定义字体
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/MFLiHei-Regular.ttf");
        joinButton.setTypeface(typeface);
        userCoinText.setTypeface(typeface);
        coinChangeText.setTypeface(typeface);

        failureLayout = (LinearLayout) rootView.findViewById(R.id.ll_failure);
        successLayout = (LinearLayout) rootView.findViewById(R.id.ll_success);
        successAvatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_success_avatar);
        successNickname = (TextView) rootView.findViewById(R.id.tv_success_nickname);
        winCoinText = (TextView) rootView.findViewById(R.id.tv_win_coin);
        gameEndCountText = (TextView) rootView.findViewById(R.id.tv_game_end_count);

        gameRuleText.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        userCoinText.setOnClickListener(this);
        quitGameText.setOnClickListener(this);
    }

    /**
     * Reads role data, wires the presenter and dispatcher, and preloads the sounds. Sample loading
     * is asynchronous, so an early playSound can return 0 until loading finishes.
     */
    @Override
    protected void initArguments() {
        anchorUid = getArguments().getString(ANCHOR_UID_KEY);
        isAnchor = getArguments().getBoolean(IS_ANCHOR_KEY);
        LogUtils.info(TAG, "sys337 SOCKET -- initData -- mAnchorUid = " + anchorUid + "; mIsAnchor = " + isAnchor);

        // The new presenter is not kept here. presenter.start() on the next line relies on the
        // field having been set through setPresenter during this construction.
        new IdiomPresenter(this, new IdiomRepository());
        presenter.start();
        // Registers this view to receive dispatched socket messages; cleanup releases the
        // dispatcher.
        MessageDispatcher.getInstance().register(this);
        // Each load passes a different priority argument (1 to 5); the returned sample ids are
        // stored by sound key.
        if (getActivity() != null) {
            soundIds.put(SOUND_COUNT_DOWN_3_2, soundPool.load(getActivity(), R.raw.qfsdk_idiom_countdown_3_2, 1));
            soundIds.put(SOUND_COUNT_DOWN_1, soundPool.load(getActivity(), R.raw.qfsdk_idiom_countdown_1, 2));
            soundIds.put(SOUND_ANSWER_RIGHT, soundPool.load(getActivity(), R.raw.qfsdk_idiom_answer_right, 3));
            soundIds.put(SOUND_ANSWER_WRONG, soundPool.load(getActivity(), R.raw.qfsdk_idiom_answer_wrong, 4));
            soundIds.put(SOUND_HAPPY_SUCCESS, soundPool.load(getActivity(), R.raw.qfsdk_idiom_happy_success, 5));
        }
    }

    /**
     * Scales playback to the user's media volume. For example, current volume 6 of a max of 15
     * gives 0.4 for both channels. Loop 0 plays once and loop 1 plays twice.
     */
    private void playSound(int sound, int loop) {
        LogUtils.d(TAG, "sys337 ----playSound---- sound = " + sound + "; threadId = " + Thread.currentThread().getId());
        if (getActivity() != null) {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float volume = volumeCurrent / audioMaxVolume;

            // SoundPool.play returns a stream id, or 0 when the sample is not ready or unknown;
            // the result is only logged.
            int result = soundPool.play(soundIds.get(sound), volume, volume, 1, loop, 1f);
            LogUtils.d(TAG, "sys337 playSound　=========> result = " + result);
        }
    }

    /**
     * Incoming socket payloads are forwarded unchanged to the dispatcher, which routes them to the
     * registered listeners.
     */
    @Override
    public void dispatchEvent(Object message) {
        LogUtils.info(TAG, "sys337 SOCKET -- processRc -- rc = " + message);
        MessageDispatcher.getInstance().dispatch(message);
    }

    /**
     * Balance push from outside; the long is narrowed to int and the label is redrawn.
     */
    @Override
    public void onTick2(long coin) {
        userCoin = (int) coin;
        showUserCoin(userCoin);
    }

    /**
     * Formats the coin label; it is skipped when detached, because getString needs an attached
     * fragment.
     */
    private void showUserCoin(int coin) {
        if (getActivity() != null) {
            userCoinText.setText(String.format(getString(R.string.qfsdk_idiom_user_coin), coin));
        }
    }

    /**
     * Socket state hook. Status 1 starts the delayed refresh-dialog check, status 2 refreshes the
     * scene at once, and other values only update the stamp. Stamping first means a later event
     * inside 3000 ms suppresses the dialog.
     */
    public void handleSocketEvent(int status) {
        connectTimestamp = System.currentTimeMillis();
        LogUtils.d(TAG, "sys337 REFRESH handleSocketEvent status=" + status + "; mConnectTimestamp=" + connectTimestamp);
        switch (status) {
            case 1:
                toastRefreshDialog();
                break;
            case 2:
                if (presenter != null) {
                    presenter.refreshScene();
                }
                break;
        }
    }

    public void setCallback(IdiomContract.IPresenter callback) {
        this.presenter = callback;
    }

    @Override
    public String getAnchorUid() {
        return anchorUid;
    }

    @Override
    public int getMySeatNo() {
        return mySeatNo;
    }

    /**
     * Rebuilds the whole screen from a server snapshot. It does this on first entry and after
     * every refresh, resetting seats, players and round data, then picking header, content,
     * countdown and dialogs from the game status and round status.
     */
    @Override
    public void initGameRoom(InitSceneModel model) {
        // Counts as a successful connect, so a pending refresh-dialog check that runs within 3000
        // ms stays quiet.
        connectTimestamp = System.currentTimeMillis();
        LogUtils.d(TAG, "sys337 initGameRoom Success!-- mConnectTimestamp=" + connectTimestamp);
        if (model != null && getActivity() != null) {
            showUserCoin(model.getCurrentCoin());
            userCoin = model.getCurrentCoin();
            seatCost = model.getSeatCost();
            seatCount = model.getSeatCount();

            GameSceneModel gameSceneModel = null;
            // Defaults used when the snapshot has no scene: status 1 (prepare) and roundStatus 1.
            // So status 2 or 3 can only be reached with a non-null gameSceneModel, which the later
            // branches rely on.
            int status = 1;
            int countDown = 0;
            int roundStatus = 1;

            ArrayList<IdiomBean> beanList = new ArrayList<>();
            CurrentStatusModel currentStatus = null;
            int haveWinner = 0;
            PlayerModel winnerPlayer = null;
            int winCoin = 0;
            int passNum = 0;

            if (model.getScene() != null) {
                gameSceneModel = model.getScene();
                LogUtils.d(TAG, "sys337 initGameRoom --sceneModel=" + gameSceneModel.toString());

                currentStatus = model.getCurrentStatus();
                // A zero status from the server is treated as 1, the same as an absent scene.
                status = gameSceneModel.getStatus() != 0 ? gameSceneModel.getStatus() : 1;
                countDown = gameSceneModel.getCountDown();
                roundStatus = gameSceneModel.getRoundStatus() != 0 ? gameSceneModel.getRoundStatus() : 1;
                // Idiom choices are carried only while the anchor is selecting (ifSelecting == 1);
                // otherwise the list stays empty.
                if (currentStatus != null && currentStatus.getIfSelecting() == 1) {
                    beanList = currentStatus.getSelectIdioms();
                }
                if (currentStatus != null && currentStatus.getWinnerResult() != null) {
                    haveWinner = currentStatus.getWinnerResult().getHaveWinner();
                    winnerPlayer = currentStatus.getWinnerResult().getPlayer();
                    winCoin = currentStatus.getWinnerResult().getCoin();
                }

                round = gameSceneModel.getRound();
                idiom = gameSceneModel.getIdiom();
                pinyin = gameSceneModel.getPinyin();

                // Both collections are rebuilt from scratch so players who left since the last
                // snapshot disappear.
                seatedUserIds.clear();
                playersById.clear();
                if (gameSceneModel.getPlayers() != null) {
                    for (int i = 0; i < gameSceneModel.getPlayers().size(); i++) {
                        seatedUserIds.add(gameSceneModel.getPlayers().get(i).getUserId());
                        playersById.put(gameSceneModel.getPlayers().get(i).getUserId(), gameSceneModel.getPlayers().get(i));
                        // Assumes the user id from UserInfoManager is non-null, since equals is
                        // called on it.
                        if (UserInfoManager.getInstance().getUserId().equals(gameSceneModel.getPlayers().get(i).getUserId())) {
                            mySeatNo = gameSceneModel.getPlayers().get(i).getSeatNo();
                        }
                        // passNum counts players with ifOut == 0. For example, a snapshot with
                        // players ifOut 0, 1, 0 gives passNum 2 for the round-interval hint.
                        if (gameSceneModel.getPlayers().get(i).getIfOut() == 0) {
                            passNum++;
                        }
                    }
                }
            }

            // Runs after seatedUserIds is rebuilt so the button reflects whether this user is
            // seated.
            updateJoinButton();

            LogUtils.info(TAG, "sys337 initGameRoom status = " + status + "; mRound = " + round + "; countdown = " + countDown + "; roundStatus = " + roundStatus + "; passNum = " + passNum);
            // Game status 1 is prepare, 2 is in progress, 3 is finished and 4 is cancelled. Inside
            // status 2, roundStatus selects the phase: 4 for pre-question, 3 for turn change, 2
            // for anchor selecting and 1 for answering.
            switch (status) {
                case 1:
                    LogUtils.info(TAG, "sys337 ----------GameStatus.PREPARATION-----------");
                    setGameState(STATE_GAME_PREPARE);
                    // An empty or missing player list shows the no-player panel; otherwise the
                    // waiting seats are filled from the snapshot.
                    if (gameSceneModel == null || gameSceneModel.getPlayers() == null || gameSceneModel.getPlayers().size() == 0) {
                        setMainContent(CONTENT_NO_PLAYER);
                    } else {
                        setMainContent(CONTENT_WAITING_PLAYERS);
                        waitingSeatLayout.setPlayers(gameSceneModel.getPlayers());
                    }
                    break;
                // Header and player strip come first; setMainContent below then decides the bottom
                // panel, overriding the one setGameState chose.
                case 2:
                    LogUtils.info(TAG, "sys337 ----------GameStatus.START-----------");
                    setGameState(STATE_GAME_ON);

                    playerStatusLayout.setPlayers(gameSceneModel.getPlayers(), roundStatus);

                    // countDown is in seconds and is converted to milliseconds for the timer.
                    if (roundStatus == 4) {
                        setMainContent(CONTENT_ROUND_INTERVAL);
                        startCountDown(countDown * 1000, CountDownType.START);
                        showRoundHint(4, 0);
                    } else if (roundStatus == 3) {
                        setMainContent(CONTENT_ROUND_INTERVAL);
                        startCountDown(countDown * 1000, CountDownType.TURN_CHANGE);
                        showRoundHint(3, passNum);
                    } else if (roundStatus == 2) {
                        setMainContent(CONTENT_SELECTING);
                        startCountDown(countDown * 1000, CountDownType.SELECTING);
                        showRoundHint(2, 0);
                        // Only the anchor, and only while selection is still open, gets the choice
                        // dialog; viewers see the selecting hint alone.
                        if (isAnchor && currentStatus != null && currentStatus.getIfSelecting() == 1) {
                            showAnchorChooseDialog(round, countDown, beanList);
                        }
                    } else if (roundStatus == 1) {
                        setMainContent(CONTENT_GAME_ARENA);
                        startCountDown(countDown * 1000, CountDownType.ANSWERING);
                        gameArenaLayout.showIdiom(idiom, pinyin, round);
                        gameArenaLayout.setCorrectPlayers(gameSceneModel.getPlayers());
                        // The answer dialog reopens only for a seated viewer who still has an
                        // answer pending (ifAnswering == 1).
                        if (!isAnchor && isSeated() && currentStatus != null && currentStatus.getIfAnswering() == 1) {
                            showAnswerDialog(idiom, pinyin, countDown);
                        }
                    }
                    break;
                // Finish state: any open dialog and timer are cleared before the result panel is
                // filled, then a new END countdown starts. Execution then falls into case 4, which
                // only logs.
                case 3:
                    LogUtils.info(TAG, "sys337 ----------GameStatus.FINISH-----------");
                    setGameState(STATE_GAME_OVER);
                    dismissAllDialogs();
                    cancelCountDown();

                    // A winner panel needs both the flag and a player model; anything else shows
                    // the failure panel.
                    if (haveWinner == 1 && winnerPlayer != null) {//winnerResult不为空,胜利
                        failureLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);

                        //填充人物信息
                        if(winnerPlayer.getAvatar() !=null){
                            successAvatar.setImageURI(Uri.parse(winnerPlayer.getAvatar()));
                        }

                        // The avatar is drawn as a circle by setting rounding params on the drawee
                        // hierarchy.
                        RoundingParams roundingParams = RoundingParams.asCircle();
                        roundingParams.setRoundAsCircle(true);
                        successAvatar.getHierarchy().setRoundingParams(roundingParams);

                        successNickname.setText(winnerPlayer.getNickname());

                        if (getActivity() != null) {
                            // Text is "+ ", the amount and a three-character suffix. With winCoin
                            // 50 the text is "+ 50 " plus the suffix (length 7), and spans 2 to
                            // length-3 = 4 cover exactly "50".
                            SpannableStringBuilder spannableText = new SpannableStringBuilder();
                            spannableText.append("+ " + winCoin + " 帆币");
                            spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources()
                                            .getColor(R.color.qfsdk_idiom_game_over_win_coin)),
                                    2, spannableText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dipToPx(getActivity(), 20)),
                                    2, spannableText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            winCoinText.setText(spannableText);
                        }
                    } else {
                        failureLayout.setVisibility(View.VISIBLE);
                        successLayout.setVisibility(View.GONE);
                    }

                    // The post-game countdown uses the server's remaining seconds here, while
                    // onGameOver uses a fixed 15 s.
                    startCountDown(countDown * 1000, CountDownType.END);
                    // fall through
                case 4:
                    LogUtils.info(TAG, "sys337 ----------GameStatus.CANCEL-----------");
                    break;
            }
        }
    }

    /**
     * 座位状态更新
     */
    @Override
    public void updateGamePlayers(GamePlayersModel model) {

        // Snapshot of seats at a turn change: it rebuilds the player collections and tells this
        // user whether they survived. It always enters the round-interval display with a 3 s
        // countdown.
        LogUtils.info(TAG, "sys337 updateGamePlayers ---");

        if (model != null) {
            seatedUserIds.clear();
            playersById.clear();
            int passNum = 0;
            if (model.getPlayers() != null) {
                int size = model.getPlayers().size();
                for (int i = 0; i < size; i++) {
                    seatedUserIds.add(model.getPlayers().get(i).getUserId());
                    playersById.put(model.getPlayers().get(i).getUserId(), model.getPlayers().get(i));
                    if (UserInfoManager.getInstance().getUserId().equals(model.getPlayers().get(i).getUserId())) {
                        mySeatNo = model.getPlayers().get(i).getSeatNo();
                    }
                    // For the local user, ifOut == 0 shows the seat dialog with status 1.
                    // Otherwise ifCurrentOut == 1 shows it with status 2, and a player out in an
                    // earlier round gets no dialog.
                    if (UserInfoManager.getInstance().getUserId().equals(model.getPlayers().get(i).getUserId())) {
                        if (model.getPlayers().get(i).getIfOut() == 0) {
                            showWaitingSeatDialog(1);
                        } else if (model.getPlayers().get(i).getIfCurrentOut() == 1) {
                            showWaitingSeatDialog(2);
                        }
                    }
                    // Same counting as in initGameRoom: survivors are players with ifOut == 0.
                    if (model.getPlayers().get(i).getIfOut() == 0) {
                        passNum++;
                    }
                }
            }

            // Status 3 is passed so the strip renders the turn-change phase; the middle content
            // itself is not switched here.
            playerStatusLayout.setPlayers(model.getPlayers(), 3);
            showRoundHint(3, passNum);
            // Fixed 3000 ms, giving the interval hint three seconds on screen.
            startCountDown(3000, CountDownType.TURN_CHANGE);

        }
    }

    /**
     * Switches the header between in-game and game-over and hides the dark backing and rule link
     * at game over. The state value is then reused as a bottom-panel type, so game over hides both
     * bottom panels.
     */
    private void setGameState(int type) {
        LogUtils.info(TAG, "sys337 setGameOnOrEnd !! type = " + type);
        if (type == STATE_GAME_PREPARE || type == STATE_GAME_ON) {
            //展示上部分的游戏中头部
            llGameOn.setVisibility(View.VISIBLE);
            rlBottomLayout.setVisibility(View.VISIBLE);
            //隐藏游戏结束头部
            flGameOver.setVisibility(View.GONE);
            rlBlackBottom.setVisibility(View.VISIBLE);
            titleText.setText(R.string.qfsdk_idiom_game_title);
            gameRuleText.setVisibility(View.VISIBLE);

        } else {
            //隐藏上部分的游戏中头部
            llGameOn.setVisibility(View.GONE);
            rlBottomLayout.setVisibility(View.GONE);
            //展示游戏结束头部
            flGameOver.setVisibility(View.VISIBLE);
            rlBlackBottom.setVisibility(View.GONE);
            titleText.setText(R.string.qfsdk_idiom_game_over);
            gameRuleText.setVisibility(View.GONE);
        }

        // Callers that follow with setMainContent override this bottom-panel choice.
        updateBottomPanels(type);
    }

    /**
     * Shows exactly one middle panel, then picks the bottom panel: join area for the no-player and
     * waiting screens, player strip for every other content.
     */
    private void setMainContent(int type) {
        LogUtils.info(TAG, "sys337 setMainContent  type = " + type);
        //游戏中间部分显示
        noPlayerLayout.setVisibility(type == CONTENT_NO_PLAYER ? View.VISIBLE : View.GONE);
        waitingSeatLayout.setVisibility(type == CONTENT_WAITING_PLAYERS ? View.VISIBLE : View.GONE);
        // Selecting and round interval share one layout; showRoundHint sets its text per phase.
        roundIntervalLayout.setVisibility(type == CONTENT_ROUND_INTERVAL || type == CONTENT_SELECTING ? View.VISIBLE : View.GONE);
        gameArenaLayout.setVisibility(type == CONTENT_GAME_ARENA ? View.VISIBLE : View.GONE);
        //根据类型来判断首页底部是否显示
        updateBottomPanels(type == CONTENT_NO_PLAYER || type == CONTENT_WAITING_PLAYERS ? BOTTOM_JOIN : BOTTOM_PLAYER_STATUS);
    }

    /**
     * 控制底部主播或者参赛按钮、游戏玩家等面板的显示与隐藏
     */
    private void updateBottomPanels(int type) {
        //底部主播或者参赛
        joinLayout.setVisibility(type == BOTTOM_JOIN ? View.VISIBLE : View.GONE);
        //游戏玩家状态
        playerStatusLayout.setVisibility(type == BOTTOM_PLAYER_STATUS ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the interval text for round status 3, 2 or 4; other values leave the text unchanged.
     * The prepare hint is shown only to viewers during selecting and pre-question, and hidden at
     * turn change.
     */
    private void showRoundHint(int roundStatus, int passNum) {//提示本轮开始的滑杆
        if (getActivity() != null) {
            if (roundStatus == 3) {
                SpannableStringBuilder spannableText = new SpannableStringBuilder();
                spannableText.append("本轮有" + passNum + "个玩家接龙成功\n进入下一轮...");
                // The span covers only index 3, right after the three-character prefix, which is
                // the first digit of the count. For example passNum 5 colours "5".
                spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources()
                                .getColor(R.color.qfsdk_idiom_game_over_win_coin)),
                        3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                intervalHintText.setText(spannableText);
                prepareHintText.setVisibility(View.GONE);
            } else if (roundStatus == 2) {//选词中
                if (isAnchor) {
                    intervalHintText.setText(String.format(getString(R.string.qfsdk_idiom_round_anchor_please_select), round));
                } else {
                    intervalHintText.setText(String.format(getString(R.string.qfsdk_idiom_round_selecting_hint), round));
                }
                // Viewers get the extra prepare hint; the anchor, who is choosing, does not.
                prepareHintText.setVisibility(isAnchor ? View.GONE : View.VISIBLE);
            } else if (roundStatus == 4) {//答题准备中
                // Round status 4 is the pause before the system posts the first idiom; its text
                // has no round number.
                intervalHintText.setText(R.string.qfsdk_idiom_round_system_question_hint);
                prepareHintText.setVisibility(isAnchor ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The anchor always sees the start-game button, with no quit link. A viewer sees joined or
     * join styling, with the quit link shown only while seated.
     */
    private void updateJoinButton() {
        if (getActivity() != null) {
            if (isAnchor) {
                joinButton.setText(R.string.qfsdk_idiom_start);
                joinButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.qfsdk_base_white));
                joinButton.setBackgroundResource(R.drawable.qfsdk_idiom_shape_btn_red_round_corner);

                quitGameText.setVisibility(View.GONE);
            } else {
                // isSeated is evaluated once per property; all four reads see the same set, so
                // they agree.
                joinButton.setText(isSeated() ? R.string.qfsdk_idiom_is_joined : R.string.qfsdk_idiom_join);
                joinButton.setTextColor(ContextCompat.getColor(getActivity(), isSeated() ? R.color.qfsdk_idiom_btn_dark_text : R.color.qfsdk_base_white));
                joinButton.setBackgroundResource(isSeated() ? R.drawable.qfsdk_idiom_shape_btn_dark_round_corner : R.drawable.qfsdk_idiom_shape_btn_red_round_corner);

                quitGameText.setVisibility(isSeated() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Server confirmed the seat. The user is marked seated before the null check, so the button
     * flips even without a model; the coin change animation runs in both cases.
     */
    @Override
    public void getSeatSuccess(GetSeatModel getSeatModel) {
        //加入赛局成功
        seatedUserIds.add(UserInfoManager.getInstance().getUserId());
        updateJoinButton();

        // handled tells showCostCoin whether userCoin already holds the server balance or must be
        // reduced locally.
        boolean handled = false;
        if (getSeatModel != null) {
            LogUtils.info(TAG, "sys337 getSeatSuccess getSeatModel=" + getSeatModel.toString());
            waitingSeatLayout.addPlayer(getSeatModel.getPlayer());
            userCoin = getSeatModel.getCurrentCoin();
            handled = true;
        }
        // With a model the label shows the server balance; without one, 10 is subtracted locally.
        // For example, a balance of 30 with a null model shows 20.
        showCostCoin(handled);
    }

    /**
     * Mirror of getSeatSuccess for leaving: unmark, redraw the button, drop this user from the
     * waiting seats and show the +10 animation.
     */
    @Override
    public void leaveSeatSuccess(LeaveSeatModel model) {
        seatedUserIds.remove(UserInfoManager.getInstance().getUserId());
        updateJoinButton();

        boolean handled = false;
        if (model != null) {
            LogUtils.info(TAG, "sys337 getSeatSuccess getSeatModel=" + model.toString());
            // Uses the stored mySeatNo, which is still the old seat because only onPlayerLeaveGame
            // resets it.
            waitingSeatLayout.removePlayer(mySeatNo, UserInfoManager.getInstance().getUserId());
            userCoin = model.getCurrentCoin();
            handled = true;
        }
        // With a null model, 10 is added locally, as in showCostCoin.
        showGainCoin(handled);
    }

    /**
     * Nulling the field lets onPause and showAnswerDialog tell an open dialog from a closed one.
     */
    @Override
    public void dismissAnswerDialog() {
        if (answerDialog != null) {
            answerDialog.dismissDialog();
            answerDialog = null;
        }
    }

    /**
     * Also nulled, so lastSelectIdioms is saved only while the anchor dialog is open.
     */
    @Override
    public void dismissAnchorDialog() {
        if (anchorChooseDialog != null) {
            anchorChooseDialog.dismiss();
            anchorChooseDialog = null;
        }
    }

    /**
     * These helpers close but keep the reference; each show method builds a fresh instance after
     * calling them.
     */
    private void dismissCommonDialog() {
        if (commonDialog != null) {
            commonDialog.dismissDialog();
        }
    }

    private void dismissSeatDialog() {
        if (seatDialog != null) {
            seatDialog.dismissDialog();
        }
    }

    private void dismissResultDialog() {
        if (resultDialog != null) {
            resultDialog.dismissDialog();
        }
    }

    private void dismissRuleDialog() {
        if (ruleDialog != null) {
            ruleDialog.dismiss();
        }
    }

    /**
     * Shows a fading "-10" over the coin label and hides it after 1500 ms, matching the length of
     * the alpha animation resource.
     */
    private void showCostCoin(boolean handled) {
        if (getActivity() != null) {
            if (!handled) {
                userCoin -= 10;
            }
            showUserCoin(userCoin);

            coinChangeText.setVisibility(View.VISIBLE);
            coinChangeText.setText("-10");
            Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.qfsdk_idiom_cost_coin_disappear);
            coinChangeText.startAnimation(alphaAnimation);
            coinChangeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coinChangeText.setVisibility(View.GONE);
                }
            }, 1500);
        }
    }

    /**
     * Same fade as showCostCoin with "+10". It also reapplies the shared font, which initViews
     * already set on this label.
     */
    private void showGainCoin(boolean handled) {
        if (getActivity() != null) {
            if (!handled) {
                userCoin += 10;
            }
            showUserCoin(userCoin);

            coinChangeText.setVisibility(View.VISIBLE);
            coinChangeText.setText("+10");
            coinChangeText.setTypeface(typeface);
            Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.qfsdk_idiom_cost_coin_disappear);
            coinChangeText.startAnimation(alphaAnimation);
            coinChangeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coinChangeText.setVisibility(View.GONE);
                }
            }, 1500);
        }
    }

    /**
     * Short toast for presenter messages; it is skipped when detached.
     */
    @Override
    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 连接3秒内未恢复时弹出刷新弹窗
     */
    @Override
    public void toastRefreshDialog() {
        // Checks now and again 3000 ms later. The dialog appears only if no connect, init or
        // socket event has restamped connectTimestamp in between. For example, a disconnect at t=0
        // with init at t=1000 gives a delta of 2000 and no dialog.
        LogUtils.d(TAG, "sys337 toastRefreshDialog 1111-- mConnectTimestamp=" + connectTimestamp + "; deltaTime=" + (System.currentTimeMillis() - connectTimestamp));
        if (getActivity() != null && rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "sys337 toastRefreshDialog 2222-- mConnectTimestamp=" + connectTimestamp + "; deltaTime=" + (System.currentTimeMillis() - connectTimestamp));
                    if (System.currentTimeMillis() - connectTimestamp >= 3000) {
                        showRefreshDialog();
                        // Restamping after showing means a second pending check from the same
                        // burst sees a small delta and stays quiet.
                        connectTimestamp = System.currentTimeMillis();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Flashes a message on the bottom hint and hides it again after 1800 ms.
     */
    @Override
    public void showAnchorStartHint(String message) {
        anchorStartHint.setVisibility(View.VISIBLE);
        anchorStartHint.setText(message);
        anchorStartHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorStartHint.setVisibility(View.GONE);
            }
        }, 1800);
    }

    /**
     * Refresh prompt: the left button is a no-op and the right button closes it and requests a
     * scene refresh.
     */
    private void showRefreshDialog() {
        if (getActivity() != null) {
            LogUtils.d(TAG, "sys337 showRefreshDialog-- mConnectTimestamp=" + connectTimestamp);
            dismissCommonDialog();
            commonDialog = new CommonDialog(getActivity(),
                    R.string.qfsdk_idiom_dialog_refresh_fail_hint, R.string.qfsdk_idiom_dialog_refresh, 2);
            commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    commonDialog.dismissDialog();
                    if (presenter != null) {
                        presenter.refreshScene();
                    }
                }
            });
            commonDialog.showDialog();
        }
    }

    /**
     * Called by the waiting layout when its last seat empties.
     */
    @Override
    public void onSeatEmpty() {
        LogUtils.info(TAG, "sys337 onSeatEmpty --");
        //退出游戏，显示‘无人参赛’
        setMainContent(CONTENT_NO_PLAYER);
    }

    /**
     * Called by the waiting layout when every seat is taken; it only changes the start text.
     */
    @Override
    public void onSeatFull() {
        gameToStartText.setText(R.string.qfsdk_idiom_seat_full_game_start);
    }

    /**
     * 开始游戏动画提示
     */
    private void showStartGameAnim(final int countDown) {
        LogUtils.info(TAG, "sys337 showStartGameAnim--");
        // Plays the 3-2-1 intro for 3000 ms, then hands the remaining countDown seconds to
        // showUserWaitSystem. The quit link is hidden because a seat can no longer be left.
        if (getActivity() != null) {
            quitGameText.setVisibility(View.GONE);

            // Resetting the background each time gives a fresh AnimationDrawable, so the cast
            // below is valid for that resource.
            startAnimLayout.setBackgroundResource(R.drawable.qfsdk_idiom_animlist_start_bg);
            startAnimLayout.setVisibility(View.VISIBLE);
            AnimationDrawable rocketAnimation = (AnimationDrawable) startAnimLayout.getBackground();
            rocketAnimation.setCallback(startAnimLayout);
            rocketAnimation.setVisible(true, true);
            rocketAnimation.start();

            //321开始倒计时动画
            startCountDownImage.setImageResource(R.drawable.qfsdk_idiom_animlist_start_count_down);
            startCountDownImage.setVisibility(View.VISIBLE);
            // Setting the callback and visibility before start() makes the frame animation run
            // even when the view was just made visible.
            AnimationDrawable countDownAnim = ((AnimationDrawable) startCountDownImage.getDrawable());
            countDownAnim.setCallback(startCountDownImage);
            countDownAnim.setVisible(true, true);
            countDownAnim.start();

            // After 3 s both animated views are hidden. With countDown 10 the wait countdown
            // becomes 7 s; with countDown below 3 the value is negative and startCountDown shows
            // nothing.
            startCountDownImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimLayout.clearAnimation();
                    startAnimLayout.setVisibility(View.GONE);

                    startCountDownImage.clearAnimation();
                    startCountDownImage.setVisibility(View.GONE);

                    showUserWaitSystem(countDown - 3);
                }
            }, 3000);
            // Sound is for viewers only. The 3-2 clip loops once (plays twice), then the 1 clip
            // starts at 2000 ms to line up with the last frame.
            if (!isAnchor) {
                LogUtils.info(TAG, "sys337 playSound SOUND_COUNT_DOWN_3_2 --");
                playSound(SOUND_COUNT_DOWN_3_2, 1);
                startCountDownImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.info(TAG, "sys337 playSound SOUND_COUNT_DOWN_1 --");
                        playSound(SOUND_COUNT_DOWN_1, 0);
                    }
                }, 2000);
            }
        }
    }

    //3s动画后等待系统出题，用剩余的countDown值倒计时提示
    private void showUserWaitSystem(int newCountDown) {
        LogUtils.info(TAG, "sys337 showUserWaitSystem--");
        // Round status 4 layout: the pre-question hint and the player strip, seeded from the
        // waiting seats.
        startCountDown(newCountDown * 1000, CountDownType.START);
        setMainContent(CONTENT_ROUND_INTERVAL);
        showRoundHint(4, 0);
        // The waiting layout is the only source of players at this point, since no snapshot has
        // arrived since the game started.
        playerStatusLayout.setPlayers(waitingSeatLayout.getPlayers(), 4);
    }

    /**
     * 启动倒计时
     */
    public void startCountDown(final long leftTime, final CountDownType type) {
        LogUtils.d(TAG, "sys337 startCountDown: leftTime = " + leftTime + "; CountDownType = " + type + "; round = " + round);
        // Negative durations are ignored. The initial label is posted, so when called on the UI
        // thread it runs after the cancelCountDown below has hidden both labels, and it shows the
        // right one again.
        if (leftTime >= 0 && getActivity() != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (type == CountDownType.END) {
                            gameEndCountText.setVisibility(View.VISIBLE);
                            gameEndCountText.setText(String.format(getActivity().getString(R.string.qfsdk_idiom_game_end_count_down), leftTime / 1000));
                        } else {
                            countDownText.setVisibility(View.VISIBLE);
                            countDownText.setText(String.format(getActivity().getString(R.string.qfsdk_idiom_count_down_sec), leftTime / 1000));
                        }
                    }
                }
            });

            // Replaces any running countdown; only the newest type and duration drive the labels.
            cancelCountDown();
            // Ticks every 500 ms so the shown second stays close to real time. The label shows
            // millisUntilFinished/1000 + 1; for 15000 ms the first tick near 14999 shows 15, and
            // the last tick under 1000 shows 1.
            countDownTimer = new CountDownTimer(leftTime, 500) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Ticks are posted to the root view so label writes happen on the UI thread. A
                    // detached fragment stops the timer instead.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                cancelCountDown();
                            } else if (getActivity() != null) {
                                if (type == CountDownType.END) {
                                    gameEndCountText.setText(String.format(getActivity().getString(R.string.qfsdk_idiom_game_end_count_down), (millisUntilFinished / 1000 + 1)));
                                } else {
                                    countDownText.setText(String.format(getActivity().getString(R.string.qfsdk_idiom_count_down_sec), (millisUntilFinished / 1000 + 1)));
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Hides both labels at zero; the timer object is kept until the next
                    // startCountDown replaces it.
                    cancelCountDown();

                    // Reaching zero with no network suggests the next server event will not
                    // arrive, so the user is told.
                    if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE)
                        Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Stops the timer and hides both countdown labels; it is safe to call when no timer exists.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownText.setVisibility(View.GONE);
        gameEndCountText.setVisibility(View.GONE);
    }

    /**
     * Injects the charge manager used by openCharge.
     */
    public void setCharge(ChargeManager manager) {
        payManager = manager;
    }

    /**
     * True only when the current user's id is in seatedUserIds; a server snapshot, a seat success
     * or leave success, or a player event updates it.
     */
    private boolean isSeated() {
        return (seatedUserIds != null && seatedUserIds.contains(UserInfoManager.getInstance().getUserId()));
    }

    /**
     * Sound samples are released after cleanup; playSound must not run after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanup();
        soundPool.release();
    }

    /**
     * Tears down in order: dispatcher, network receiver (only while attached), presenter, then
     * resets the views through clearGame.
     */
    public void cleanup() {
        MessageDispatcher.getInstance().release();
        if (netObserver != null && getActivity() != null) {
            getActivity().unregisterReceiver(netObserver);
            netObserver = null;
        }
        if (presenter != null) {
            presenter.destroy();
        }
        // clearGame also hides dialogs so none outlive the fragment.
        clearGame();
    }

    /**
     * Routes the four clickable views. Each early return calls the trace exit so it stays paired
     * with the enter call.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_game_rule) {
            showRuleDialog();
        } else if (id == R.id.btn_join_in) {
            // Drops join clicks closer than 500 ms apart; elapsedRealtime is used because it
            // cannot jump with clock changes.
            if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // Login is checked before any role-specific action.
            if (!UserInfoManager.getInstance().isLogin()) {
                showLoginDialog();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // The anchor's button starts the game, and only with a network; a viewer goes through
            // the paid seat confirmation.
            if (isAnchor) {
                if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
                    Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (presenter != null) {
                    presenter.startGame();
                }
            } else {
                showCostDialog();
            }
        } else if (id == R.id.tv_user_coin) {
            // Opening the charge flow also requires login.
            if (!UserInfoManager.getInstance().isLogin()) {
                showLoginDialog();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            openCharge();
        } else if (id == R.id.tv_quit_game) {
            showQuitDialog();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Seat purchase confirmation. Continue checks the network, then the balance: with userCoin 5
     * and seatCost 10 the lack-money dialog opens, while with 10 and 10 the seat is requested.
     */
    private void showCostDialog() {
        if (getActivity() != null) {
            // commonDialog is a single slot shared by the login, cost, lack-money, quit and
            // refresh dialogs; any open one is closed first.
            dismissCommonDialog();
            commonDialog = new CommonDialog(getActivity(), R.string.qfsdk_idiom_dialog_cost_money_hint,
                    R.string.qfsdk_idiom_dialog_cancel, R.string.qfsdk_idiom_dialog_continue, 0);
            commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    commonDialog.dismissDialog();
                }

                @Override
                public void onRightClick() {
                    commonDialog.dismissDialog();
                    if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
                        Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    } else {
                        if (userCoin < seatCost) {
                            showLackMoneyDialog();
                        } else {
                            if (presenter != null) {
                                presenter.getSeat();
                            }
                        }
                    }
                }
            });
            commonDialog.showDialog();
        }
    }

    /**
     * Offers charging when the balance is below the seat cost; charging needs a network.
     */
    private void showLackMoneyDialog() {
        if (getActivity() != null) {
            dismissCommonDialog();
            commonDialog = new CommonDialog(getActivity(), R.string.qfsdk_idiom_dialog_lack_money_hint,
                    R.string.qfsdk_idiom_dialog_cancel, R.string.qfsdk_idiom_dialog_go_charge, 0);
            commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    commonDialog.dismissDialog();
                }

                @Override
                public void onRightClick() {
                    commonDialog.dismissDialog();
                    if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
                        Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    } else {
                        openCharge();
                    }
                }
            });
            commonDialog.showDialog();
        }
    }

    /**
     * Confirms leaving the seat; the presenter request is sent only with a network, and
     * leaveSeatSuccess applies the result.
     */
    private void showQuitDialog() {
        if (getActivity() != null) {
            dismissCommonDialog();
            commonDialog = new CommonDialog(getActivity(), R.string.qfsdk_idiom_dialog_quit_hint,
                    R.string.qfsdk_idiom_dialog_cancel, R.string.qfsdk_idiom_dialog_quit, 0);
            commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    commonDialog.dismissDialog();
                }

                @Override
                public void onRightClick() {
                    commonDialog.dismissDialog();
                    if (getActivity() != null && NetUtils.getNetType(getActivity()) == NetType.NONE) {
                        Toast.makeText(getActivity(), R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    } else {
                        if (presenter != null) {
                            presenter.leaveSeat();
                        }
                    }
                }
            });
            commonDialog.showDialog();
        }
    }

    /**
     * Builds a fresh answer dialog. Give up tells the presenter and closes it, while submit leaves
     * it open until the answer or skip event closes it.
     */
    private void showAnswerDialog(String idiom, String pinyin, int countDown) {
        LogUtils.d(TAG, "sys337 showPlayerAnswerDialog idiom = " + idiom + "; pinyin = " + pinyin + "; round = " + round);
        if (getActivity() != null && countDown >= 0) {
            dismissAnswerDialog();
            answerDialog = new AnswerDialog(getActivity(), idiom, pinyin, countDown);
            answerDialog.setOnAnswerListener(new AnswerDialog.OnAnswerListener() {
                @Override
                public void onGiveUp() {
                    if (presenter != null) {
                        presenter.giveUpAnswer();
                    }
                    dismissAnswerDialog();
                }

                @Override
                public void onSubmit(String answer) {
                    if (presenter != null) {
                        presenter.submitAnswer(answer);
                    }
                }
            });

            // 恢复暂停前的输入，有玩家进出时不恢复
            if (StringUtils2.isNotBlank(savedAnswer) && !answerPending) {
                answerDialog.setInputText(savedAnswer);
            }
            answerPending = false;
            savedAnswer = "";

            answerDialog.showDialog();
        }
    }

    /**
     * Builds the anchor's idiom picker; a selection is sent to the presenter by its idiom text.
     */
    private void showAnchorChooseDialog(int round, int countDown, ArrayList<IdiomBean> beanList) {
        LogUtils.info(TAG, "sys337 showAnchorChooseIdiomDialog beanList = " + beanList + "; lastSelectIdioms = " + lastSelectIdioms + "; round = " + round + "; countdown = " + countDown);

        if (getActivity() != null && countDown >= 0) {
            dismissAnchorDialog();
            anchorChooseDialog = new AnchorChooseIdiomDialog(getActivity(), round, beanList, countDown);
            anchorChooseDialog.setListener(new GameListeners.OnIdiomSelectListener() {
                @Override
                public void onIdiomSelected(IdiomBean bean) {
                    if (presenter != null && bean != null) {
                        presenter.selectIdiom(bean.getIdiom());
                    }
                }
            });
            // A list saved in onPause replaces the incoming one once, so a resumed anchor sees the
            // same choices.
            if (lastSelectIdioms != null) {
                anchorChooseDialog.setIdioms(lastSelectIdioms);
                lastSelectIdioms = null;
            }
            anchorChooseDialog.show();
        }
    }

    /**
     * Opens the seat status dialog with the status from updateGamePlayers (1 or 2).
     */
    private void showWaitingSeatDialog(int deadStatus) {
        if (getActivity() != null) {
            dismissSeatDialog();
            seatDialog = new SeatDialog(getActivity(), deadStatus);
            seatDialog.showDialog();
        }
    }

    /**
     * Shows one result dialog at a time for the latest answer outcome.
     */
    private void showResultDialog(String pinyin, int reward, boolean isCorrect) {
        if (getActivity() != null) {
            dismissResultDialog();
            resultDialog = new ResultDialog(getActivity(), pinyin, reward, isCorrect);
            resultDialog.showDialog();
        }
    }

    /**
     * Rebuilds the rule dialog on each tap after closing any open one.
     */
    private void showRuleDialog() {
        if (getActivity() != null) {
            dismissRuleDialog();
            ruleDialog = new GameRuleDialog(getActivity());
            ruleDialog.show();
        }
    }

    /**
     * Login prompt; the right button starts the host app's login flow.
     */
    private void showLoginDialog() {
        if (getActivity() != null) {
            dismissCommonDialog();
            commonDialog = new CommonDialog(getActivity(), R.string.qfsdk_idiom_dialog_login_hint,
                    R.string.qfsdk_idiom_dialog_back, R.string.qfsdk_idiom_dialog_login, 1);
            commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    commonDialog.dismissDialog();
                }

                @Override
                public void onRightClick() {
                    commonDialog.dismissDialog();
                    LoginHelper.startLogin(getActivity());
                }
            });
            commonDialog.showDialog();
        }
    }

    /**
     * Starts a charge; a success adds the charged amount to the local balance and label. Failure
     * only toasts.
     */
    private void openCharge() {
        if (payManager != null) {
            payManager.startCharge(new ChargeManager.ChargeCallback() {
                @Override
                public void chargeSuccess(final long coin) {
                    // The balance change is posted to the root view so it runs on the UI thread
                    // alongside other userCoin writes.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                userCoin += coin;
                                showUserCoin(userCoin);
                            }
                        }
                    });
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "成功充值" + coin + "帆币", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void chargeFailure() {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "充值失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Chooses between the seat-full and game-starting texts by comparing the player count to
     * seatCount, then plays the intro.
     */
    @Override
    public void onGameStart(int countDown) {
        if (playersById != null && playersById.size() == seatCount) {
            gameToStartText.setText(R.string.qfsdk_idiom_seat_full_game_start);
        } else {
            gameToStartText.setText(R.string.qfsdk_idiom_game_to_be_start);
        }

        showStartGameAnim(countDown);
    }

    /**
     * A player took a seat. The waiting content is shown, the player is added to both collections
     * and the seat layout, and mySeatNo is captured when the newcomer is this user.
     */
    @Override
    public void onPlayerEnterGame(PlayerModel model) {
        LogUtils.info(TAG, "sys337 onPlayerEnterGame ----- ");
        setMainContent(CONTENT_WAITING_PLAYERS);
        //标记pending状态，下次弹出答题框时不恢复保存的输入
        answerPending = true;

        if (model != null) {
            seatedUserIds.add(model.getUserId());
            playersById.put(model.getUserId(), model);
            waitingSeatLayout.addPlayer(model);
            if (UserInfoManager.getInstance().getUserId().equals(model.getUserId())) {
                mySeatNo = model.getSeatNo();
            }
        }
    }

    /**
     * Removes the player from both collections and the seats; mySeatNo drops to 0 when it is this
     * user.
     */
    @Override
    public void onPlayerLeaveGame(int seatNo, String userId) {
        LogUtils.info(TAG, "sys337 onPlayerLeaveGame ----- ");
        seatedUserIds.remove(userId);
        playersById.remove(userId);

        waitingSeatLayout.removePlayer(seatNo, userId);

        if (UserInfoManager.getInstance().getUserId().equals(userId)) {
            mySeatNo = 0;
        }
    }

    /**
     * Updates the strip for one player's answer. A correct answer joins the arena list and closes
     * this user's dialog; only this user's own answers play the right or wrong sound.
     */
    @Override
    public void onPlayerAnswer(PlayerModel playerModel) {
        playerStatusLayout.updateAnswer(playerModel.getSeatNo(), playerModel.getUserId(), playerModel.getCurrentWord(), playerModel.getIfAnswer(), playerModel.getIfCorrect(), 1);

        LogUtils.d(TAG, "sys337 onPlayerAnswer playerModel.getIfCorrect()=" + playerModel.getIfCorrect());
        if (playerModel.getIfCorrect() == 1) {
            gameArenaLayout.addCorrectPlayer(playerModel);
            if (playerModel.getUserId().equals(UserInfoManager.getInstance().getUserId())) {
                dismissAnswerDialog();
            }
        }

        if (UserInfoManager.getInstance().getUserId().equals(playerModel.getUserId())) {
            if (playerModel.getIfCorrect() == 1) {
                LogUtils.info(TAG, "sys337 playSound SOUND_ANSWER_RIGHT --");
                playSound(SOUND_ANSWER_RIGHT, 0);
            } else {
                LogUtils.info(TAG, "sys337 playSound SOUND_ANSWER_WRONG --");
                playSound(SOUND_ANSWER_WRONG, 0);
            }
        }
    }

    @Override
    public void onPlayerSkip(int seatNo, String userId) {
        // A skip is recorded with an empty word, answer flag 1 and correct value 2, and this
        // user's dialog is closed.
        playerStatusLayout.updateAnswer(seatNo, userId, "", 1, 2, 1);
        if (UserInfoManager.getInstance().getUserId().equals(userId)) {
            dismissAnswerDialog();
        }
    }

    /**
     * The new round number is always stored, but only the anchor gets the picker.
     */
    @Override
    public void onSelectIdioms(ArrayList<IdiomBean> beanList, int round, int countDown) {
        this.round = round;
        if (isAnchor) {
            showAnchorChooseDialog(round, countDown, beanList);
        }
    }

    /**
     * Every client enters the selecting display with its countdown; the picker itself comes from
     * onSelectIdioms.
     */
    @Override
    public void onSelectingStart(int round, int countDown) {
        this.round = round;
        setMainContent(CONTENT_SELECTING);
        startCountDown(countDown * 1000, CountDownType.SELECTING);
        showRoundHint(2, 0);
    }

    /**
     * Starts the answering phase: it stores the idiom, shows it with an empty correct list, closes
     * the anchor picker and opens the answer dialog for this user if still in play.
     */
    @Override
    public void onGameRoundStarted(String idiom, String pinyin, int round, int countDown) {
        LogUtils.info(TAG, "sys337 onGameRoundStarted idiom = " + idiom + "; pinyin = " + pinyin + ";round=" + round);

        this.round = round;
        this.idiom = idiom;
        this.pinyin = pinyin;
        setMainContent(CONTENT_GAME_ARENA);
        startCountDown(countDown * 1000, CountDownType.ANSWERING);
        gameArenaLayout.showIdiom(idiom, pinyin, round);
        gameArenaLayout.setCorrectPlayers((ArrayList<PlayerModel>) null);
        dismissAnchorDialog();

        // Eligibility comes from the player strip, where this user must be listed with ifOut == 0;
        // the anchor is not in that list, so gets no dialog.
        ArrayList<PlayerModel> playerModels = playerStatusLayout.getPlayers();
        if (playerModels != null && playerModels.size() > 0) {
            for (int i = 0; i < playerModels.size(); i++) {
                if (UserInfoManager.getInstance().getUserId().equals(playerModels.get(i).getUserId())
                        && playerModels.get(i).getIfOut() == 0) {
                    showAnswerDialog(idiom, pinyin, countDown);
                }
            }
        }
    }

    /**
     * Moves to the interval display, closes any answer dialog and tells the presenter the round
     * ended.
     */
    @Override
    public void onRoundFinished() {
        setMainContent(CONTENT_ROUND_INTERVAL);
        dismissAnswerDialog();
        if (presenter != null) {
            presenter.finishRound();
        }
    }

    /**
     * Viewers only: shows the result, and a correct answer plays the success sound and adds coin
     * to the balance.
     */
    @Override
    public void onAnswerResult(String idiom, int coin, int ifCorrect) {
        if (!isAnchor) {
            showResultDialog(idiom, coin, ifCorrect == 1);
            if (ifCorrect == 1 && getActivity() != null) {
                LogUtils.info(TAG, "sys337 playSound SOUND_HAPPY_SUCCESS --");
                playSound(SOUND_HAPPY_SUCCESS, 0);
                userCoin += coin;
                showUserCoin(userCoin);
            }
        }
    }

    /**
     * Same result layout as initGameRoom status 3, but with a fixed 15 s countdown. The winner
     * panel depends only on haveWinner == 1.
     */
    @Override
    public void onGameOver(int haveWinner, PlayerModel winnerModel, int coin) {
        setGameState(STATE_GAME_OVER);

        dismissAnswerDialog();
        dismissAnchorDialog();
        cancelCountDown();

        // The span range works as in initGameRoom: for coin 120, "+ 120 " plus the suffix has
        // length 8 and indexes 2 to 5 cover "120".
        if (haveWinner == 1) {
            failureLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);

            //填充人物信息
            if(winnerModel.getAvatar() !=null){
                successAvatar.setImageURI(Uri.parse(winnerModel.getAvatar()));
            }

            RoundingParams roundingParams = RoundingParams.asCircle();
            roundingParams.setRoundAsCircle(true);
            successAvatar.getHierarchy().setRoundingParams(roundingParams);

            successNickname.setText(winnerModel.getNickname());

            if (getActivity() != null) {
                SpannableStringBuilder spannableText = new SpannableStringBuilder();
                spannableText.append("+ " + coin + " 帆币");
                spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources()
                                .getColor(R.color.qfsdk_idiom_game_over_win_coin)),
                        2, spannableText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dipToPx(getActivity(), 20)),
                        2, spannableText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                winCoinText.setText(spannableText);
            }
        } else {
            failureLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        }
        startCountDown(15000, CountDownType.END);
    }

    /**
     * Server cleared the game; the room returns to its empty prepare state.
     */
    @Override
    public void onGameCleared() {
        clearGame();
    }

    /**
     * Refresh failed: another refresh is requested at once and the error is shown.
     */
    @Override
    public void onRefreshError(String errorMsg) {
        if (presenter != null) {
            presenter.refreshScene();
        }
        showToast(errorMsg);
    }

    /**
     * Returns the room to an empty prepare state: no players, no seats, no correct list,
     * join-button defaults, no countdown and no dialogs.
     */
    private void clearGame() {
        LogUtils.d(TAG, "sys337 clearGame --- ");
        setGameState(STATE_GAME_PREPARE);
        setMainContent(CONTENT_NO_PLAYER);

        seatedUserIds.clear();
        playersById.clear();
        // Casts pick the list overloads of these setters, so null clears them.
        waitingSeatLayout.setPlayers((ArrayList<PlayerModel>) null);

        playerStatusLayout.setPlayers(null, 0);

        gameArenaLayout.setCorrectPlayers((ArrayList<PlayerModel>) null);

        updateJoinButton();
        cancelCountDown();
        dismissAllDialogs();
    }

    /**
     * Closes all six dialog slots; only the answer and anchor slots are nulled.
     */
    private void dismissAllDialogs() {
        dismissAnswerDialog();
        dismissAnchorDialog();
        dismissCommonDialog();
        dismissSeatDialog();
        dismissResultDialog();
        dismissRuleDialog();
    }

    /**
     * Captures the starting network type before listening, so the first change can be compared
     * against it.
     */
    private void registerNetReceiver() {
        if (getActivity() != null) {
            netType = NetUtils.getNetType(getActivity());
            netObserver = new NetObserver();
            IntentFilter filter = new IntentFilter();
            // Wi-Fi state changes are received as well, but NetObserver acts only on the
            // connectivity action.
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(netObserver, filter);
        }
    }

    /**
     * Refreshes the scene when connectivity returns after a period with no network, then remembers
     * the new type.
     */
    private class NetObserver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && getActivity() != null) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                    NetType newNetType = NetUtils.getNetType(getActivity());
                    // Only a NONE-to-connected transition triggers a refresh; switching between
                    // two connected types does not.
                    if (netType == NetType.NONE && newNetType != NetType.NONE) {
                        if (presenter != null) {
                            presenter.refreshScene();
                        }
                    }

                    // Updated on every connectivity broadcast so the next transition compares
                    // against the latest type.
                    netType = newNetType;
                }
            }
        }
    }
}

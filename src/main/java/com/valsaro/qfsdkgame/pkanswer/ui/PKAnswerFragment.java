/*
 * Runs the screen for a turn-based PK quiz room: seats, prize pool, the user's coin balance,
 * countdowns, the answer panel and the victory animation. State arrives from the presenter
 * (showPKRoom, updateUserCoin, onAnswerQuestion, onPublicAnswer) and from socket broadcasts
 * (onJoinRc, onExitRc, onAskRc, onOverRc). Each of these rewrites shared fields such as
 * playerUids, pkStarted, answered and the current turn's uid, question and seconds, then posts
 * view changes onto rootView. User actions such as picking a seat, starting, exiting, answering on
 * timeout and recharging go back out through the presenter or the ChargeManager. onActivityCreated
 * must bind the views before initial data is requested, and onDestroy undoes the socket, sound and
 * network registrations.
 */
package com.valsaro.qfsdkgame.pkanswer.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.valsaro.qfgamebase.game.GameBaseFragment;
import com.valsaro.qfgamebase.game.ChargeManager;
import com.valsaro.qfgamebase.game.LoginHelper;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.valsaro.qfgamebase.ui.GameRankActivity;
import com.valsaro.qfsdkbase.utils.NetType;
import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.valsaro.qfsdkgame.pkanswer.model.GameBroadcastMessage;
import com.valsaro.qfsdkgame.pkanswer.model.PKInitDataModel;
import com.valsaro.qfsdkgame.pkanswer.model.PKQuestionModel;
import com.valsaro.qfsdkgame.pkanswer.view.AnswerPanelLayout;
import com.valsaro.qfsdkgame.pkanswer.view.PlayerSeatLayout;

import java.util.HashSet;
import java.util.Set;

import com.valsaro.qfsdkbase.utils.UserInfoManager;
import ly.R;
import lz.GameEventListener;
import ma.PkContract;
import mc.SocketManager;
import me.PkInitPresenterImpl;
import mf.PkModel;

/**
 * Implements the click, room, seat and answer listener interfaces as well as PkView, so one object
 * is the presenter's view, the seat layout's and answer panel's callback target, and the socket
 * listener.
 */
@NBSInstrumented
public class PKAnswerFragment extends GameBaseFragment implements
		View.OnClickListener, GameEventListener.RoomListener,
		GameEventListener.SeatListener, GameEventListener.AnswerListener,
		PkContract.PkView {

	/**
	 * These values are compared with model.getStage() in showPKRoom, and the same numbers are
	 * passed as the first argument of displayPlayersInSeats; any other stage value matches no case
	 * and changes no UI.
	 */
	public static final int stageIdle = 0;
	public static final int stageStart = 1;
	public static final int stageAnswer = 2;
	/**
	 * Bundle keys written by newInstance and read back in initViews.
	 */
	public static final String argRoomId = "roomId";
	public static final String argIsAnchor = "mIsAnchor";
	private static final String tag = PKAnswerFragment.class.getSimpleName();
	private View rootView;
	private String roomId;
	/**
	 * 底池
	 */
	private TextView bottomMoneyText;
	private PlayerSeatLayout playerSeatLayout;
	private LinearLayout gameProcessLayout;
	private TextView countDownText;
	private TextView answerHintText;
	private TextView startButton;
	private ImageView initLogoView;
	/**
	 * 开始游戏3秒倒计时动画
	 */
	private ImageView startCountDownView;
	private TextView gameInfoText;
	private LinearLayout gameSuccessLayout;
	private ImageView victoryLogoView;
	private TextView winCongratulationText;
	private TextView myBeanText;
	private AnswerPanelLayout answerPanel;
	private PKQuestionModel question;
	private CountDownTimer countDownTimer;
	private ConfirmDialog dialog;
	/**
	 * Local copy of the user's game-bean balance, compared with ticket in onSeatSelected;
	 * presenter updates, successful charges and the bean animation all overwrite it.
	 */
	private int userCoin;
	/**
	 * Uids of seated players. It is rebuilt from init data and join broadcasts and cleared on exit
	 * and game over, and isPlayer2 tests the logged-in uid against it.
	 */
	private Set<String> playerUids;
	private PkContract.PkPresenter pkInitPresenter;
	private ChargeManager rechargePresenter;
	/**
	 * The current turn's uid, nickname and answer seconds, written by onAnswerQuestion or an ask
	 * broadcast and read later by the delayed runnable in showAnswerCountDown.
	 */
	private String currUid;
	private String currNickname;
	private int countDownSeconds;
	/**
	 * Winner data recorded by showGameOverUi and read by showGameSuccessUi and the bean animation.
	 */
	private String successNickname;
	private String successUid;
	private int successPrize;
	private LinearLayout roomInitLayout;
	/**
	 * 监听网络类型
	 */
	private NetObserver netObserver;
	/**
	 * Network type last seen; NetObserver compares each change against it to detect the move from
	 * no network to connected.
	 */
	private NetType netType = NetType.NONE;
	private boolean isAnchor;
	/**
	 * Decides whether a tap on the start button opens the exit dialog (true) or starts the PK
	 * (false).
	 */
	private boolean isSinglePlayer = false;
	private int pkId;
	private int ticket;
	/**
	 * True from an ask broadcast, or a stageAnswer init, until a join, exit or game-over
	 * broadcast; a running countdown stops itself on the next tick once this is false.
	 */
	private boolean pkStarted = false;
	/**
	 * Reset to false each time the answer panel is shown and set to true on a tap or an ask
	 * broadcast; at the end of an ANSWER countdown a false value triggers the timeout answer of
	 * -1.
	 */
	private boolean answered = false;

	/**
	 * Only ANSWER has an effect when its countdown ends (see replaceUiWhenCountDownEnd); WAIT is
	 * the pause shown before the answer panel appears.
	 */
	public static enum CountDownType {
		START, BET, ANSWER, WAIT
	}

	/**
	 * 播放音效
	 */
	private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	/**
	 * Keys 1, 2 and 3 map to the loaded ids of the 3-second countdown, right-answer and
	 * wrong-answer sounds; playSound looks sounds up by key.
	 */
	private SparseIntArray soundIds = new SparseIntArray();

	@Override
	public void dispatchEvent(Object obj) {

		// The presenter arrives as a plain Object and is cast, so any other type passed here
		// throws ClassCastException.
		this.setPkInitPresenter((PkContract.PkPresenter) obj);
	}

	/**
	 * 创建游戏Fragment
	 */
	public static PKAnswerFragment newInstance(String roomId, boolean isAnchor) {
		PKAnswerFragment fragment = new PKAnswerFragment();
		// The arguments are read in initViews, which runs from onActivityCreated, so a fragment
		// built without this method has no room id.
		Bundle args = new Bundle();
		args.putString(argRoomId, roomId);
		args.putBoolean(argIsAnchor, isAnchor);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.qfsdk_pk_fragment_pk_answer_room,
				container, false);
		//防止底层页面响应点击事件
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initArguments binds every view field first, because the data requested in initViews
		// leads to callbacks that write to those views.
		initArguments();
		// Records the starting network type before any data request, so a later loss and return of
		// the network can trigger a reload.
		registerNetObserver();
		initViews();
	}

	private boolean paused = false;

	@Override
	public void onResume() {
		super.onResume();

		// Reloads only when coming back from onPause, not on the first resume, because initViews
		// already requested the initial data.
		if(paused){
			if (pkInitPresenter != null) {
				pkInitPresenter.reload();
			}
		}
		paused = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void initArguments() {

		// Binds all view fields from rootView and wires the click, seat and answer listeners;
		// rootView must already be inflated by onCreateView.
		bottomMoneyText = (TextView) rootView
				.findViewById(R.id.tv_bottom_money);
		answerHintText = (TextView) rootView
				.findViewById(R.id.tv_answer_user_hint);
		// The hint, countdown and info texts start hidden; the countdown and answer flows show
		// them later.
		answerHintText.setVisibility(View.GONE);
		countDownText = (TextView) rootView
				.findViewById(R.id.tv_time_count_down);
		countDownText.setVisibility(View.GONE);
		// 排行榜按钮
		rootView.findViewById(R.id.tv_rank_list).setOnClickListener(this);
		// 游戏规则
		rootView.findViewById(R.id.tv_rule_page).setOnClickListener(this);
		gameProcessLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_game_process);
		initLogoView = (ImageView) rootView.findViewById(R.id.iv_pk_init_logo);
		// 开始游戏按钮
		startButton = (TextView) rootView.findViewById(R.id.tv_start_game_button);
		gameInfoText = (TextView) rootView.findViewById(R.id.tv_game_info);
		gameInfoText.setVisibility(View.GONE);
		startCountDownView = (ImageView) rootView
				.findViewById(R.id.iv_start_count_down);
		gameSuccessLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_game_success);
		// rlVictoryLogo is declared further down, next to beanAnimSteps.
		rlVictoryLogo = (RelativeLayout) rootView
				.findViewById(R.id.rl_victory_logo);
		victoryLogoView = (ImageView) rootView
				.findViewById(R.id.iv_victory_logo);
		winCongratulationText = (TextView) rootView
				.findViewById(R.id.tv_win_congratulation);
		playerSeatLayout = (PlayerSeatLayout) rootView
				.findViewById(R.id.ll_players_layout);
		playerSeatLayout.setOnSelectSeatListener(this);
		myBeanText = (TextView) rootView.findViewById(R.id.tv_my_game_bean);
		// 充值按钮
		rootView.findViewById(R.id.tv_go_recharge).setOnClickListener(this);
		answerPanel = (AnswerPanelLayout) rootView
				.findViewById(R.id.ll_pk_answer_panel);
		answerPanel.setOnChooseAnswerListener(this);
		roomInitLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_pk_room_init);

	}

	@Override
	protected void initViews() {
		// Requires arguments set by newInstance; without them getArguments() returns null and this
		// line throws.
		roomId = getArguments().getString(argRoomId);
		isAnchor = getArguments().getBoolean(argIsAnchor);
		playerUids = new HashSet<String>();
		// The new instance is not stored here, yet pkInitPresenter is used on the next line, so it
		// must already be assigned during construction through dispatchEvent or
		// setPkInitPresenter.
		new PkInitPresenterImpl(this, new PkModel());
		pkInitPresenter.requestInitData();
		// Registers this fragment with the socket singleton; releaseResources unregisters it in
		// onDestroy.
		SocketManager.getInstance().register(this);

		// 用于播放音效
		if (getActivity() != null) {
			// Loads run asynchronously, so a sound played before its load completes may not be
			// heard.
			soundIds.put(1, soundPool.load(getActivity(), R.raw.qfsdk_pk_count_down_3s, 1));
			soundIds.put(2, soundPool.load(getActivity(), R.raw.qfsdk_pk_answer_right, 2));
			soundIds.put(3, soundPool.load(getActivity(), R.raw.qfsdk_pk_answer_wrong, 3));
		}
	}

	public void setPkInitPresenter(PkContract.PkPresenter presenter) {
		this.pkInitPresenter = presenter;
	}

	@Override
	public String getRoomId() {
		return roomId;
	}

	@Override
	public int getPkId() {
		return pkId;
	}

	private boolean isPlayer2() {
		// Checks the logged-in uid against the seated players; it returns false when the set is
		// null or the user is not seated.
		LogUtils.trace(tag, "sys337 isPlayer() mPlayerUidSet = " + playerUids
				+ "; currUId = " + UserInfoManager.getInstance().getUid());
		return playerUids != null && playerUids.contains(UserInfoManager.getInstance().getUid());
	}

	/**
	 * 初始化数据并显示房间
	 * @param model
	 */
	@Override
	public void showPKRoom(final PKInitDataModel model) {
		LogUtils.trace(tag, "sys337 ------showPKRoom------ ");
		if (model == null) {
			LogUtils.d(tag, "PK ROOM INIT --- pkInitDataModel = NULL!!");
			return;
		}
		// Scalar fields and playerUids are updated right away on the calling thread; only the
		// stage-dependent view work is posted to the main thread.
		pkId = model.getPkId();
		ticket = model.getTicket();
		userCoin = model.getUserCoin();
		playerUids.clear();
		if (model.getPlayers() != null) {
			for (int i = 0; i < model.getPlayers().size(); i++) {
				playerUids.add(model.getPlayers().get(i).getUid());
			}
		}
		rootView.post(new Runnable() {
			@Override
			public void run() {
				// pkStarted follows the stage: false while idle or waiting to start, true only
				// once the game is in the answer stage.
				switch (model.getStage()) {
				case stageIdle:
					pkStarted = false;
					showGameIdleUi(model);
					break;
				case stageStart: // 开始游戏押注
					pkStarted = false;
					showGameStartUi(model);
					break;
				case stageAnswer:
					pkStarted = true;
					showGameBetAndAnswerUi(model);
					break;
				}
			}
		});
	}

	/**
	 * Swaps the answer panel and its hint with the room-init layout, so exactly one of the two
	 * groups is visible.
	 */
	private void setBottomPanelVisible(boolean showAnswerPanel) {
		if (showAnswerPanel) {
			answerPanel.setVisibility(View.VISIBLE);
			answerHintText.setVisibility(View.VISIBLE);
			roomInitLayout.setVisibility(View.GONE);
		} else {
			answerPanel.setVisibility(View.GONE);
			answerHintText.setVisibility(View.GONE);
			roomInitLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showAnsweringHint(String nickname) {
		if (getActivity() != null) {
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			spannable.append(StringUtils.truncate(nickname, 8)).append("正在答题");
			// The span covers only the 4-character suffix, turning it white while the nickname
			// keeps the view's color; for example, "Alice" gives "Alice正在答题", which is 9
			// characters long, so the span runs from 5 to 9.
			spannable.setSpan(
					new ForegroundColorSpan(ContextCompat.getColor(
							getActivity(), R.color.qfsdk_base_white)),
					spannable.length() - 4, spannable.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			answerHintText.setText(spannable);
		}
	}

	private void showPreparingHint(String nickname) {
		if (getActivity() != null) {
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			spannable.append(StringUtils.truncate(nickname, 8));
			spannable.append("准备答题");
			// Uses the same span rule as showAnsweringHint but writes to gameInfoText, which is
			// shown during the wait before the answer panel.
			spannable.setSpan(
					new ForegroundColorSpan(ContextCompat.getColor(
							getActivity(), R.color.qfsdk_base_white)),
					spannable.length() - 4, spannable.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			gameInfoText.setText(spannable);
		}
	}

	/**
	 * 游戏空闲界面
	 * @param model
	 */
	private void showGameIdleUi(final PKInitDataModel model) {
		LogUtils.trace(tag, "sys337 ------showGameIdleUi------ ");
		// Returns early when the fragment is detached, since getString in the runnable needs an
		// attached context.
		if (getActivity() == null) {
			return;
		}
		rootView.post(new Runnable() {
			@Override
			public void run() {
				setBottomPanelVisible(false);
				gameProcessLayout.setVisibility(View.VISIBLE);
				gameSuccessLayout.setVisibility(View.GONE);
				initLogoView.setVisibility(View.VISIBLE);
				gameInfoText.setVisibility(View.GONE);
				startButton.setVisibility(View.GONE);
				// 设置底池金额
				if (model != null) {
					bottomMoneyText.setText(String.format(
							getString(R.string.qfsdk_pk_bottom_pool_money),
							model.getPool()));
					userCoin = model.getUserCoin();
					String money = model.getUserCoin() + "";
					myBeanText.setText(money);

				} else {
					bottomMoneyText.setText(String.format(
							getString(R.string.qfsdk_pk_bottom_pool_money), 0));
				}
				// 没有玩家入座
				playerSeatLayout.displayPlayersInSeats(0, null);

			}
		});
	}

	/**
	 * 游戏开始未答题
	 * @param model
	 */
	private void showGameStartUi(final PKInitDataModel model) {
		LogUtils.trace(tag, "sys337 ------showGameStartUi------ ");
		if (getActivity() == null) {
			return;
		}
		rootView.post(new Runnable() {
			@Override
			public void run() {
				setBottomPanelVisible(false);
				bottomMoneyText.setText(String.format(
						getString(R.string.qfsdk_pk_bottom_pool_money),
						model.getPool()));
				gameProcessLayout.setVisibility(View.VISIBLE);
				gameSuccessLayout.setVisibility(View.GONE);
				userCoin = model.getUserCoin();
				String money = model.getUserCoin() + "";
				myBeanText.setText(money);

				playerSeatLayout.displayPlayersInSeats(1, model.getPlayers());
				// 当前用户是玩家时显示开始按钮
				if (isPlayer2()) {
					initLogoView.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
					startButton.setOnClickListener(PKAnswerFragment.this);
					// 单人
					if (model.getPlayers() != null
							&& model.getPlayers().size() == 1) {
						isSinglePlayer = true;
						startButton.setText(R.string.qfsdk_pk_exit_game);
						startButton
								.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_grey_solid);
					} else {
						isSinglePlayer = false;
						startButton.setText(R.string.qfsdk_pk_start_game);
						startButton
								.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_gold_gradient_up_down_10px);
					}
				} else {

					initLogoView.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 游戏开始并在答题中
	 * @param model
	 */
	private void showGameBetAndAnswerUi(final PKInitDataModel model) {
		LogUtils.trace(tag, "sys337 ------showGameBetAndAnswerUi------ ");
		if (getActivity() == null || model == null) {
			return;
		}
		rootView.post(new Runnable() {
			@Override
			public void run() {
				setBottomPanelVisible(false);
				// 设置底池金额
				bottomMoneyText.setText(String.format(
						getString(R.string.qfsdk_pk_bottom_pool_money),
						model.getPool()));
				userCoin = model.getUserCoin();
				String money = model.getUserCoin() + "";
				myBeanText.setText(money);

				gameProcessLayout.setVisibility(View.VISIBLE);
				gameSuccessLayout.setVisibility(View.GONE);
				// 正在显示3s倒计时，隐藏logo
				if (startCountDownView.getVisibility() == View.VISIBLE) {
					initLogoView.setVisibility(View.GONE);
				} else {

					initLogoView.setVisibility(View.VISIBLE);

				}
				startButton.setVisibility(View.GONE);
				// 根据座位显示玩家
				playerSeatLayout.displayPlayersInSeats(2, model.getPlayers());
			}
		});
	}

	@Override
	public void showToast(String error) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 更新自己的金币数
	 */
	@Override
	public void updateUserCoin(int coin) {

		// The field is set right away, and the posted runnable reads it when it runs, so two quick
		// updates both display the later value.
		this.userCoin = coin;
		rootView.post(new Runnable() {
			@Override
			public void run() {
				myBeanText.setText("" + userCoin);
			}
		});
	}

	@Override
	public void setTimeDiff(long timeDiff) {
		// Stored in a static field of LoginHelper, so every user of that class sees the same
		// server time difference.
		LoginHelper.timeDiff = timeDiff;
	}

	/**
	 * 用户点击答案
	 * @param answer
	 */
	@Override
	public void onChooseAnswer(int answer) {

		// 已经答过题
		answered = true;
		// answered is set before the presenter call, so an ANSWER countdown that ends after the
		// tap does not also send the timeout answer of -1.
		if (pkInitPresenter != null) {
			LogUtils.trace(tag, "sys337 ------mPkInitPresenter.answerQuestion------ answer = " + answer);
			pkInitPresenter.answerQuestion(answer);
		}

	}

	/**
	 * 收到答题结果的界面响应
	 * @param lastPlayerSeat
	 */
	@Override
	public void onPublicAnswer(int answer, boolean isLastAnswerRight, int lastPlayerSeat) {
		LogUtils.trace(tag, "sys337  ----------- onPublicAnswer ----------- isLastAnswerRight = " + isLastAnswerRight
				+ "; lastPlayerSeat = " + lastPlayerSeat);
		// answer 0 means the game goes on: after a 3-second wait the next question's panel
		// appears. answer 1 means the game is over and the victory screen is shown. Other values
		// only clear the UI. A wrong last answer also plays the kick-out on that seat.
		clearSeatsAndCountDown();
		setBottomPanelVisible(false);
		if (!isLastAnswerRight) {
			playerSeatLayout.showKickOut(lastPlayerSeat);
		}
		if (answer == 0) {

			showAnswerCountDown(3);
		}
		// 游戏成功
		else if (answer == 1) {
			showGameSuccessUi();

		}
	}

	/**
	 * 显示倒计时画面，然后显示答题界面
	 * @param countDownS
	 */
	private void showAnswerCountDown(final int countDownS) {
		// Works in two phases. It shows the preparing hint and a WAIT countdown of countDownS
		// seconds at once, then after countDownS*1000 ms shows the panel with the stored question
		// and starts the ANSWER countdown. For example, countDownS 3 and countDownSeconds 10 show
		// the panel at 3000 ms and time out at 13000 ms.
		rootView.post(new Runnable() {
			@Override
			public void run() {

				initLogoView.setVisibility(View.GONE);
				gameInfoText.setVisibility(View.VISIBLE);
				showPreparingHint(currNickname);
			}
		});
		// startCountDown cancels any timer already running, so this WAIT countdown replaces it.
		startCountDown(countDownS * 1000, CountDownType.WAIT);
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 答题中，显示

				setBottomPanelVisible(true);
				showAnsweringHint(currNickname);
				// currUid and question are read when this delayed runnable runs, so a new turn
				// stored during the wait is the one shown.
				answerPanel.updateQuestion(currUid, question);
				answered = false;
				// 根据倒计时时间
				startCountDown(countDownSeconds * 1000,
						CountDownType.ANSWER);
			}
		}, countDownS * 1000);
	}

	/**
	 * 播放答题正确或者错误的音效
	 * @param isCorrect
	 */
	@Override
	public void playAnswerSound(boolean isCorrect) {
		// The anchor never hears these sounds; key 2 is the right-answer sound and key 3 the
		// wrong-answer sound.
		if (!isAnchor) {
			if (isCorrect) {
				playSound(2, 0);
			} else {
				playSound(3, 0);
			}
		}
	}

	/**
	 * 开始倒计时
	 * @param leftTime
	 */
	public void startCountDown(final long leftTime, final CountDownType type) {
		LogUtils.d(tag, "sys337 startCountDown: leftTime = " + leftTime
				+ "; CountDownType = " + type);

		// A negative time or a detached fragment does nothing at all, and any timer already
		// running keeps going.
		if (leftTime >= 0 && getActivity() != null) {
			// 开始显示
			if (getActivity() != null) {
				rootView.post(new Runnable() {
					@Override
					public void run() {
						countDownText.setVisibility(View.VISIBLE);
						// The first label shows whole seconds, so 10000 ms shows 10.
						countDownText.setText(String.format(getActivity()
								.getString(R.string.qfsdk_pk_count_down_second),
								leftTime / 1000));
					}
				});
			}
			// Only one timer may drive countDownText, so the previous one is cancelled before the
			// new one is stored.
			cancelCountDown();
			// 开始倒计时
			final CountDownTimer timer = new CountDownTimer(leftTime,
					50L) {
				@Override
				public void onTick(long millisUntilFinished) {

					// Number of 50 ms intervals left; for example 9950 ms gives 199.
					final int ticks = (int) (millisUntilFinished / 50L);
					if (getActivity() == null) {
						cancelCountDown();
					} else if (!pkStarted) {
						LogUtils.trace(tag, "sys337 onTick 游戏结束了！！");
						clearSeatsAndCountDown();
						cancelCountDown();
					} else {
						// The label changes on every other tick, about every 100 ms, showing
						// ticks/20 + 1: 9950 ms gives 199/20 + 1 = 10, and 950 ms gives 19/20 + 1
						// = 1.
						if ((ticks % 2 == 0)) {
							rootView.post(new Runnable() {
								@Override
								public void run() {
									countDownText.setText(String.format(
											getActivity()
													.getString(
															R.string.qfsdk_pk_count_down_second),
											(ticks / 20) + 1));
								}
							});
						}
					}
				}

				@Override
				public void onFinish() {
					// Cancels first so countDownTimer cannot fire again, then shows a toast if
					// there is no network, clears the countdown and seat bars, and hands off to
					// replaceUiWhenCountDownEnd.
					cancelCountDown();
					if (getActivity() != null) {
						// 超时没网时显示提示
						if (NetUtils.getNetType(getActivity()) == NetType.NONE) {
							Toast.makeText(getActivity(),
									R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT)
									.show();
						}
						clearSeatsAndCountDown();
						// 答题时间到了
						replaceUiWhenCountDownEnd(type);
					}
				}
			};
			countDownTimer = timer;
			timer.start();
		}
	}

	/**
	 * 倒计时结束，替换界面
	 * @param type
	 */
	private void replaceUiWhenCountDownEnd(final CountDownType type) {
		LogUtils.d(tag, "sys337 ------replaceUiWhenCountDownEnd------  CountDownType = " + type
				+ "; isAnswered = " + answered
				+ "; mCurrUid = " + currUid
				+ "; myUId = " + UserInfoManager.getInstance().getUid());
		// 如果是答题模式，发送错误的请求包
		if (type == CountDownType.ANSWER && !answered && pkInitPresenter != null
				&& UserInfoManager.getInstance().getUid().equals(currUid)) {
			LogUtils.trace(tag, "sys337 ------mPkInitPresenter.answerQuestion(-1)------ ");
			pkInitPresenter.answerQuestion(-1);
		}
	}

	/**
	 * Keeps the reference after cancelling; cancelling an already cancelled CountDownTimer has no
	 * further effect.
	 */
	public void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void processRc(Object rc) {

		LogUtils.trace(tag, "sys337 SOCKET -- processRc -- rc = " + rc);
		// Forwards the raw socket payload to SocketManager, where this fragment was registered in
		// initViews.
		SocketManager.getInstance().dispatch(rc);
	}

	@Override
	public void onTick2(long millis) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/**
	 * Stops the victory animation, unregisters the socket listener, releases the sound pool and
	 * unregisters the network receiver; netObserver is set to null so the receiver is unregistered
	 * only once.
	 */
	private void releaseResources() {
		if (victoryLogoView != null
				&& victoryLogoView.getVisibility() == View.VISIBLE) {
			victoryLogoView.clearAnimation();
		}

		SocketManager.getInstance().unregister();
		soundPool.release();
		if (netObserver != null && getActivity() != null) {
			getActivity().unregisterReceiver(netObserver);
			netObserver = null;
		}
	}

	@Override
	public void onClick(View v) {
        // Each click is wrapped in an enter/exit pair; the early return for a logged-out recharge
        // tap calls exit itself so the pair stays balanced.
        NBSEventTraceEngine.onClickEventEnter(v, this);
		int id = v.getId();
		// 排行榜
		if (id == R.id.tv_rank_list) {
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), GameRankActivity.class);
				// The rank screen is opened with type 1.
				intent.putExtra("type", 1);
				getActivity().startActivity(intent);
			}
		}
		// 游戏规则
		else if (id == R.id.tv_rule_page) {
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), PkRuleActivity.class);
				getActivity().startActivity(intent);
			}
		}
		// 开始游戏按钮
		else if (id == R.id.tv_start_game_button) {
			// The start button acts only for seated users: a single player confirms and exits,
			// while two or more start the PK at once.
			if (isPlayer2()) {
				// 是单人，要求退出游戏
				if (isSinglePlayer) {
					if (getActivity() != null) {
						// dialog holds a single dialog, so any open one is dismissed before being
						// replaced.
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = new ConfirmDialog(getActivity(),
								R.string.qfsdk_pk_dialog_exit_game_hint,
								R.string.qfsdk_pk_dialog_cancel,
								R.string.qfsdk_pk_dialog_confirm);
						dialog.setCallback(new ConfirmDialog.Callback() {
							@Override
							public void onCancel() {
								dialog.dismiss();
							}

							@Override
							public void onConfirm() {
								if (pkInitPresenter != null) {
									LogUtils.trace(tag, "sys337 ------mPkInitPresenter.exitPK------");
									pkInitPresenter.exitPK();
								}
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
				// 非单人，是直接开始游戏
				else {
					if (pkInitPresenter != null) {
						LogUtils.trace(tag, "sys337 ------mPkInitPresenter.startPK------");
						pkInitPresenter.startPK();
					}
				}

			}
		}
		// 充值按钮
		else if (id == R.id.tv_go_recharge) {
			// Recharging needs a login; without one the login dialog is shown and the charge flow
			// is skipped.
			if (!UserInfoManager.getInstance().isLogin()) {
				showLoginDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			openRecharge();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 显示登录弹框
	 */
	private void showLoginDialog() {
		if (getActivity() != null) {
			// Dismisses any open dialog before replacing it; on confirm the dialog closes and the
			// login screen opens.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new ConfirmDialog(getActivity(),
					R.string.qfsdk_pk_dialog_login_hint,
					R.string.qfsdk_pk_dialog_back,
					R.string.qfsdk_pk_dialog_login);
			dialog.setCallback(new ConfirmDialog.Callback() {
				@Override
				public void onCancel() {
					dialog.dismiss();
				}

				@Override
				public void onConfirm() {
					dialog.dismiss();
					LoginHelper.goLogin(getActivity());
				}
			});
			dialog.show();
		}
	}

	/**
	 * 跳转到充值界面
	 */
	private void openRecharge() {
		// Does nothing until a ChargeManager has been supplied through setRechargePresenter.
		if (rechargePresenter != null) {
			// 打开充值界面
			rechargePresenter.startCharge(new ChargeManager.ChargeCallback() {
				@Override
				public void chargeSuccess(long num) {
					rootView.post(new Runnable() {
						@Override
						public void run() {
							// The string is built before the field is updated; evaluation runs
							// left to right, so int + long is added before the "" is joined, and
							// 100 plus 50 gives "150". The += assignment narrows the long back to
							// int.
							String money = userCoin + num + "";
							userCoin += num;
							myBeanText.setText(money);
						}
					});
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "成功充值" + num + "个游戏豆",
								Toast.LENGTH_SHORT).show();

					}
				}

				@Override
				public void chargeFailure() {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "充值失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	/**
	 * 用户点击座位
	 * @param seatNum
	 */
	@Override
	public void onSeatSelected(final int seatNum) {
		// Three outcomes: no login shows the login dialog; a seated user tapping an occupied seat
		// gets the already-in-game toast; a non-seated user tapping an occupied seat before the
		// game starts gets the join or recharge dialog. Any other tap does nothing.
		LogUtils.trace(tag, "sys337  ----------- onSeatSelected ----------- seatNum = " + seatNum
				+ "; pkIsStarted = " + pkStarted
				+ "; isPlayer() = " + isPlayer2());
		// 如果没有登录
		if (!UserInfoManager.getInstance().isLogin()) {
			showLoginDialog();
		} else {
			// 用户已登录，已经在游戏中
			// Toast 已经在游戏中
			if (isPlayer2() && playerSeatLayout.isSeatOccupied(seatNum)) {
				if (getActivity() != null) {
					Toast.makeText(
							getActivity(),
							R.string.qfsdk_pk_sit_hint_already_in_game,
							Toast.LENGTH_SHORT).show();
				}
			}
			// 弹框询问
			else if ((playerSeatLayout != null && playerSeatLayout.isSeatOccupied(seatNum))
					&& !pkStarted && !isPlayer2() && getActivity() != null) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// 判断是否需要充值
				if (userCoin < ticket) {
					dialog = new ConfirmDialog(getActivity(),
							R.string.qfsdk_pk_dialog_need_recharge_hint,
							R.string.qfsdk_pk_dialog_cancel,
							R.string.qfsdk_pk_dialog_recharge_at_instant);
					dialog.setCallback(new ConfirmDialog.Callback() {
						@Override
						public void onCancel() {
							dialog.dismiss();
						}

						@Override
						public void onConfirm() {
							dialog.dismiss();
							openRecharge();
						}
					});
				} else {
					dialog = new ConfirmDialog(getActivity(), String.format(
							getString(R.string.qfsdk_pk_dialog_join_game_hint),
							ticket), R.string.qfsdk_pk_dialog_cancel,
							R.string.qfsdk_pk_dialog_participate_at_instant);
					dialog.setCallback(new ConfirmDialog.Callback() {
						@Override
						public void onCancel() {
							dialog.dismiss();
						}

						@Override
						public void onConfirm() {
							dialog.dismiss();
							if (pkInitPresenter != null) {
								LogUtils.trace(tag,
										"sys337 ------mPkInitPresenter.joinPK------ ");
								pkInitPresenter.joinPK(seatNum);
							}
						}
					});
				}
				dialog.show();
			}
		}

	}

	/**
	 * 座位已满
	 */
	@Override
	public void onSeatFull() {
		LogUtils.trace(tag, "sys337  ----------- onSeatFull ----------- ");
		// When seats fill up, any open dialog is dismissed and the PK is started automatically,
		// without a tap on the start button.
		if (pkInitPresenter != null) {

			if (dialog != null && getActivity() != null) {
				dialog.dismiss();
			}
			pkInitPresenter.startPK();

		}
	}

	/**
	 * 收到答题提问的界面响应
	 * @param uid
	 * @param countdownAsk
	 *            提问倒计时 >0
	 * @param countDown
	 */
	@Override
	public void onAnswerQuestion(final String uid, final String nickname,
			int countdownAsk, final int countDown, PKQuestionModel question) {
		LogUtils.trace(tag,"sys337  ----------- onAnswerQuestion ----------- uid = "
						+ uid + "; countdownAsk = " + countdownAsk
						+ "; countDown = " + countDown);
		// The turn state is stored before branching, because the delayed runnable in
		// showAnswerCountDown reads these fields rather than the parameters.
		this.currUid = uid;
		this.currNickname = nickname;
		this.countDownSeconds = countDown;
		this.question = question;

		// A positive ask countdown shows the wait first; zero or less shows the answer panel and
		// starts the ANSWER countdown right away.
		if (countdownAsk > 0) {
			// 先显示倒计时再答题
			showAnswerCountDown(countdownAsk);
		} else {

			setBottomPanelVisible(true);
			rootView.post(new Runnable() {
				@Override
				public void run() {
					showAnsweringHint(nickname);
				}
			});
			answerPanel.updateQuestion(uid, question);
			answered = false;
			// 根据倒计时时间
			startCountDown(countDownSeconds * 1000,
					CountDownType.ANSWER);
		}
	}

	/**
	 * PLAYER JOIN
	 */
	private void handleJoinBroadcast(final
			GameBroadcastMessage.PKPlayerJoinBroadcast playerJoinBroadcast) {
		if (getActivity() == null || playerJoinBroadcast == null) {
			return;
		}
		// playerUids is rebuilt before the UI is posted, so isPlayer2 inside the runnable sees the
		// new players.
		playerUids.clear();
		if (playerJoinBroadcast.getPlayers() != null) {
			for (int i = 0; i < playerJoinBroadcast.getPlayers().size(); i++) {
				playerUids.add(playerJoinBroadcast.getPlayers().get(i).getUid());
			}
		}
		pkId = playerJoinBroadcast.getPkId();
		ticket = playerJoinBroadcast.getTicket();
		rootView.post(new Runnable() {
			@Override
			public void run() {
				bottomMoneyText.setText(String.format(
						getString(R.string.qfsdk_pk_bottom_pool_money),
						playerJoinBroadcast.getPool()));
				gameProcessLayout.setVisibility(View.VISIBLE);
				gameSuccessLayout.setVisibility(View.GONE);
				// 当前用户是玩家时显示开始按钮
				if (isPlayer2()) {
					initLogoView.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
					startButton.setOnClickListener(PKAnswerFragment.this);
					// 单人
					if (playerJoinBroadcast.getPlayers() != null
							&& playerJoinBroadcast.getPlayers().size() == 1) {
						isSinglePlayer = true;
						startButton.setText(R.string.qfsdk_pk_exit_game);
						startButton
								.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_grey_solid);
					} else {
						isSinglePlayer = false;
						startButton.setText(R.string.qfsdk_pk_start_game);
						startButton
								.setBackgroundResource(R.drawable.qfsdk_pk_shape_btn_gold_gradient_up_down_10px);
					}
				} else {

					initLogoView.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
				}
				playerSeatLayout
						.displayPlayersFromBroadcast(playerJoinBroadcast
								.getPlayers());
			}
		});
	}

	/**
	 * 玩家退出后重置房间界面
	 */
	public void resetRoomUi() {
		// Resets only the pool, seats, logo and start button; the bottom panel and the success
		// layout are left as they are.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				bottomMoneyText.setText(String.format(
						getString(R.string.qfsdk_pk_bottom_pool_money), 0));
				playerSeatLayout.displayPlayersInSeats(0, null);

				initLogoView.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 播放音效
	 * @param key
	 * @param loop
	 */
	private void playSound(int key, int loop) {
		if (getActivity() != null) {
			// Volume is the current music level divided by its maximum, for example 7/15 ≈ 0.47 on
			// both channels; the sound plays at priority 1 and normal rate, and loop 0 plays it
			// once.
			AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;
			soundPool.play(soundIds.get(key), volume, volume, 1, loop, 1f);
		}
	}

	/**
	 * 显示答题面板
	 * @param pkAnswerBroadcast
	 */
	private void showAnswerPanelUi(final GameBroadcastMessage.PKAnswerBroadcast pkAnswerBroadcast) {
		LogUtils.trace(tag, "sys337 showAnswerPanelUi ");
		// Handles an ask broadcast. The previous answerer is marked as the current user, and the
		// new turn's uid, nickname, seconds and question are copied into the shared fields.
		if (getActivity() == null || pkAnswerBroadcast == null) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		final boolean isLastPlayer;
		if (pkAnswerBroadcast.getBefore() != null
				&& UserInfoManager.getInstance().getUid().equals(pkAnswerBroadcast.getBefore().getUid())) {
			isLastPlayer = true;
		} else {
			isLastPlayer = false;
		}
		pkId = pkAnswerBroadcast.getPkId();
		if (pkAnswerBroadcast.getCurr() != null) {
			currUid = pkAnswerBroadcast.getCurr().getUid();
			currNickname = pkAnswerBroadcast.getCurr().getNickName();
			countDownSeconds = pkAnswerBroadcast.getCurr().getCountdown();
			question = pkAnswerBroadcast.getCurr().getQuestion();
		}
		LogUtils.trace(tag, "sys337 changeStartPKUi mCurrUid = " + currUid
				+ "; isLastPlayer = " + isLastPlayer);

		gameProcessLayout.setVisibility(View.VISIBLE);
		gameSuccessLayout.setVisibility(View.GONE);
		clearSeatsAndCountDown();
		// 标记为已经答题
		answered = true;

		// No previous answerer means this is the first question: a 3-second frame animation plays,
		// then showAnswerCountDown(3) runs, so the panel appears about 6 seconds after the
		// broadcast.
		if (pkAnswerBroadcast.getBefore() == null) {
			LogUtils.d(tag, "sys337 开始游戏3s倒计时 ");
			// 显示倒计时动画
			initLogoView.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			startCountDownView
					.setImageResource(R.drawable.qfsdk_pk_animlist_count_down);

			startCountDownView.setVisibility(View.VISIBLE);
			// 播放音效
			if (!isAnchor) {
				playSound(1, 0);
			}

			// The drawable set above must be a frame animation list for this cast;
			// setVisible(true, true) restarts it from the first frame.
			final AnimationDrawable animate = (AnimationDrawable) startCountDownView.getDrawable();
			animate.setCallback(startCountDownView);
			animate.setVisible(true, true);
			animate.start();
			startCountDownView.postDelayed(new Runnable() {
				@Override
				public void run() {
					startCountDownView.clearAnimation();
					startCountDownView.setVisibility(View.GONE);
					showAnswerCountDown(3);
				}
			}, 3000);
		} else {
			int status = pkAnswerBroadcast.getBefore().getStatus();
			LogUtils.d(tag, "sys337 before!=null status = " + status);
			// 显示答题面板
			setBottomPanelVisible(true);
			// Only statuses 1, 6 and 7 show the previous answer on the panel; 6 and 7 also kick
			// out the previous seat, and 1 does not.
			if ((status == 1)
					|| (status == 6)
					|| (status == 7)) {
				// 根据上轮答题和status显示剔除动画
				if (status != 1) {
					playerSeatLayout.showKickOut(pkAnswerBroadcast.getBefore()
							.getNum());
				}
				answerPanel.onPublicAnswer(0, isLastPlayer,
						pkAnswerBroadcast.getBefore().getNum(), pkAnswerBroadcast
								.getBefore().getQuestion());
			}
		}

	}

	/**
	 * 游戏结束界面
	 * @param gameOverBroadcast
	 */
	private void showGameOverUi(final GameBroadcastMessage.PKGameOverBroadcast gameOverBroadcast) {
		// Records the winner before the UI changes. With no previous answerer the victory screen
		// shows at once. Otherwise the previous seat is kicked out, and statuses other than 6 and
		// 7 go straight to victory. Statuses 6 and 7 instead reveal the answer with result 1,
		// which leads to the victory screen through onPublicAnswer.
		LogUtils.trace(tag, "sys337 changeGameOverUi ");
		if (getActivity() == null || gameOverBroadcast == null) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		final boolean isLastPlayer;
		if (gameOverBroadcast.getBefore() != null
				&& UserInfoManager.getInstance().getUid().equals(gameOverBroadcast.getBefore().getUid())) {
			isLastPlayer = true;
		} else {
			isLastPlayer = false;
		}
		// 游戏成功,记录胜利玩家信息
		successNickname = gameOverBroadcast.getNickname();
		successUid = gameOverBroadcast.getUid();
		successPrize = gameOverBroadcast.getPrize();

		clearSeatsAndCountDown();
		if (gameOverBroadcast.getBefore() != null) {
			int status = gameOverBroadcast.getBefore().getStatus();
			LogUtils.d(tag, "sys337 beforePlayer status = " + status);
			playerSeatLayout.showKickOut(gameOverBroadcast.getBefore()
					.getNum());
			if (status != 6
					&& status != 7) {
				showGameSuccessUi();
			} else {
				// 显示答案 和标题
				setBottomPanelVisible(true);
				answerPanel.onPublicAnswer(
						1, isLastPlayer, gameOverBroadcast
								.getBefore().getNum(), gameOverBroadcast
								.getBefore().getQuestion());
			}
		} else {
			showGameSuccessUi();
		}

	}

	/**
	 * 显示胜利相关动画
	 */
	private void showGameSuccessUi() {
		LogUtils.trace(tag,
				"sys337 displayGameSuccessUi 胜利后获奖分成　mSuccessNickname = "
						+ successNickname + "; mSuccessUid = " + successUid
						+ "; mSuccessPrize = " + successPrize);
		// Returns early when detached; otherwise it shows the result screen and, 3000 ms later,
		// resets to the idle layout through showGameIdleUi(null).
		if (getActivity() == null) {
			return;
		}
		rootView.post(new Runnable() {
			@Override
			public void run() {
				bottomMoneyText.setText(String.format(getString(R.string.qfsdk_pk_bottom_pool_money), 0));
				// The winner gets the victory logo, its expand animation, the bonus text and the
				// flying beans; everyone else sees a congratulation with the winner's nickname cut
				// to 6 characters.
				if (UserInfoManager.getInstance().getUid().equals(successUid)) {
					// 显示游戏成功的海报logo
					rlVictoryLogo.setVisibility(View.VISIBLE);
					Animation tweenAnim = AnimationUtils.loadAnimation(
							getActivity(),
							R.anim.qfsdk_pk_victory_logo_expand_anim);
					victoryLogoView.startAnimation(tweenAnim);
					winCongratulationText.setText(String.format(
							getString(R.string.qfsdk_pk_win_game_bonus),
							successPrize));
					// 金豆飞行
					showPathAnimator();

				} else {
					rlVictoryLogo.setVisibility(View.GONE);
					String congratulations = "恭喜"
							+ StringUtils.truncate(successNickname, 6)
							+ String.format(
									getString(R.string.qfsdk_pk_win_game_bonus),
									successPrize);
					winCongratulationText.setText(congratulations);
				}
				gameProcessLayout.setVisibility(View.GONE);
				gameSuccessLayout.setVisibility(View.VISIBLE);
			}
		});
		// 3s后恢复空闲界面
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showGameIdleUi(null);
			}
		}, 3000);
	}

	/**
	 * Number of beans that fly and number of parts the prize is split into.
	 */
	private int beanAnimSteps = 3;
	private RelativeLayout rlVictoryLogo;

	/**
	 * Builds one quadratic curve from the top centre (width/2, 20) toward the left edge, with
	 * control point (0, 120dp) and end point (30, 210dp). It schedules one bean per step at 200,
	 * 400 and 600 ms.
	 */
	public void showPathAnimator() {
		LogUtils.d(tag, "sys337 ------- showPathAnimator ------- mSuccessPrize = "
						+ successPrize);
		if (getActivity() == null) {
			return;
		}
		// PK页的RootView
		final FrameLayout rootLayout = (FrameLayout) rootView
				.findViewById(R.id.root_view);

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 屏幕宽度（像素）
		int width = metric.widthPixels;
		// 屏幕高度（像素）
		int height = metric.heightPixels;
		// 创建路径
		final Path bezierPath = new Path();
		bezierPath.moveTo(width / 2, 20);

		bezierPath.quadTo(0, DisplayUtils.dipToPx(getActivity(), 120), 30,
				DisplayUtils.dipToPx(getActivity(), 210));
		for (int l = 0; l < beanAnimSteps; l++) {
			final int step = l;
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					showBeanAnim(rootLayout, bezierPath, step, beanAnimSteps);
				}
			}, 200 * (l + 1));
		}
	}

	/**
	 * Adds a bean image and moves it along the path over 3000 ms, repositioning it on each
	 * animation frame. 2000 ms later it adds this step's share of the prize to the balance.
	 */
	private void showBeanAnim(final FrameLayout rootLayout, Path bezierPath,
			final int step, final int maxStep) {
		LogUtils.trace(tag, "sys337 showBeanAnim step = " + step + "; maxStep = " + maxStep);
		if (getActivity() == null) {
			return;
		}
		final ImageView beanImgView = new ImageView(getActivity());
		beanImgView.setImageResource(R.drawable.qfsdk_pk_ic_game_bean);
		rootLayout.addView(beanImgView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		final ValueAnimator anim = ObjectAnimator.ofFloat(0, 1.0f);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// 记录坐标
			float[] mCurrentPosition = new float[2];

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				/* 获取当前点坐标封装到mCurrentPosition */
				float fraction = animation.getAnimatedFraction();
				// forceClosed is true, so the measured length includes the closing segment back to
				// the start; the bean is removed once the fraction reaches 0.5, at about 1500 ms.
				final PathMeasure pathMeasure = new PathMeasure(bezierPath, true);
				pathMeasure.getPosTan(pathMeasure.getLength()
						* fraction, mCurrentPosition, null);

				beanImgView.setX(mCurrentPosition[0]);
				beanImgView.setY(mCurrentPosition[1]);
				if (fraction >= 0.5) {
					rootLayout.removeView(beanImgView);
				}
			}
		});
		anim.setRepeatMode(ValueAnimator.REVERSE);

		anim.setDuration(3000);
		anim.start();
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 余数补到最后一次
				int bonus = successPrize / maxStep;
				if (step + 1 == maxStep) {
					bonus += successPrize % maxStep;
				}
				// The new balance is read back from myBeanText, so that text must hold a plain
				// integer or parseInt throws.
				int money = Integer.parseInt(myBeanText.getText().toString())
						+ bonus;
				userCoin = money;
				String moneyStr = money + "";
				LogUtils.d(tag,
						"sys337 postDelayed prize = " + bonus
								+ "; mSuccessPrize % maxStep = "
								+ successPrize % maxStep + "; userCoin = "
								+ money + "; mUserCoin = " + userCoin
								+ "; mSuccessPrize  = " + successPrize);
				myBeanText.setText(moneyStr);
			}
		}, 2000);
	}

	/**
	 * Hides the countdown label and the seat progress bars but leaves the timer running; callers
	 * that need it stopped call cancelCountDown.
	 */
	private void clearSeatsAndCountDown() {
		countDownText.setVisibility(View.GONE);
		playerSeatLayout.hideAllProgressBars();
	}

	/**
	 * SOCKET
	 * 收到玩家加入广播
	 */
	@Override
	public void onJoinRc(GameBroadcastMessage.PKPlayerJoinBroadcast playerJoin) {
		LogUtils.trace(tag, "sys337 SOCKET ----------- onJoinRc ----------- ");
		if (playerJoin != null) {
			LogUtils.trace(tag, "sys337 SOCKET -- onJoinRc PKPlayerJoinBroadcast = "
							+ playerJoin.toString());
		}
		// Setting pkStarted to false makes any running countdown stop on its next tick.
		pkStarted = false;
		handleJoinBroadcast(playerJoin);
	}

	/**
	 * 收到玩家退出广播的界面显示
	 */
	@Override
	public void onExitRc(GameBroadcastMessage.PKPlayerExitBroadcast playerExit) {
		LogUtils.trace(tag, "sys337 SOCKET ----------- onExitRc ----------- ");
		if (playerExit != null) {
			LogUtils.trace(tag, "sys337 SOCKET -- onExitRc PKPlayerExitBroadcast = "
							+ playerExit.toString());
		}
		// Clearing playerUids makes isPlayer2 false until the next join or init data arrives.
		pkStarted = false;
		// 清空玩家并重置页面
		playerUids.clear();
		resetRoomUi();
	}

	/**
	 * 收到答题进行广播的界面响应
	 */
	@Override
	public void onAskRc(GameBroadcastMessage.PKAnswerBroadcast pkAnswerBroadcast) {
		LogUtils.trace(tag, "sys337 SOCKET ----------- onAskRc ----------- ");
		if (pkAnswerBroadcast != null) {
			LogUtils.trace(tag, "sys337 SOCKET -- onAskRc PKAnswerBroadcast = "
							+ pkAnswerBroadcast.toString());
		}
		// pkStarted is set before the UI work so the countdowns started for the new turn keep
		// running.
		pkStarted = true;
		showAnswerPanelUi(pkAnswerBroadcast);
	}

	/**
	 * 收到游戏结束广播的界面响应
	 */
	@Override
	public void onOverRc(GameBroadcastMessage.PKGameOverBroadcast pkGameOverBroadcast) {
		LogUtils.trace(tag, "sys337 SOCKET ----------- onOverRc ----------- ");
		if (pkGameOverBroadcast != null) {
			LogUtils.trace(tag, "sys337 SOCKET -- onOverRc PKGameOverBroadcast = "
					+ pkGameOverBroadcast.toString());
		}
		pkStarted = false;
		// 游戏结束清除玩家信息
		playerUids.clear();
		showGameOverUi(pkGameOverBroadcast);
	}

	public void setRechargePresenter(ChargeManager rechargePresenter) {
		this.rechargePresenter = rechargePresenter;
	}

	/**
	 * Captures the starting network type and listens for Wi-Fi state and connectivity changes;
	 * only connectivity changes are acted on.
	 */
	private void registerNetObserver() {
		if (getActivity() == null) {
			return;
		}
		netType = NetUtils.getNetType(getActivity());
		netObserver = new NetObserver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(netObserver, filter);
	}

	/**
	 * 内部类，监听网络状态变化
	 */
	private class NetObserver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && getActivity() != null) {
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {

					NetType newNetType = NetUtils.getNetType(getActivity());
					// Reloads only on the move from no network to some network: NONE to WIFI
					// reloads, but WIFI to MOBILE does not. The stored type is updated on every
					// connectivity change.
					if (netType == NetType.NONE) {
						if(newNetType != NetType.NONE  && pkInitPresenter != null){
							pkInitPresenter.reload();
						}
					}
					netType = newNetType;

				}
			}
		}
	}
}

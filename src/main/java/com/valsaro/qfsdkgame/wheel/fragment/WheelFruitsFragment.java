/*
 * Runs one client-side round of a fruit wheel betting game. Socket events come in through
 * dispatchEvent and are passed on the UI thread to WheelSocketManager, which has this fragment set
 * as its callback. The GameEventListener methods and the presenter's responses then update the
 * wheel, the bet panels, the tip views and the coin balance held by CoinManager. Per-round fields
 * are filled from the init response, from lottery events and from win info, and resetGame clears
 * them before each new round. An anchor first creates the game through requestStart and then loads
 * init data, while an audience member only loads init data. The countdown ends in
 * onCountDownFinished, which starts the wheel spinning, and the result tip is shown when the wheel
 * stops or when the result is already known.
 */
package com.valsaro.qfsdkgame.wheel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.valsaro.qfgamebase.game.BaseFragment;
import com.valsaro.qfgamebase.game.ChargeManager;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.valsaro.qfsdkgame.wheel.manager.WheelGameManager;
import com.valsaro.qfsdkgame.wheel.manager.WheelSocketManager;
import com.valsaro.qfsdkgame.wheel.model.BetModel;
import com.valsaro.qfsdkgame.wheel.model.FruitInitModel;
import com.valsaro.qfsdkgame.wheel.model.LotteryResultModel;
import com.valsaro.qfsdkgame.wheel.utils.SoundPlayUtil;
import com.valsaro.qfsdkgame.wheel.utils.WheelDialogUtils;
import com.valsaro.qfsdkgame.wheel.utils.WheelImageUtils;
import com.valsaro.qfsdkgame.wheel.widget.GameTipVIew;
import com.valsaro.qfsdkgame.wheel.widget.LotteryInfoSelectView;
import com.valsaro.qfsdkgame.wheel.widget.PrizesOperationPanelView;
import com.valsaro.qfsdkgame.wheel.widget.PrizesStatesView;
import com.valsaro.qfsdkgame.wheel.widget.luckdraw.LuckDrawItem;
import com.valsaro.qfsdkgame.wheel.widget.luckdraw.LuckDrawView;

import java.util.ArrayList;
import java.util.List;

import com.valsaro.qfsdkgame.wheel.manager.CoinManager;

import com.valsaro.qfsdkgame.wheel.contract.FruitsContract;

import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;

import com.valsaro.qfsdkgame.wheel.presenter.FruitsPresenterImpl;

import com.valsaro.qfsdkgame.wheel.repository.FruitsRepository;

import resources.R;

import com.valsaro.qfsdkgame.wheel.router.WheelRouter;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

/**
 * Acts as the view side of the fruits contract and as the listener for socket game steps, the
 * panel countdown and its own clicks. Its lifecycle hooks create the views, presenter and
 * listeners that every handler below depends on.
 */
@NBSInstrumented
public class WheelFruitsFragment extends BaseFragment implements View.OnClickListener,
        WheelListeners.GameEventListener, WheelListeners.TimeCountDownListener, FruitsContract.FruitsView {

    public static final String TAG = WheelFruitsFragment.class.getSimpleName();
    /**
     * Argument key for the role flag. newInstance writes it and isAnchor reads it; when it is
     * missing, isAnchor returns false.
     */
    public static final String IS_ANCHOR_KEY = "isAnchor";
    /**
     * Argument key for the anchor uid. newInstance writes it and readAnchorUid reads it; when
     * there are no arguments, the uid is the empty string.
     */
    public static final String ANCHOR_UID_KEY = "anchorUid";

    private ImageView luckBgTipView;
    private AnimationDrawable bgAnimation;
    private LuckDrawView luckDrawView;
    private SimpleDraweeView tipBgView;
    private SimpleDraweeView timeLeftView;
    private LinearLayout payView;
    private PrizesOperationPanelView operationPanel;
    private PrizesStatesView prizesStatesView;
    private LotteryInfoSelectView lotteryInfoSelectView;
    private GameTipVIew gameTipView;
    /**
     * Starts as NONE and is refreshed on each register and broadcast. Only a change from NONE to
     * another type triggers a reset.
     */
    private NetType netType = NetType.NONE;
    private NetObserver netObserver;
    /**
     * Makes onCountDownFinished act at most once per round. resetGame clears it.
     */
    private boolean timeEndShown = false;
    /**
     * Set just before a bet request is sent. showLotteryResult uses it to show the no-win tip only
     * to users who placed a bet.
     */
    private boolean betPending = false;
    private SoundPlayUtil soundPlayer;
    /**
     * Win outcome of the current round. It is set by onWinInfoReceived and cleared by resetGame.
     */
    private boolean hasWin;
    private long winCoin;
    /**
     * Bet type of the winning result. onGameLottery or a known init result sets it, and the
     * wheel's onStart reads it.
     */
    private int winType;
    /**
     * Created in initViews and only refilled in place, so the list object outlives each round.
     */
    private List<LotteryResultModel.WinListBean> winList;

    private FruitsContract.FruitsPresenter presenter;
    /**
     * Result carried by the init response. It is used only when gameStatus is 3 at the end of the
     * countdown.
     */
    private FruitInitModel.ResultBean lotteryResult;
    private int gameStatus;
    private ChargeManager chargeManager;
    private WheelSocketManager socketManager;
    private CoinManager.MoneyListener moneyListener;
    /**
     * Set by the wheel's timeout listener so that the next resetGame skips resetting the wheel and
     * tip visuals. resetGame clears it again at its end.
     */
    private boolean timeoutFlag = false;
    /**
     * Counts how many times a failed game start has been retried. A successful start or a
     * resetGame sets it back to zero.
     */
    private int retryCount = 0;

    /**
     * 获取实例
     */
    public static WheelFruitsFragment newInstance(boolean isAnchor, String anchorUid) {
        // Stores the role and anchor uid in the arguments bundle, so isAnchor and readAnchorUid
        // can read them later from getArguments.
        WheelFruitsFragment fragment = new WheelFruitsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ANCHOR_KEY, isAnchor);
        bundle.putString(ANCHOR_UID_KEY, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.qfsdk_wf_fragment_wheel_fruits;
    }

    @Override
    protected void loadData() {
        // Each later presenter call depends on this, so loadData must run before any request is
        // made.
        presenter = new FruitsPresenterImpl(this, new FruitsRepository());
    }

    @Override
    public void dispatchEvent(final Object event) {
        // Created lazily here as well as in initViews, because an event can arrive before the
        // views are set up.
        if (socketManager == null) {
            socketManager = new WheelSocketManager();
        }
        // Events that arrive while the fragment is not added are dropped. This also guarantees
        // getActivity is non-null here.
        if (isFragmentAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    socketManager.handleEvent(event);
                }
            });
        }
    }

    @Override
    public void onTick2(long millisUntilFinished) {
    }

    @Override
    public void onGameStartBySocket(String topic, int step) {
        LogUtils.d(TAG, "WheelFruitsFragment.onGameStartBySocket");
        // Clears the previous round's state before requesting fresh init data, so the response is
        // applied to a clean round.
        resetGame();
        presenter.requestInitData();
    }

    @Override
    public void initViewsByResponse(final FruitInitModel model) {
        // A null model or a detached fragment only logs and changes nothing.
        if (model == null || !isFragmentAdded()) {
            LogUtils.d(TAG, "response mode null");
            return;
        }
        // Posting to the operation panel moves the update onto the UI thread and defers it until
        // the view can handle it.
        operationPanel.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "WheelFruitsFragment" + "initViewsByResponse model="
                        + model.toString());
                /** 1、显示当前剩余金币数量 **/
                CoinManager.getInstance().setCoin(model.getLastCoin());
                /** 2、根据请求数据更新奖品选择区样式 **/
                initFruitItems(model);
                /** 3、操作栏状态，点亮型奖品，剩余时间 **/
                int betType = model.getType();
                WheelGameManager.getInstance().setBetType(betType);
                // The panel countdown is the server time minus three. For example, a left time of
                // 20 gives 17, and the start tip below appears only when that result is above 3,
                // that is when the left time is above 6.
                int downTime = model.getLeftTime() - 3;
                gameStatus = model.getStatus();
                lotteryResult = model.result;
                /** 4、更新用户投注 **/
                FruitInitModel.BetUserBean betUser = model.getBetUser();
                // 所有人员的投注
                FruitInitModel.BetTotalBean betTotal = model.getBetTotal();
                // A status of 0 leaves the panel and the bet totals untouched. Every other status
                // pushes the type, countdown, status and both bet summaries.
                if (gameStatus != 0) {
                    operationPanel.setOpenPrizeState(betType, downTime, gameStatus);
                    prizesStatesView.updateBetInfo(betUser, betTotal);
                }
                // For status 1 or 2 with enough time left, tip state 2 is shown for 3000 ms. It is
                // then hidden only if the fragment is still added.
                if (gameStatus == 1 || gameStatus == 2) {
                    if (downTime > 3) {
                        gameTipView.setVisibility(View.VISIBLE);
                        gameTipView.showState(2);
                        gameTipView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFragmentAdded()) {
                                    gameTipView.setVisibility(View.GONE);
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });
    }


    @Override
    public void onGameCountDown(int downTime) {
        LogUtils.d(TAG, "WheelFruitsFragment" + "onGameCountDown");
        operationPanel.post(new Runnable() {
            @Override
            public void run() {
                // The countdown event only marks the prize panel finished. The wheel itself starts
                // later, in onCountDownFinished.
                prizesStatesView.markFinished();
            }
        });

    }

    @Override
    public void onGameBetByType(final int betType, final long coin) {
        LogUtils.d(TAG, "WheelFruitsFragment" + "onGameBetByType");
        operationPanel.post(new Runnable() {
            @Override
            public void run() {
                if (prizesStatesView != null) {
                    // Adds the broadcast bet amount for that type to the prize panel.
                    prizesStatesView.setPrizeAmount(betType, coin);
                }
            }
        });

    }

    @Override
    public void onGameAnchorCountDown(int downTime) {
        LogUtils.d(TAG, "WheelFruitsFragment" + "onGameAnchorCountDown");
        // Only non-anchor clients switch the panel into its lotterying state on this event.
        if (!isAnchor()) {
            operationPanel.startLotterying();
        }
    }

    @Override
    public void onGameLottery(final long gameId, final int betType, final int resultType) {
        LogUtils.d(TAG, "WheelFruitsFragment" + "onGameLottery");
        // Remembers the winning type for the wheel's onStart refresh, aims the wheel at
        // resultType, and then asks for this round's personal result by gameId.
        winType = betType;
        luckDrawView.setTarget(resultType);
        presenter.requestLotteryResult(gameId);
    }

    @Override
    public void onWinInfoReceived(boolean hasWin, long winCoin, List<LotteryResultModel.WinListBean> dataSource) {
        this.hasWin = hasWin;
        this.winCoin = winCoin;
        // The list is refilled only when both lists exist. If dataSource is null, winList keeps
        // its current entries while hasWin and winCoin are still updated.
        if (winList != null && dataSource != null) {
            winList.clear();
            winList.addAll(dataSource);
        }
    }

    @Override
    public void onAnchorGameBeginSuccess() {
        LogUtils.d(TAG, "onAnchorGameBeginSucess game start");
        presenter.requestInitData();
        // A successful start ends the retry sequence, so a later failure starts counting from zero
        // again.
        retryCount = 0;
    }

    @Override
    public synchronized void onAnchorGameBeginFailure() {
        LogUtils.d(TAG, "onAnchorGameBeginFailure  start error");
        if (luckDrawView != null) {
            luckDrawView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentAdded()) {
                        retryCount++;
                        if (retryCount <= 5) {
                            requestStart();
                        } else {
                            if (isAnchor()) {
                                Toast.makeText(getContext(), getString(R.string.qfsdk_wf_wheel_game_begin_anchor_error_tip), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), getString(R.string.qfsdk_wf_wheel_game_begin_audience_error_tip), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void resetGame() {
        LogUtils.d(TAG, "WheelFruitsFragment" + "onResetGame");
        // After a wheel timeout, the wheel highlight, prize state and tip image are not reset
        // here. The rest of the round state below is still cleared.
        if (!timeoutFlag) {
            luckDrawView.stopHighlight();
            prizesStatesView.setState(3);
            setTipImage(tipBgView, R.drawable.qfsdk_wf_icon_text_lottery_begin);
        }
        tipBgView.setVisibility(View.VISIBLE);
        operationPanel.reset();
        hasWin = false;
        winCoin = 0;
        // Each new round begins at status 1 with no known result, so onCountDownFinished waits for
        // the wheel instead of stopping it immediately.
        gameStatus = 1;
        lotteryResult = null;
        timeEndShown = false;
        betPending = false;
        // Needs soundPlayer from initViews. releaseResources sets it to null after destroy.
        soundPlayer.reset();
        timeoutFlag = false;
        retryCount = 0;
    }

    /**
     * Shows tip state 3, plays sound 4 and clears the tip background, then shows the seconds icon.
     * For timeLeft 3, 2 or 1 that icon is the matching drawable.
     */
    @Override
    public void onCountDown(int timeLeft) {
        gameTipView.setVisibility(View.VISIBLE);
        gameTipView.showState(3);
        soundPlayer.playSound(4, 0);
        LogUtils.d(TAG, "WheelFruitsFragment" + "timeLeftThreeSencond---" + timeLeft);
        setTipImage(tipBgView, -1);
        timeLeftView.setVisibility(View.VISIBLE);
        setTipImage(timeLeftView, getIconResId(timeLeft));
        // At zero, getIconResId returns 0 and the icon is cleared with -1 anyway, and the
        // countdown tip is hidden.
        if (timeLeft == 0) {
            setTipImage(timeLeftView, -1);
            gameTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountDownFinished() {
        // Repeated calls within a round only log and return.
        if (timeEndShown) {
            LogUtils.d(TAG, "---WheelFruitsFragment" + "timeEdn showed");
            return;
        }
        LogUtils.d(TAG, "---WheelFruitsFragment" + "timeEdn");
        timeEndShown = true;
        prizesStatesView.markFinished();
        // Starts the wheel spinning and the spinning sound before any result is known.
        luckDrawView.start();
        soundPlayer.playSound(3, 0);
        setTipImage(tipBgView, R.drawable.qfsdk_wf_icon_text_lottery_end);
        // If the init response already reported status 3 with a result, the outcome is applied at
        // once. ifWin equal to 0 means no win, any other value means a win, and the wheel is
        // stopped at the result's rank. Otherwise the wheel keeps spinning from start().
        if (gameStatus == 3 && lotteryResult != null) {
            winType = lotteryResult.type;
            onWinInfoReceived(lotteryResult.ifWin == 0 ? false : true, lotteryResult.winCoin, lotteryResult.winList);
            luckDrawView.stopAt(lotteryResult.rank);
            soundPlayer.stopSound();
            showLotteryResult();
        }
    }

    @Override
    protected void refreshUi() {
        // An anchor must create the game before init data can be loaded. onAnchorGameBeginSuccess
        // then requests it.
        if (isAnchor()) {
            // 如果主播，先创建游戏，在走初始化接口。
            requestStart();
        } else {
            presenter.requestInitData();
        }
    }

    @Override
    protected void initArguments() {
        findChildView(R.id.zzzz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckDrawView.setTarget(12);
            }
        });
        // Binds all child views that later handlers use unguarded. It must run before
        // setupListeners and before any game event touches these fields.
        luckBgTipView = (ImageView) findChildView(R.id.iv_luck_bg_tip);
        payView = (LinearLayout) findChildView(R.id.tv_pay);
        luckDrawView = (LuckDrawView) findChildView(R.id.luckdrawview);
        tipBgView = (SimpleDraweeView) findChildView(R.id.id_luckview_tip_bg);
        timeLeftView = (SimpleDraweeView) findChildView(R.id.id_time_left);
        setTipImage(tipBgView, R.drawable.qfsdk_wf_icon_text_lottery_begin);

        operationPanel = (PrizesOperationPanelView) findChildView(R.id.rl_operation_panel);
        // Only the anchor gets an active operation panel.
        operationPanel.setActive(isAnchor());
        prizesStatesView = (PrizesStatesView) findChildView(R.id.rl_prizes_state);
        prizesStatesView.setState(3);
        lotteryInfoSelectView = (LotteryInfoSelectView) findChildView(R.id.rl_lottery_money);
        gameTipView = (GameTipVIew) findChildView(R.id.rl_win_tip);

        // The background is expected to be an AnimationDrawable. It starts looping only if a
        // background is set.
        bgAnimation = (AnimationDrawable) luckBgTipView.getBackground();
        if (bgAnimation != null) {
            bgAnimation.start();
        }
    }

    @Override
    public void onBetResult(final BetModel model) {
        // status状态： 1//投注成功 2//余额不足
        if (model == null || model.getStatus() == 3) {
            return;
        } else if (model.getStatus() == 1) {
            // The prize highlight is posted to the UI thread, while the coin balance is set right
            // away from the server's remaining coin.
            operationPanel.post(new Runnable() {
                @Override
                public void run() {
                    prizesStatesView.highlightPrize(model.getType());
                }
            });

            CoinManager.getInstance().setCoin(model.getLastCoin());
        } else if (model.getStatus() == 2) {
            if (isFragmentAdded()) {
                Toast.makeText(getActivity(), R.string.qfsdk_wf_wheel_bet_money_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isFragmentAdded()) {
                Toast.makeText(getActivity(), R.string.qfsdk_wf_wheel_bet_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void setupListeners() {
        payView.setOnClickListener(this);
        prizesStatesView.setPrizeTypeListener(new WheelListeners.PrizeTypeListener() {
            @Override
            public void onPrizeTypeSelected(int type, long coin) {
                // Logged-out users are sent to login. A bet is sent only when CoinManager reports
                // enough coin, and betPending is marked before the request.
                if (!isLoggedIn()) {
                    WheelRouter.openLogin(getContext());
                } else {
                    if (CoinManager.getInstance().hasEnoughCoin(coin)) {
                        betPending = true;
                        presenter.bet(type, coin);
                    }
                }
            }
        });
        // When the wheel starts its result animation, the prize panel refreshes with one less than
        // winType; a winType of 3, for example, passes 2. The anchor also shows the winner list 3
        // s later. When the wheel stops, the result tip is shown.
        luckDrawView.setShowAnimListener(new LuckDrawView.SpinListener() {
            @Override
            public void onStart() {
                if (isFragmentAdded()) {
                    operationPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            prizesStatesView.refreshPrize(winType - 1);

                        }
                    });
                    if (isAnchor()) {
                        operationPanel.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prizesStatesView.setWinnerDataAndShow(winList);

                            }
                        }, 3 * 1000);
                    }
                }
            }

            @Override
            public void onStop() {
                showLotteryResult();
            }
        });
        // On timeout, the flag is set first so that resetGame skips the wheel visuals, and then
        // fresh init data is requested.
        luckDrawView.setCheckTimeoutListener(new WheelListeners.CheckTimeoutListener() {
            @Override
            public void onTimeout() {
                timeoutFlag = true;
                resetGame();
                presenter.requestInitData();
            }
        });
        // The amount selector reports the chosen amount directly to the prize panel.
        lotteryInfoSelectView.setAmountListener(prizesStatesView);
        operationPanel.setTimeCountDownListener(this);
        operationPanel.setClickListener(this);

        // Relies on socketManager already existing, which initViews or an earlier dispatchEvent
        // ensures.
        socketManager.setCallback(this);
    }

    @Override
    protected void initViews() {
        soundPlayer = new SoundPlayUtil(getContext());
        // The anchor's client plays no game sounds.
        soundPlayer.setMuted(isAnchor());
        if (socketManager == null) {
            socketManager = new WheelSocketManager();
        }
        winList = new ArrayList<LotteryResultModel.WinListBean>();
        // Balance changes are posted to the amount view so it updates on the UI thread. If that
        // view is not bound yet, the change is only logged.
        moneyListener = new CoinManager.MoneyListener() {
            @Override
            public void onMoneyChanged(final long money) {
                LogUtils.d(TAG, "onMoneyChanged --money=" + money);
                if (lotteryInfoSelectView != null) {
                    lotteryInfoSelectView.post(new Runnable() {
                        @Override
                        public void run() {
                            lotteryInfoSelectView.updateMoney(money);
                        }
                    });
                } else {
                    LogUtils.d(TAG, "mLotteryInfoSelectView null");
                }
            }

            @Override
            public void onNoMoney() {
                if (isFragmentAdded()) {
                    Toast.makeText(getContext(), R.string.qfsdk_wf_wheel_no_money, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The money listener and the network receiver are attached on every resume. onPause
        // unregisters the receiver.
        CoinManager.getInstance().setMoneyListener(moneyListener);
        registerNetReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Clearing netObserver after unregistering lets the next resume register a fresh
            // receiver.
            if (netObserver != null && getActivity() != null) {
                getActivity().unregisterReceiver(netObserver);
                netObserver = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public String getAnchorId() {
        return readAnchorUid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared coin manager, the background animation, the socket manager, sound,
        // presenter, wheel, panel and game manager in that order.
        releaseResources();

    }

    private void releaseResources() {
        CoinManager.getInstance().release();
        if (bgAnimation != null) {
            bgAnimation.stop();
            bgAnimation = null;
        }
        socketManager = null;
        soundPlayer.stopSound();
        soundPlayer = null;
        presenter.detach();
        luckDrawView.release();
        operationPanel.reset();
        WheelGameManager.getInstance().release();
    }

    @Override
    public void onClick(View v) {

        // Buttons are matched by view id. Rule, record and setting dialogs are opened with types
        // 3, 1 and 2, and each gets the anchor uid.
        int id = v.getId();
        if (id == R.id.tv_pay) {
            startCharge();
        } else if (id == R.id.tv_lottery_rule) {
            WheelDialogUtils.showDialog(getFragmentManager(), 3, getAnchorId());
        } else if (id == R.id.tv_lottery_record) {
            WheelDialogUtils.showDialog(getFragmentManager(), 1, getAnchorId());
        } else if (id == R.id.tv_lottery_luck) {
            WheelRouter.openLuckRank(getContext());
        } else if (id == R.id.tv_anchor_setting) {
            WheelDialogUtils.showDialog(getFragmentManager(), 2, getAnchorId());
        } else if (id == R.id.fl_progress) {
            presenter.onProgressClicked();
        }

    }

    private void startCharge() {
        // Recharging requires login. It does nothing until setChargeManager has supplied a
        // ChargeManager.
        if (!isLoggedIn()) {
            WheelRouter.openLogin(getContext());
            return;
        }
        if (chargeManager != null) {
            chargeManager.charge(new ChargeManager.ChargeCallback() {
                @Override
                public void chargeSuccess(final long coin) {
                    if (isFragmentAdded()) {
                        LogUtils.d(TAG, "chargeSuccess coin=" + coin);
                        // On success, the paid amount is formatted into the message, added to the
                        // shared balance and shown as a toast on the UI thread. Any exception
                        // there is only logged.
                        luckDrawView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogUtils.d(TAG, "chargeSuccess run");
                                    String text = String.format(getResources().getString(R.string.qfsdk_wf_wheel_pay_sucess), coin);
                                    LogUtils.d(TAG, "充值　金额1111　coin=" + coin);
                                    CoinManager.getInstance().addCoin(coin);
                                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    LogUtils.d(TAG, "chargeSuccess error " + e.toString());
                                }

                            }
                        });
                    }
                }

                @Override
                public void chargeFailure() {
                    if (isFragmentAdded()) {
                        luckDrawView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(getContext(), R.string.qfsdk_wf_wheel_pay_error, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    LogUtils.d(TAG, "chargeFailure error " + e.toString());
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public boolean isAnchor() {
        // False when no arguments are set or the flag is missing.
        return getArguments() != null && getArguments().getBoolean(IS_ANCHOR_KEY);
    }

    public String readAnchorUid() {
        // Returns "" when no arguments are set. If arguments exist without the key, the value
        // comes from Bundle.getString.
        return getArguments() != null ? getArguments().getString(ANCHOR_UID_KEY) : "";
    }

    private void setTipImage(SimpleDraweeView view, int resID) {
        // Images are set only while the fragment is added, since getContext can be null otherwise.
        // A resource id of -1 is passed on to WheelImageUtils as given.
        if (isFragmentAdded()) {
            WheelImageUtils.showImage(getContext(), view, resID);
        }
    }

    public void setChargeManager(ChargeManager chargeManager) {
        this.chargeManager = chargeManager;
    }

    /**
     * Maps 1, 2 and 3 to their seconds icons. Every other value, including 0, returns 0.
     */
    private int getIconResId(int timeLeft) {
        int resId = 0;
        switch (timeLeft) {
            case 1:
                resId = R.drawable.qfsdk_wf_icon_left_1;
                break;
            case 2:
                resId = R.drawable.qfsdk_wf_icon_left_2;
                break;
            case 3:
                resId = R.drawable.qfsdk_wf_icon_left_3;
                break;
            default:
                break;
        }
        return resId;
    }

    private void initFruitItems(FruitInitModel model) {
        try {
            // Builds one wheel item per server code, in server order. Codes 1 to 5 get their fruit
            // icon, and any other code still adds an item with no icon set, so positions keep
            // matching the server list. A null list or other exception is logged and the wheel
            // items stay unchanged.
            List<Integer> fruitList = model.getFruitList();
            List<LuckDrawItem> items = new ArrayList<LuckDrawItem>();
            for (int i = 0; i < fruitList.size(); i++) {
                LuckDrawItem item = new LuckDrawItem();
                switch (fruitList.get(i)) {
                    case 1:
                        item.setIconRes(R.drawable.qfsdk_wf_icon_apple);
                        break;
                    case 2:
                        item.setIconRes(R.drawable.qfsdk_wf_icon_watermelon);
                        break;
                    case 3:
                        item.setIconRes(R.drawable.qfsdk_wf_icon_grape);
                        break;
                    case 4:
                        item.setIconRes(R.drawable.qfsdk_wf_icon_strawberry);
                        break;
                    case 5:
                        item.setIconRes(R.drawable.qfsdk_wf_icon_banana);
                        break;
                }
                items.add(item);
            }
            luckDrawView.setItems(items);
        } catch (Exception e) {
            LogUtils.d(TAG, "initViewsByResponse error  " + e.toString());
        }

    }

    /**
     * 开始展示中奖内容
     */
    private void showLotteryResult() {
        // Posts to the UI thread and hides the tip background. A win plays sound 2, shows winCoin
        // and adds it to the balance. A loss with a pending bet plays sound 1 and shows tip state
        // 1. Without a bet, no tip is shown.
        gameTipView.post(new Runnable() {
            @Override
            public void run() {
                tipBgView.setVisibility(View.GONE);
                if (hasWin) {
                    soundPlayer.playSound(2, 0);
                    gameTipView.showText(String.valueOf(winCoin));
                    gameTipView.setVisibility(View.VISIBLE);
                    CoinManager.getInstance().addCoin(winCoin);
                } else if (betPending) {
                    // 判断是否投注了
                    soundPlayer.playSound(1, 0);
                    gameTipView.setVisibility(View.VISIBLE);
                    gameTipView.showState(1);
                }
            }
        });
    }

    public void requestStart() {
        // The presenter's result arrives through onAnchorGameBeginSuccess or
        // onAnchorGameBeginFailure.
        presenter.requestGameBegin();
    }

    public void stopGame() {
        // The presenter is detached first, and only the anchor then asks the presenter to stop the
        // game.
        presenter.detach();
        if (isAnchor()) {
            presenter.requestGameStop();
        }
    }

    private boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLoggedIn();
    }

    private void registerNetReceiver() {
        if (getActivity() != null) {
            // Records the current type as the baseline before registering, so the broadcast
            // delivered on registration counts as a change only if the network differs from it.
            netType = NetUtils.getNetType(getActivity());
            netObserver = new NetObserver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The Wi-Fi state action is also received, but onReceive acts only on connectivity
            // changes.
            getActivity().registerReceiver(netObserver, filter);
        }
    }

    private class NetObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || getActivity() == null) {
                return;
            }
            // A change from NONE to any other type resets the round and runs refreshUi again, so
            // an anchor requests a new game start. The new type is stored for every connectivity
            // broadcast.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetType type = NetUtils.getNetType(getActivity());
                if (netType == NetType.NONE && type != NetType.NONE) {
                    resetGame();
                    refreshUi();
                }
                netType = type;
            }
        }
    }
}

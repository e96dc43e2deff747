/*
 * Drives the overlay of a doll machine room screen. It shows the user's coin and ticket balances,
 * the start button, the direction and grab controls, a network-quality indicator, a countdown and
 * a queue of enter, exit and result tips. State comes from the shared RoomController, whose status
 * value (-1, 0 or 1) decides what refreshButtons shows. Events arrive from that controller's event
 * bus through onEvent, and the hosting activity calls the public methods such as showPlaying,
 * onPlayEnd, onGameResult, onSocketMessage and updateRoomInfo. User input goes back out as Event
 * objects posted on the same bus or as presenter calls on the room activity; initView must run
 * before initData and loadData because both use the view fields it fills.
 */
package com.sohu.qfgame.wawajiclient.ui.room.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomInfo;
import com.sohu.qfgame.wawajiclient.entity.WwjSocketMy;
import com.sohu.qfgame.wawajiclient.entity.WwjSocketResult;
import com.sohu.qfgame.wawajiclient.ui.room.RoomController;
import com.sohu.qfgame.wawajiclient.ui.room.WwjRoomActivity;
import com.sohu.qfgame.wawajiclient.ui.room.WwjRoomController;
import com.sohu.qfgame.wawajiclient.ui.room.dialog.WwjSuccessDialog;
import com.sohu.qfgame.wawajiclient.view.LoadingDialog;
import com.sohu.qfgame.wawajiclient.view.WwjDisplayWallView;
import com.sohu.qfgamebase.game.BaseGameFragment;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import app.util2.DebounceGuard;
import app.util2.DensityUtil;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import de.hdodenhof.circleimageview.CircleImageView;

import gamecore.GameService;
import gamecore.R;

import gamehelper.GameCostChecker;
import gamehelper.TipMessages;

import app.runtime.Event;
import gameevent.EventListener2;

import com.valsaro.qfsdkbase.utils.UserInfoManager;

import image.ImageLoader;

import app.stat.StatReporter;

import app.log.qf.Logger;

/**
 * Instrumentation annotation; both onClick methods below pair an enter call with an exit call on
 * every return path so the trace engine sees balanced events.
 */
@NBSInstrumented
public class WwjRoomCoverFragment extends BaseGameFragment implements View.OnClickListener, EventListener2 {

    private ImageView netStatusIcon;
    private ImageView changeStream;
    private ImageView myWw;
    private ImageView closeBtn;
    private ImageView moneyBtn;
    private ViewGroup startMoneyLayout;
    private ImageView startPlay;
    private ViewGroup menuLayout;
    private ViewGroup netTip;
    private TextView tipTv;
    private ImageView tipIcon;
    private TextView cutDownTime;
    private ImageView downBtn;
    private ImageView upBtn;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView goBtn;
    private TextView tipUserNum;
    private ViewGroup controlLayout;
    private TextView myFanbi;
    private TextView startMoneyTx;
    private TextView myWwq;
    private WwjDisplayWallView displayView;
    private ViewGroup playerLayout;
    private CircleImageView playerFace;
    private TextView playerName;
    private ViewGroup errorLayout;
    private TextView errorGoOther;

    /**
     * Controller obtained from the activity in onAttach; it holds room status, player info, doll
     * prices and the event bus this fragment listens on and posts to.
     */
    private RoomController roomController;
    private LoadingDialog loadingDialog;
    /**
     * One shared countdown: startCountDown replaces it, and onPlayEnd, onGameResult and onDetach
     * cancel it so no stale timer keeps writing to cutDownTime.
     */
    private CountDownTimer countDownTimer;
    private ImageView kfIcon;
    /**
     * Starts false, so a tap on start in status 0 only shows the connecting toast until an event
     * of type 784 sets it from its boolean data.
     */
    private boolean canPlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.qfgame_wwj_fragment_room_cover, container, false);
        // The loading dialog is created here, so showLoading calls made before the view exists do
        // nothing because of its null check.
        loadingDialog = new LoadingDialog(this);
        return contentView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration pairs with the unregister in onDetach; only between the two does onEvent
        // receive events from the controller's bus.
        roomController = RoomController.getInstance(activity);
        roomController.getEventBus().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        roomController.getEventBus().unregister(this);
        // Cancelling here stops onTick and onFinish from touching views or forcing a grab after
        // the fragment has left its activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    protected void initView(View contentView) {
        netStatusIcon = (ImageView) contentView.findViewById(R.id.wwj_net_status_icon);
        changeStream = (ImageView) contentView.findViewById(R.id.wwj_change_stream);
        myWw = (ImageView) contentView.findViewById(R.id.wwj_cover_my_ww);
        closeBtn = (ImageView) contentView.findViewById(R.id.wwj_cover_close);
        moneyBtn = (ImageView) contentView.findViewById(R.id.wwj_money_btn);
        startPlay = (ImageView) contentView.findViewById(R.id.wwj_start_play);
        menuLayout = (ViewGroup) contentView.findViewById(R.id.wwj_menu_layout);
        netTip = (ViewGroup) contentView.findViewById(R.id.wwj_net_tip);
        tipTv = (TextView) contentView.findViewById(R.id.wwj_tip_tv);
        tipIcon = (ImageView) contentView.findViewById(R.id.wwj_tip_icon);
        cutDownTime = (TextView) contentView.findViewById(R.id.wwj_cut_down_time);
        downBtn = (ImageView) contentView.findViewById(R.id.wwj_down_btn);
        upBtn = (ImageView) contentView.findViewById(R.id.wwj_up_btn);
        leftBtn = (ImageView) contentView.findViewById(R.id.wwj_left_btn);
        rightBtn = (ImageView) contentView.findViewById(R.id.wwj_right_btn);
        goBtn = (ImageView) contentView.findViewById(R.id.wwj_go_btn);
        tipUserNum = (TextView) contentView.findViewById(R.id.wwj_tip_user_num);
        controlLayout = (ViewGroup) contentView.findViewById(R.id.wwj_control_layout);
        myFanbi = (TextView) contentView.findViewById(R.id.wwj_my_fanbi);
        startMoneyTx = (TextView) contentView.findViewById(R.id.wwj_start_money_tx);
        myWwq = (TextView) contentView.findViewById(R.id.wwj_my_wwq);
        displayView = (WwjDisplayWallView) contentView.findViewById(R.id.wwj_display_view);
        playerFace = (CircleImageView) contentView.findViewById(R.id.wwj_player_face);
        playerLayout = (ViewGroup) contentView.findViewById(R.id.wwj_player_layout);
        playerName = (TextView) contentView.findViewById(R.id.wwj_player_name);
        errorLayout = (ViewGroup) contentView.findViewById(R.id.wwj_error_layout);
        errorGoOther = (TextView) contentView.findViewById(R.id.wwj_error_go_other);
        startMoneyLayout = (ViewGroup) contentView.findViewById(R.id.wwj_start_money_layout);
        kfIcon = (ImageView) contentView.findViewById(R.id.wwj_cover_kf);
    }


    @Override
    protected void initData() {
        // White one-dp ring around the current player's avatar, converted to pixels for the screen
        // density.
        playerFace.setBorderColor(0xffffffff);
        playerFace.setBorderWidth(DensityUtil.dp2px(activity, 1.0F));
        WwjRoomInfo.WwjPlayer myInfo = roomController.getMyInfo();
        // Without the user's own info the room cannot show balances or prices, so a failure toast
        // is shown and the activity closes instead of filling the views.
        if (myInfo == null) {
            ToastUtil.show("进入房间失败。");
            activity.finish();
        } else {
            myFanbi.setText(String.valueOf(myInfo.coin));
            myWwq.setText(String.valueOf(myInfo.ticket));
            // The doll's coin cost fills the per-play price pattern, so a coin value of 20 shows
            // 20 followed by the coin-per-play text.
            startMoneyTx.setText(String.format("%s帆币/次", roomController.getDoll().coin));
            refreshButtons();

            showFirstPlayDialog();
        }
    }

    /**
     * Called when this user's play begins: it closes the loading dialog opened by the start flow,
     * swaps the menu for the direction controls and starts a countdown of cd seconds.
     */
    public void showPlaying(int cd) {
        showLoading(false);
        menuLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        startCountDown(cd);
    }


    /**
     * Called when a round ends. Buttons are redrawn first; if the controller still reports status
     * 1 the countdown restarts with cd, otherwise the timer is stopped and hidden. The menu comes
     * back only when the current player is someone else; when it is this user, the control panel
     * is left as it is here.
     */
    public void onPlayEnd(int cd) {
        refreshButtons();
        if (roomController.getStatus() == 1) {
            startCountDown(cd);
        } else {
            if (countDownTimer != null) countDownTimer.cancel();
            cutDownTime.setVisibility(View.GONE);
        }
        if (!TextUtils.equals(roomController.getCurrentPlayer().uid, UserInfoManager.getInstance().getUid())) {
            menuLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new room info in the controller and redraws balances, price and buttons from it;
     * if the info holds no entry for this user, nothing on screen changes.
     */
    public void updateRoomInfo(WwjRoomInfo info) {
        roomController.setRoomInfo(info);
        WwjRoomInfo.WwjPlayer myInfo = roomController.getMyInfo();
        if (myInfo != null) {
            myFanbi.setText(String.valueOf(myInfo.coin));
            myWwq.setText(String.valueOf(myInfo.ticket));
            startMoneyTx.setText(String.format("%s帆币/次", roomController.getDoll().coin));
            refreshButtons();
            showFirstPlayDialog();
        }
    }

    /**
     * Shows a one-button dialog whenever this user's first flag is 1, quoting the ticket count as
     * free tickets; since initData and updateRoomInfo both call it, every update that still
     * carries first == 1 opens another dialog.
     */
    private void showFirstPlayDialog() {
        WwjRoomInfo.WwjPlayer myInfo = roomController.getMyInfo();
        if (myInfo != null && myInfo.first == 1) {
            final ConfirmDialog dialog = new ConfirmDialog(activity, String.format("恭喜你\n免费获得%s张娃娃券", myInfo.ticket), R.string.wwj_i_want_play);
            dialog.setSingleListener(new ConfirmDialog.ConfirmDialogSingleListener() {
                @Override
                public void onSingleClickListener() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Runnable bound to one direction button: it posts that button's event type (260 left, 259 up,
     * 261 right, 262 down) and then schedules itself again 500 ms later; a view with any other id
     * posts nothing but still repeats.
     */
    private class LongPressRunner implements Runnable {
        View view;

        LongPressRunner(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            int id = view.getId();
            if (id == R.id.wwj_left_btn) {
                sendEvent(new Event(260));
            } else if (id == R.id.wwj_up_btn) {
                sendEvent(new Event(259));
            } else if (id == R.id.wwj_right_btn) {
                sendEvent(new Event(261));
            } else if (id == R.id.wwj_down_btn) {
                sendEvent(new Event(262));
            }

            // Reposting here is what makes the button repeat. The only place the chain is removed
            // is ACTION_UP or ACTION_CANCEL in bindRepeatTouch.
            view.postDelayed(this, 500);
        }
    }

    @Override
    protected void loadData() {
        // Plain click listeners; the four direction buttons are left out because bindRepeatTouch
        // gives them a touch listener instead.
        changeStream.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        moneyBtn.setOnClickListener(this);
        netStatusIcon.setOnClickListener(this);
        netTip.setOnClickListener(this);
        goBtn.setOnClickListener(this);
        errorGoOther.setOnClickListener(this);
        myWw.setOnClickListener(this);//我的娃娃
        startMoneyLayout.setOnClickListener(this);//开始
        kfIcon.setOnClickListener(this);//我的客服
        bindRepeatTouch(leftBtn);
        bindRepeatTouch(upBtn);
        bindRepeatTouch(rightBtn);
        bindRepeatTouch(downBtn);
    }

    /**
     * Posting is skipped once the fragment is no longer added, so late timer or runnable callbacks
     * push no events into the room.
     */
    private void sendEvent(Event event) {
        if (isAdded() && roomController != null) {
            roomController.getEventBus().post(event);
        }
    }

    /**
     * Each call first resets to a base layout (stream switch, player card and error panel hidden,
     * display wall shown) and then the status adds to it: -1 shows the error panel and hides the
     * wall, 0 shows the stream switch, and 1 shows the stream switch, the current player's avatar
     * and name and the disabled start image. Any other status keeps the base layout and leaves the
     * start image unchanged.
     */
    public void refreshButtons() {
        int status = roomController.getStatus();
        changeStream.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        displayView.setVisibility(View.VISIBLE);

        switch (status) {
            case -1:
                errorLayout.setVisibility(View.VISIBLE);
                displayView.setVisibility(View.INVISIBLE);
                startPlay.setImageResource(R.drawable.wwj_selector_play_game_btn);
                break;
            case 0:
                changeStream.setVisibility(View.VISIBLE);
                startPlay.setImageResource(R.drawable.wwj_selector_play_game_btn);
                break;
            case 1:
                changeStream.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.VISIBLE);

                WwjRoomInfo.WwjPlayer p = roomController.getCurrentPlayer();
                // The player card is shown even when no current player is known; its avatar and
                // name then keep whatever was drawn before.
                if (p != null) {
                    ImageLoader.getInstance().displayImage(p.avatar, playerFace);
                    playerName.setText(p.nickname);
                }

                startPlay.setImageResource(R.drawable.wwj_play_game_btn_dis);
                break;
        }
    }


    @Override
    public void onEvent(Event event) {
        switch (event.type) {
            case 1:
                // Quality 0 maps to image level 1, qualities 1 and 2 both to level 2, and 3 to
                // level 3, applied to the status icon and the tip icon together; any other quality
                // leaves the indicator unchanged.
                switch (((ZegoStreamQuality) event.data).quality) {
                    case 0:
                        netStatusIcon.setImageLevel(1);
                        tipTv.setText("网络状态良好");
                        tipIcon.setImageLevel(1);
                        break;
                    case 1:
                    case 2:
                        netStatusIcon.setImageLevel(2);
                        tipTv.setText("网络状态一般");
                        tipIcon.setImageLevel(2);
                        break;
                    case 3:
                        netStatusIcon.setImageLevel(3);
                        tipTv.setText("网络状态极差");
                        tipIcon.setImageLevel(3);
                        break;
                }
                break;
            // Type 2 opens this user's play view, using the device's cd as the countdown length.
            case 2:
                showPlaying(roomController.getDevice().cd);
                break;
            // Type 4 forces status -1 so refreshButtons shows the error panel.
            case 4:
                roomController.setStatus(-1);
                refreshButtons();
                break;
            // Type 5 closes the loading dialog and offers cancel or refund; the refund goes
            // through the room activity's presenter with the controller's order id.
            case 5://上机异常
                showLoading(false);
                final ConfirmDialog dialog = new ConfirmDialog(activity, R.string.confirm_board_error, R.string.cancel, R.string.apply_refund);
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClickListener() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClickListener() {
                        ((WwjRoomController) ((WwjRoomActivity) activity).presenter).applyRefund(roomController.getOrderId());
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            // The event data must be a Boolean; after it is stored the buttons are redrawn.
            case 784:
                canPlay = (boolean) event.data;
                refreshButtons();
                break;
            // Type 513 runs the same path as a tap on the start area, confirm dialog included, but
            // only while that area is clickable.
            case 513:
                if (startMoneyLayout.isClickable()) startMoneyLayout.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * A null result is ignored. Otherwise the result dialog gets the success flag (status 1), the
     * result id and image, and the screen returns to status 0 with the menu shown, controls hidden
     * and the countdown stopped and hidden.
     */
    public void onGameResult(WwjSocketMy again) {
        if (again != null) {
            new WwjSuccessDialog(this, again.status == 1, again.id, again.image).show();
            roomController.setStatus(0);
            refreshButtons();
            menuLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
            if (countDownTimer != null) countDownTimer.cancel();
            cutDownTime.setVisibility(View.GONE);
        }
    }

    /**
     * Counts above 100 are capped in the label: 99 shows 99, 100 shows 100, and 101 shows 100+.
     */
    public void setOnlineCount(int onlineCount) {
        String count = onlineCount > 100 ? "100+" : String.valueOf(onlineCount);
        tipUserNum.setText(String.format("%s人在房间", count));
    }

    /**
     * Null names or bodies are dropped and unknown names fall through, so only the cases below add
     * to the display wall queue. Enter and exit bodies must be Strings, and a dollAd body must be
     * a WwjSocketResult.
     */
    public void onSocketMessage(String eventName, Object body) {
        if (eventName == null || body == null) return;
        switch (eventName) {
            case "onUserLog"://进入房间
            case "onViLog"://进入房间
                displayView.queueView(TipMessages.enterTip(activity, (String) body));
                break;
            case "OnUserExit":
                displayView.queueView(TipMessages.exitTip(activity, (String) body));
                break;
            case "dollAd"://游戏结果
                WwjSocketResult result = (WwjSocketResult) body;
                // A success is announced for any player by nickname, while a failure tip with an
                // empty name is queued only when the result's uid matches this user.
                if (result.status == 1) {
                    displayView.queueView(TipMessages.successTip(activity, result.nickname));
                } else {
                    if (TextUtils.equals(result.uid, UserInfoManager.getInstance().getUid())) {
                        displayView.queueView(TipMessages.failTip(activity, ""));
                    }
                }
                break;
        }
    }

    /**
     * Unlike updateRoomInfo, this reads getMyInfo without a null check, so it may only be called
     * once the controller holds this user's info.
     */
    public void refreshCoinTicket() {
        myFanbi.setText(String.valueOf(roomController.getMyInfo().coin));
        myWwq.setText(String.valueOf(roomController.getMyInfo().ticket));
    }


    /**
     * Runs one timer of time seconds plus 500 ms, ticking every 500 ms. For time 30 the timer
     * lasts 30500 ms; the first tick shows 30 followed by a space and a double quote, because
     * millisUntilFinished / 1000 drops the remainder, and the label then steps down through each
     * whole second until onFinish.
     */
    private void startCountDown(int time) {
        cutDownTime.setVisibility(View.VISIBLE);
        // Cancelling the old timer first keeps a single countdown running when this is called
        // again, as onPlayEnd does for each new round.
        if (countDownTimer != null) countDownTimer.cancel();
        //多加500ms容错后结束倒计时
        countDownTimer = new CountDownTimer(time * 1000 + 500, 500) {
            public void onTick(long millisUntilFinished) {
                cutDownTime.setText(String.format("%s \"", millisUntilFinished / 1000));
            }

            // At zero, if this user is the current player the grab is forced by clicking goBtn,
            // and 2500 ms later the menu returns and status is set to 0. The label is hidden and
            // refreshButtons runs at once, so it draws with the status as it stands before that
            // delayed reset.
            public void onFinish() {//手动强制抓取
                Logger.debug("wwj", "强制结束游戏-倒计时");
                if (TextUtils.equals(roomController.getCurrentPlayer().uid, UserInfoManager.getInstance().getUid())) {//是自己的时候
                    goBtn.performClick();
                    menuLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuLayout.setVisibility(View.VISIBLE);
                            controlLayout.setVisibility(View.GONE);
                            roomController.setStatus(0);
                        }
                    }, 2500);

                }
                cutDownTime.setText(String.format("%s \"", 0));

                cutDownTime.setVisibility(View.GONE);
                refreshButtons();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == changeStream) {
            // The click is tracked before the 500 ms debounce check, so taps the guard rejects are
            // still reported but post no event 257.
            trackClick(111055);
            if (DebounceGuard.isDebounced(v, 500)) {
                // The exit call is needed on this early return too, to stay paired with the enter
                // call at the top.
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            sendEvent(new Event(257));
        } else if (v == closeBtn) {
            trackClick(111056);
            activity.finish();
        } else if (v == moneyBtn) {
            trackClick(111054);//我的帆币
            GameService.getInstance().callback.openRecharge();
        } else if (v == startMoneyLayout) {
            // Start-area behaviour depends on status: -1 shows a toast, 1 does nothing, and 0 runs
            // the start flow below.
            switch (roomController.getStatus()) {
                case -1:
                    ToastUtil.show("娃娃机休息中，请试试别的房间");
                    break;
                case 0:
                    if (canPlay) {
                        trackClick(111058);//开始游戏
                        // A user who is not logged in, with a callback available, is sent to
                        // login; otherwise play starts, after a cost confirmation when
                        // GameCostChecker asks for one.
                        if (!UserInfoManager.getInstance().isLogin() && GameService.getInstance().callback != null) {//未登录
                            GameService.getInstance().callback.login();
                        } else {
                            if (GameCostChecker.needConfirm()) {
                                // The confirmation quotes the ticket price when the controller
                                // says tickets are in use, otherwise the coin price.
                                String tipStr = roomController.isUseTicket() ? String.format("每次游戏需要花费%s娃娃券，是否进入游戏？", roomController.getDoll().ticketNeed)
                                        : String.format("每次游戏需要花费%s帆币，是否进入游戏？", roomController.getDoll().coin);
                                final ConfirmDialog sureDialog = new ConfirmDialog(activity, tipStr,
                                        R.string.cancel, R.string.wwj_sure_play);
                                sureDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        sureDialog.dismiss();
                                        // The confirmation is reported to GameCostChecker, then
                                        // the loading dialog opens and the start request goes to
                                        // the presenter; showPlaying or an event of type 5 closes
                                        // that dialog later.
                                        GameCostChecker.onConfirmed();
                                        showLoading(true);
                                        ((WwjRoomController) ((WwjRoomActivity) activity).presenter).startGame(roomController.getRoomId());
                                    }

                                    @Override
                                    public void onCancel() {
                                        sureDialog.dismiss();
                                    }
                                });
                                sureDialog.show();
                            } else {
                                showLoading(true);
                                ((WwjRoomController) ((WwjRoomActivity) activity).presenter).startGame(roomController.getRoomId());
                            }
                        }
                    } else {
                        ToastUtil.show("正在连接娃娃机 ");
                    }
                    break;
                case 1:
                    break;
            }
        } else if (v == netStatusIcon) {
            // The network icon toggles the tip panel, while a tap on the panel itself only hides
            // it.
            netTip.setVisibility(netTip.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == netTip) {
            netTip.setVisibility(View.GONE);
        } else if (v == goBtn) {//提前结束-立即抓取
            // Ends the play early; the countdown's onFinish clicks this same button to force the
            // grab.
            trackClick(111059);
            sendEvent(new Event(263));
        } else if (v == errorGoOther) {
            trackClick(111057);//去找其他抓娃娃
            ((WwjRoomController) ((WwjRoomActivity) activity).presenter).goOtherRoom(roomController.getRoomId());
        } else if (v == myWw) {
            trackClick(111053);//我的娃娃
            if (!UserInfoManager.getInstance().isLogin() && GameService.getInstance().callback != null) {
                GameService.getInstance().callback.login();
            } else {
                // The list page and the help page opened from its custom top-right view share the
                // same settings: sharing off and the same title bar colour.
                QFWebViewConfig config = new QFWebViewConfig();
                config.shareEnabled = false;
                config.titleBarColor = Color.parseColor("#ffda44");
                config.rightView = LayoutInflater.from(activity).inflate(R.layout.qfgame_wwj_h5_right_custom_layout, null);//右上角
                config.rightClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        trackClick(111060);
                        QFWebViewConfig config = new QFWebViewConfig();
                        config.shareEnabled = false;
                        config.titleBarColor = Color.parseColor("#ffda44");
                        QFWebViewActivity.openUrlWithConfig(activity, "https://wawaji.example/feh5/help/special/doll/help.html", config);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                };
                QFWebViewActivity.openUrlWithConfig(activity, "https://wawaji.example/feh5/help/special/doll/list.html", config);
            }
        } else if (v == kfIcon) {
            GameService.getInstance().callback.openCustomerService();
        } else if (v.getId() == R.id.wwj_result_get_quan) {
        } else if (v.getId() == R.id.wwj_result_play_again) {
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Opens or closes the loading dialog; before onCreateView has created it, both requests are
     * ignored.
     */
    public void showLoading(boolean loading) {
        if (loadingDialog != null) {
            if (loading) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Each direction button gets its own runner. ACTION_DOWN presses the view and posts the runner
     * at once, so the first move event goes out immediately and then every 500 ms; ACTION_UP or
     * ACTION_CANCEL unpresses it and removes the runner. Returning true consumes every touch, so
     * no click is performed on these buttons.
     */
    private void bindRepeatTouch(final View view) {
        final LongPressRunner runner = new LongPressRunner(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    v.post(runner);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    v.removeCallbacks(runner);
                }
                return true;
            }
        });
    }

    /**
     * Each tracked click is reported with its own code, the fixed value 111 and no extra data.
     */
    private void trackClick(int code) {
        StatReporter.report(code, 111, null);
    }
}

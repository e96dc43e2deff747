/*
 * Runs the client side of a multi-player bomb-passing game inside a dialog, turning results and
 * pushed events from a BombClient into view changes. The client reports back only through
 * GameHandler messages: numbered results for ticket lists, joins, starts and quits; raw JSON
 * notifications that become BoomStatus objects; and BoomData pushes dispatched by type. All
 * handlers share one set of round state (players, mine, gameId, ticketPrice, ticketCount,
 * exploded, lastSequence), and resetGame clears it between rounds. setButtonState records what the
 * single action button does on its next tap. The views follow a round from ticket choice to
 * joining, a countdown once two players are in, a prepared phase, throw animations and the
 * explosion result, and onContentReady must have run before any message is handled because it
 * creates every view and list the handlers use.
 */
package com.sohu.qianfan.live.module.bomb;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.boom.BoomData;
import app.boom.BoomPlayer;
import app.boom.BoomResponse;
import app.boom.BoomStatus;
import app.elvetia.BombClient;
import app.dialog.MessageDialog;
import app.live.controller.LiveDataManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.live.module.lamp.ExplosionLightCountView;
import com.sohu.qianfan.recharge.RechargeActivity;
import app.util2.AnimationUtils2;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 炸弹游戏对话框
 */
public class BombGameDialog extends BaseGravityDialog implements View.OnClickListener {
    private static final int GAMER_LIMIT = 5;
    private static final int THROW_THRESHOLD = 3;
    /**
     * Performs every game request and reports results to handler as messages. It is
     * package-visible because the static retryExit reaches it, and releaseResources closes it when
     * the dialog is dismissed.
     */
    BombClient gameManager;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * dialog. Every client result and push is handled on that thread.
     */
    private GameHandler handler;
    /**
     * Null or empty means no round is known yet; in that case joinGame joins with the selected
     * ticket and no game id. Otherwise the id comes from the latest status or event.
     */
    String gameId;
    private String ticketPrice;
    TextView countDownText;
    private ExplosionLightCountView lightCountView;
    private ImageView actionButton;
    private ImageView boomAnimView;
    /**
     * Eight seat views for the other players. They are shuffled once in onContentReady, so the
     * list order differs from the layout order, and updatePlayers fills them by index in player
     * order.
     */
    private List<BombUserImageView> gamerImages;
    private TextView gamerName1Text;
    private TextView gamerName2Text;
    private TextView gamerName3Text;
    private TextView gamerName4Text;
    private TextView gamerName5Text;
    private TextView gamerName6Text;
    private TextView gamerName7Text;
    private TextView gamerName8Text;
    private CircleImageView mineAvatar;
    BombUserImageView mineIsBoom;
    private TextView prizePoolText;
    private TextView balanceText;
    private TextView gameTicketText;
    private ImageLoaderHelper imageLoader;
    TextView numDescriptionText;
    TextView boomAtUserName;
    private View prizePoolLayout;
    private View readyStarLayout;
    private View readyStarNoticeLayout;
    private View bombImage;
    private View bigBoomView;
    TextView minePrizeText;
    ImageView wonPrizeImage;
    private View backgroundView;

    /**
     * The local user's entry. updatePlayers replaces it with the matching list entry and resetGame
     * replaces it with a fresh placeholder. Throughout the class an empty uid here is read as the
     * local user not taking part in the current round.
     */
    BoomPlayer mine;
    private String myUserId;
    private String accountId;
    private String sessionToken;
    /**
     * Nicknames of the current bomb holders joined by newlines. updatePlayers rebuilds it and it
     * becomes the holder caption in the throw and result views.
     */
    private String namesText = "";
    /**
     * Counts calls to retryExit; once it passes 3 the dialog closes without waiting for a quit
     * result.
     */
    public int playerCount = 0;
    /**
     * Reconnect attempts made for message 1; GameHandler stops calling reset after 5.
     */
    private int retryCount = 0;
    /**
     * Timestamp of the newest throw event applied. scheduleBoomDisplay drops events older than
     * this, so out-of-order pushes cannot move the bomb backwards.
     */
    private long lastSequence = 0L;
    private View mineSmallBoom;
    /**
     * The state last passed to setButtonState. handleButtonClick reads it to decide what a tap on
     * the action button sends.
     */
    private BombButtonState currentState;
    /**
     * The most recently posted delayed refresh after a throw animation. showExplosion cancels it;
     * any earlier ones are stopped by their own exploded check.
     */
    private PlayersUpdateRunnable pendingShowRunnable;
    /**
     * The countdown tick task, posted on countDownText. startCountDown and stopCountDown remove it
     * so that at most one tick chain is pending.
     */
    private Runnable countDownTask;
    private RadioButton ticketFirstRadio;
    private RadioButton ticketSecondRadio;
    private RadioButton ticketThirdRadio;
    private RadioGroup ticketGroup;

    /**
     * 是否已经爆炸
     */
    private boolean exploded;

    ImageView boomHintImage;
    ImageView boomStateImage;
    private BombGameTimerView timerView;
    /**
     * Boxed flag set false at construction. When true, handleGameFailed takes the invalid-round
     * message path instead of the refund path.
     */
    Boolean insufficientBalance;
    /**
     * Seconds shown by the start countdown; startCountDown sets it back to 10 each time the
     * countdown restarts.
     */
    int countDownSeconds;

    /**
     * Reads the user id, token and room id from the LiveDataManager singleton before building the
     * client, so the client uses the session current at construction. gameId and ticketPrice may
     * be null, as the one-argument constructor passes.
     */
    public BombGameDialog(Context context, String gameId, String ticketPrice) {
        super(context);
        insufficientBalance = false;
        countDownTask = new CountdownRunnable(this);
        countDownSeconds = 10;
        // Placeholder so that checks on mine.uid and mine.isOri have an object to read before any
        // player list arrives.
        mine = new BoomPlayer(null);
        this.gameId = gameId;
        this.ticketPrice = ticketPrice;
        handler = new GameHandler();
        myUserId = getUserSession().getUserId();
        sessionToken = getUserSession().getToken2();
        accountId = getUserSession().getRoomId();
        gameManager = new BombClient(handler, sessionToken, myUserId, this.gameId);
    }

    private LiveDataManager getUserSession() {
        return LiveDataManager.getInstance();
    }

    public BombGameDialog(Context context) {
        this(context, null, null);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_live_show_drop_bomb;
    }


    /**
     * Creates the player lists and binds every view, then sets the initial StarNoClick state and
     * the click listeners. Message handlers dereference these fields, so this has to run before
     * the client delivers results.
     */
    @Override
    public void onContentReady(View decorView) {
        players = new ArrayList<>();
        gamerImages = new ArrayList<>();
        imageLoader = ImageLoaderHelper.getInstance();
        lightCountView = (ExplosionLightCountView) decorView.findViewById(R.id.iv_boom_game_star_count_down);
        mineAvatar = (CircleImageView) decorView.findViewById(R.id.iv_boom_game_mine_avater);
        actionButton = (ImageView) decorView.findViewById(R.id.iv_boom_game_star);
        boomAnimView = (ImageView) decorView.findViewById(R.id.iv_anim_boom);
        numDescriptionText = (TextView) decorView.findViewById(R.id.tv_boom_game_num_descrip);
        countDownText = (TextView) decorView.findViewById(R.id.tv_boom_game_star_count_down);
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_1));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_2));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_3));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_4));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_5));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_6));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_7));
        gamerImages.add((BombUserImageView) decorView.findViewById(R.id.iv_boom_game_gamer_8));
        gamerName1Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_1);
        gamerName2Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_2);
        gamerName3Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_3);
        gamerName4Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_4);
        gamerName5Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_5);
        gamerName6Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_6);
        gamerName7Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_7);
        gamerName8Text = (TextView) decorView.findViewById(R.id.tv_boom_game_gamer_name_8);
        // Shuffling after all eight seats are added sends other players to random seats. onClick
        // matches name labels by view id, so each label still appears beside the seat that was
        // tapped.
        Collections.shuffle(gamerImages);
        prizePoolLayout = decorView.findViewById(R.id.rl_boom_game_prize_pool);
        prizePoolText = (TextView) decorView.findViewById(R.id.tv_boom_game_prize_pool);
        readyStarLayout = decorView.findViewById(R.id.rl_boom_game_ready_star_layout);
        readyStarNoticeLayout = decorView.findViewById(R.id.rl_boom_game_ready_star_layout_notice);
        ticketFirstRadio = (RadioButton) decorView.findViewById(R.id.rd_boom_game_ticket_first);
        ticketSecondRadio = (RadioButton) decorView.findViewById(R.id.rd_boom_game_ticket_second);
        ticketThirdRadio = (RadioButton) decorView.findViewById(R.id.rd_boom_game_ticket_third);
        ticketGroup = (RadioGroup) decorView.findViewById(R.id.rg_boom_game_ticket);
        balanceText = (TextView) decorView.findViewById(R.id.tv_boom_game_balance);
        gameTicketText = (TextView) decorView.findViewById(R.id.tv_boom_game_game_ticket);
        backgroundView = decorView.findViewById(R.id.prl_boom_game_background);
        timerView = (BombGameTimerView) decorView.findViewById(R.id.iv_game_star_time_count_down);
        bombImage = decorView.findViewById(R.id.iv_boom_game_boom_game_zdll);
        bigBoomView = decorView.findViewById(R.id.iv_boom_game_big_boom);
        boomHintImage = (ImageView) decorView.findViewById(R.id.iv_boom_game_text_zdz);
        boomStateImage = (ImageView) decorView.findViewById(R.id.iv_boom_game_text_sz);
        boomAtUserName = (TextView) decorView.findViewById(R.id.tv_boom_game_boom_at_user_name);
        mineSmallBoom = decorView.findViewById(R.id.mine_small_boom);
        wonPrizeImage = (ImageView) decorView.findViewById(R.id.iv_boom_game_text_gxnmbzz);
        minePrizeText = (TextView) decorView.findViewById(R.id.tv_boom_game_mine_prize);
        mineIsBoom = (BombUserImageView) decorView.findViewById(R.id.iv_boom_game_mine_is_boom);
        // Starts in a non-clickable state; handleButtonClick ignores it until a ticket list or
        // join result changes the state.
        setButtonState(BombButtonState.StarNoClick);
        bindClickListeners(decorView);
    }


    /**
     * Builds the ticket line for the join view, with only the price coloured.
     */
    public void showTicketPrice(String price) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String ticketPriceStr = "本轮游戏门票" + price + "帆币";
        spannable.append(ticketPriceStr);
        // The fixed prefix has 6 characters and the suffix has 2, so the span covers exactly the
        // price. For price "100" the text is 11 characters long and the span runs from 6 to 9.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_boom_yellow)), 6, spannable.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        gameTicketText.setText(spannable);
    }

    /**
     * Shows the number of joined players and, below two, adds a line saying at least two are
     * needed.
     */
    public void showJoinedCount(int count) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String descriptionText = "已有" + count + "人加入游戏";
        spannable.append(descriptionText);
        // The prefix has 2 characters and the suffix 5. For count 3 the 8-character text is
        // coloured from 2 to 3, which is just the digit 3; a two-digit count such as 12 gets 2 to
        // 4.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_boom_yellow)), 2, descriptionText.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // With at most one player a second line is appended. It ends with the digit 2 followed by
        // five characters, so the span from length()-6 to length()-5 colours only that 2.
        if (count <= 1) {
            spannable.append("\n" + "游戏至少需要2人才能开始");
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_boom_yellow)), spannable.length() - 6, spannable.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        numDescriptionText.setText(spannable);
    }

    /**
     * Shows the local user's winnings from a prize count, with the number coloured red.
     */
    public void showPrizeCoins(int mine) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String priceStr = "获得" + mine + "帆币";
        spannable.append(priceStr);
        // The prefix and suffix have 2 characters each. Prize 50 gives the 6-character text with a
        // span from 2 to 4.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_boom_red_text_color)), 2, priceStr.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        minePrizeText.setText(spannable);
    }


    /**
     * 当两到多人参与后，开始游戏倒计时
     */
    private void startCountDown() {
        // Called again on every new join once two players are in, which restarts the count from
        // 10.
        if (countDownText.getVisibility() == View.GONE) {
            countDownText.setVisibility(View.VISIBLE);
        }
        countDownSeconds = 10;
        // Removing the pending tick before posting keeps a single chain running; without it each
        // restart would add another tick and the count would drop faster.
        countDownText.removeCallbacks(countDownTask);
        countDownText.setText("(" + countDownSeconds + "s)");
        // The first tick is posted one second out, after the text already shows (10s).
        countDownText.postDelayed(countDownTask, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        // Hides the countdown text and cancels the pending tick. Used once the round is prepared.
        countDownText.setVisibility(View.GONE);
        countDownText.removeCallbacks(countDownTask);
    }

    /**
     * 显示门票列表
     */
    private void onTicketListLoaded(Message msg) {
        // Any result other than 200 goes through handleErrorCode and the views are left as they
        // were.
        if (msg.arg1 != 200) {
            handleErrorCode(msg.arg1);
            return;
        }
        // The payload is read as a JSON array of prices. optString returns an empty string for a
        // missing index, so an array shorter than three leaves blank buttons.
        JSONArray array = (JSONArray) msg.obj;
        ticketFirstRadio.setText(array.optString(0));
        ticketSecondRadio.setText(array.optString(1));
        ticketThirdRadio.setText(array.optString(2));
        // Checking the first price means joinGame always finds a checked button when it has to
        // pick a ticket without a game id.
        ticketFirstRadio.setChecked(true);
        balanceText.setText(context.getString(R.string.rest_coins, UserInfoStore.getCoin()));
        backgroundView.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.VISIBLE);
        // Join is the only clickable state on the ticket view; its tap goes through joinGame.
        setButtonState(BombButtonState.Join);
    }

    /**
     * 界面上显示的人
     */
    private List<BoomPlayer> players;
    /**
     * 人数上限
     */
    private int maxPlayers = 9;
    /**
     * 票数
     */
    private int ticketCount = 0;

    /**
     * 更新用户信息
     *
     * @param players     list of player
     * @param isSmallBoom 是否显示持弹标记
     * @param isBoom      是否显示爆炸结果
     */
    private void updatePlayers(List<BoomPlayer> players, boolean isSmallBoom, boolean isBoom) {
        // Cleared first because only holders found in this pass should be captioned.
        namesText = "";
        // mergePlayers may replace this.players with the argument or only copy isBoom flags into
        // the existing list. The loop therefore reads this.players, not the parameter.
        mergePlayers(players);
        int index = 0;
        for (int i = 0; i < this.players.size(); i++) {
            BoomPlayer player = this.players.get(i);
            // Holder names are collected only when holder marks or results are being shown; plain
            // refreshes leave namesText empty.
            if ((isSmallBoom || isBoom) && player.isBoom) {
                namesText += player.nickname + "\n";
            }
            // The local user always goes to mineAvatar and does not use a seat index, so seats
            // stay packed from index 0 for the others.
            if (TextUtils.equals(player.uid, myUserId)) {
                mine = player;
                imageLoader.displayImage2(mine.avatar, mineAvatar);
                mineAvatar.setTag(player);
                player.view = mineAvatar;
            } else {
                if (index < gamerImages.size()) {
                    BombUserImageView imageView = gamerImages.get(index);
                    // Three display modes: holder marks during throwing, result layers for holders
                    // or full display for the rest after the explosion, and plain avatars
                    // otherwise.
                    if (isSmallBoom) {
                        imageView.setIsSmallBoomShow(player.isBoom);
                    } else if (isBoom) {
                        if (player.isBoom) {
                            imageView.setIsLayerShow(player.isBoom);
                        } else {
                            imageView.setAllShow(player.isBoom);
                        }
                    } else {
                        imageView.setAllShow(false);
                    }
                    imageLoader.loadAvatar(imageView
                            , player.avatar, null);
                    imageView.setTag(player);
                    player.view = imageView;
                } else {
                    // 头像位不足时显示在自己的头像上
                    imageLoader.displayImage2(player.avatar, mineAvatar);
                    mineAvatar.setTag(player);
                    player.view = mineAvatar;
                }
                index++;
            }
        }
        if (!TextUtils.isEmpty(namesText)) {//去掉最后的回车。
            // For holders A and B the text "A\nB\n" becomes "A\nB".
            namesText = namesText.substring(0, namesText.length() - 1);
        }
    }

    /**
     * 处理进入消息
     */
    private void handleJoinResult(Message msg) {
        // Join and Again disable the button until a result arrives. It is re-enabled first so it
        // comes back even on an error code or an empty payload.
        actionButton.setEnabled(true);
        if (msg.arg1 != 200) {
            handleErrorCode(msg.arg1);
            return;
        }
        if (msg.obj == null || !(msg.obj instanceof BoomStatus)) {
            return;
        }
        applyRoomInfo((BoomStatus) msg.obj);
    }

    /**
     * Rebuilds the waiting room from a status. Players are refreshed first so mine is current
     * before its isOri flag picks between StarNoClick and WaitNoClick.
     */
    private void applyRoomInfo(BoomStatus status) {
        updatePlayers(status.players, false, false);
        if (mine.isOri) {
            setButtonState(BombButtonState.StarNoClick);
        } else {
            setButtonState(BombButtonState.WaitNoClick);
        }
        // Asks the session to reload user info now that the join result has arrived.
        getUserSession().loadUserInfo();
        // Concatenating with "" turns the numeric ids into the strings that later requests send
        // back.
        gameId = status.boomId + "";
        ticketCount = status.num;
        ticketPrice = status.ticket + "";
        // The prize pool is the ticket times the ticket count; a ticket of 100 with 3 tickets
        // shows 300.
        prizePoolText.setText("" + status.ticket * ticketCount);
        showJoinedCount(ticketCount);
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.VISIBLE);
        // Two or more tickets start the countdown for everyone, and the Start button becomes
        // active only for a user with isOri set.
        if (ticketCount >= 2) {
            if (mine.isOri) {
                setButtonState(BombButtonState.Star);
            }
            startCountDown();
        }
    }

    /**
     * Routes the action button, the close button and all eight seat views to onClick. The name
     * labels need no listener.
     */
    private void bindClickListeners(View decorView) {
        actionButton.setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_close)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_1)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_2)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_3)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_4)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_5)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_6)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_7)
                .setOnClickListener(this);
        decorView.findViewById(R.id.iv_boom_game_gamer_8)
                .setOnClickListener(this);
    }

    /**
     * Routes a type-3 notification by its status: 0 rebuilds the waiting room, 1 restores the
     * throwing stage, 2 shows the explosion result and -1 reports the game as over. Any other
     * value is ignored.
     */
    private void handleStatusChange(BoomStatus status) {
        switch (status.status) {
            case 0:
                handleRoomInit(status);
                break;
            case 1:
                restoreRoomState(status);
                break;
            case 2:
                updateResultPlayers(status);
                break;
            case -1:
                showGameOver(status);
                break;
            default:
        }
    }

    private void updateResultPlayers(BoomStatus status) {
        if (status != null) {
            showExplosion(status.players, status.isBoom, status.prize);
        }
    }

    /**
     * Only reports the game as over; the status contents are not read.
     */
    private void showGameOver(BoomStatus status) {
        showMessageState("游戏已结束，请重新发起游戏");
    }

    /**
     * Restores the ids and ticket count but not the prize-pool text, then goes straight to the
     * throwing stage with holder marks.
     */
    private void restoreRoomState(BoomStatus status) {
        if (status != null) {
            // restore player and boom positions
            gameId = status.boomId + "";
            ticketPrice = status.ticket + "";
            ticketCount = status.num;
            showThrowStage(status.players);
        }
    }

    /**
     * A status without a player list is ignored, so an empty init cannot clear the current board.
     */
    private void handleRoomInit(BoomStatus status) {
        if (status.players != null) {
            applyRoomInfo(status);
        }
    }

    /**
     * 游戏加入通知
     */
    private void handlePlayerJoined(BoomStatus status) {
        if (status.status != 0) {
            showMessageState("本轮游戏已结束，请重新发起游戏");
        } else {
            updatePlayers(status.players, false, false);
            // A merged list of maxPlayers or more is reported as full. Unlike onPlayerJoined, this
            // check does not look at whether the local user has joined.
            if (players.size() >= maxPlayers) {
                showMessageState("本轮游戏人数已满，请重新发起炸弹");
            } else {
                // The ticket count is taken from the merged list size, not from status.num.
                ticketCount = players.size();
                gameId = status.boomId + "";
                ticketPrice = status.ticket + "";
                readyStarNoticeLayout.setVisibility(View.GONE);
                readyStarLayout.setVisibility(View.GONE);
                // Shows the notice view with the ticket price and a Join button so the user can
                // enter this round.
                readyStarNoticeLayout.setVisibility(View.VISIBLE);
                showTicketPrice(ticketPrice);
                setButtonState(BombButtonState.Join);
            }
        }
    }

    /**
     * A null status is ignored. Type 1 asks the client for the ticket list again, type 2 is a join
     * announcement and type 3 a status change; other types do nothing.
     */
    private void handleGameNotify(BoomStatus status) {
        if (status == null) {
            return;
        }
        switch (status.type) {
            case 1:
                gameManager.getTickets();
                break;
            case 2:
                handlePlayerJoined(status);
                break;
            case 3:
                handleStatusChange(status);
            default:
        }
    }

    /**
     * On success the round is reset before handleJoinResult applies the payload, so players,
     * timers and avatars from the previous round do not mix with the new room. handleJoinResult
     * re-checks arg1, which here is already 200.
     */
    private void handleStartResult(Message msg) {
        actionButton.setEnabled(true);
        if (msg.arg1 != 200) {
            handleErrorCode(msg.arg1);
        } else {
            resetGame();
            handleJoinResult(msg);
        }
    }

    /**
     * 处理接收自服务器推送的消息
     */
    private void handleJsonMessage(Message msg) {
        // A missing payload is dropped without any view change.
        if (msg.obj == null) {
            return;
        }
        String message = (String) msg.obj;
        try {
            JSONObject jsonMessage = new JSONObject(message);
            // The string is parsed as a JSON object and wrapped in BoomResponse. A non-200 status
            // goes through handleErrorCode; otherwise the inner message becomes a BoomStatus for
            // handleGameNotify. Parse errors are printed and the message is dropped.
            BoomResponse response = new BoomResponse(jsonMessage);
            if (response.status != 200) {
                handleErrorCode(response.status);
                return;
            }
            BoomStatus status = new BoomStatus(response.message);
            handleGameNotify(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 200 closes the dialog, 115 asks the user to confirm through showQuitDialog, and any other
     * code shows a failure toast while the dialog stays open.
     */
    private void handleQuitResult(int arg) {
        if (arg == 200) {
            dismiss();
        } else if (arg == 115) {
            showQuitDialog();
        } else {
            ToastUtils.showShort(QianFanContext.getInstance(), "任性退出失败，请重试");
        }
    }

    /**
     * 处理玩家加入推送
     */
    private void handleCountdownEvent(BoomData data) {
        // Expects data.event to be a BoomPlayerNumEvent; the cast throws ClassCastException for
        // any other event type.
        BoomData.BoomPlayerNumEvent event = (BoomData.BoomPlayerNumEvent) data.event;
        onPlayerJoined(event.player);
    }

    /**
     * 添加成员
     */
    private void addPlayer(BoomPlayer player) {
        // Linear scan by uid, so a player already in the list is not added again. Uids are
        // compared with TextUtils.equals, where two null uids count as equal.
        for (int i = 0; i < players.size(); i++) {
            BoomPlayer current = players.get(i);
            if (TextUtils.equals(player.uid, current.uid)) {
                return;
            }
        }
        players.add(player);
    }

    /**
     * 新玩家加入后更新人数与奖池
     */
    private void onPlayerJoined(BoomPlayer player) {
        // Events about the local user are ignored; the user's own join shows up only through the
        // join result.
        if (!player.uid.equals(myUserId)) {
            addPlayer(player);
            // Passing this.players to updatePlayers makes mergePlayers see equal sizes and copy
            // flags onto the same list, so the list is kept and only the seats are reassigned.
            updatePlayers(players, false, false);
            int num = players.size();
            // The full message appears only while the local user has not joined; a participant
            // never sees it from this path.
            if (num >= maxPlayers && TextUtils.isEmpty(mine.uid)) {
                showMessageState("本轮游戏人数已满，请重新发起炸弹");
            } else {
                ticketCount = num;
                showJoinedCount(ticketCount);
                // The prize pool is skipped while ticketPrice is empty, as right after resetGame.
                // With "200" and 4 players it shows 800.
                if (!TextUtils.isEmpty(ticketPrice)) {
                    prizePoolText.setText("" + Integer.valueOf(ticketPrice) * ticketCount);
                }
                // Same threshold as applyRoomInfo: the countdown restarts on each join from the
                // second player onwards.
                if (ticketCount >= 2) {
                    if (mine.isOri) {
                        setButtonState(BombButtonState.Star);
                    }
                    startCountDown();
                }
            }
        }
    }

    /**
     * 合并玩家列表：已有列表不少于新列表时只同步爆炸状态，否则直接替换
     */
    private void mergePlayers(List<BoomPlayer> newPlayers) {
        // A null list changes nothing. Current size 2 with 3 incoming replaces the list; current
        // size 4 with 3 incoming only syncs flags.
        if (newPlayers != null) {
            if (players == null || players.size() <= 0 || players.size() < newPlayers.size()) {
                // After replacement this.players is the caller's list object itself, so later
                // changes through either reference affect the other.
                players = newPlayers;
            } else {
                namesText = "";
                // In the sync branch, incoming players with no matching uid are dropped, and
                // existing players missing from the incoming list keep their old isBoom value.
                for (int i = 0; i < newPlayers.size(); i++) {
                    BoomPlayer value = newPlayers.get(i);
                    for (int j = 0; j < players.size(); j++) {
                        if (TextUtils.equals(value.uid, players.get(j).uid)) {
                            players.get(j).isBoom = value.isBoom;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示人员不足或者游戏结束
     */
    private void showMessageState(String msg) {
        // Both the ticket line and the count line show the same message. The Restar button lets
        // the user reset and request the ticket list again.
        gameTicketText.setText(msg);
        numDescriptionText.setText(msg);
        prizePoolLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        readyStarNoticeLayout.setVisibility(View.VISIBLE);
        setButtonState(BombButtonState.Restar);
    }

    /**
     * Animates the bomb image from the thrower's view to the receiver's view; both views were
     * assigned to player.view by updatePlayers.
     */
    private void animateThrow(String uid0, String uid1) {
        Point from = null;
        Point to = null;
        for (int i = 0; i < players.size(); i++) {
            BoomPlayer player = players.get(i);
            View view = player.view;
            if (TextUtils.equals(player.uid, uid0)) {
                // The centre is the left/top plus half the size, in the parent's coordinates; a
                // view at left 100 with width 60 gives x 130.
                int x = view.getLeft() + view.getWidth() / 2;
                int y = view.getTop() + view.getHeight() / 2;
                from = new Point(x, y);
            } else if (TextUtils.equals(player.uid, uid1)) {
                int x = view.getLeft() + view.getWidth() / 2;
                int y = view.getTop() + view.getHeight() / 2;
                to = new Point(x, y);
            }
        }
        // The move lasts 1000 ms, and a StateResetter built on this dialog is passed as the
        // animation's callback.
        AnimationUtils2.startTranslateFadeAnimation(boomAnimView, from, to, 1000, new StateResetter(this));
    }

    /**
     * A delayed refresh to the throwing stage that carries the player list of one throw event.
     */
    class PlayersUpdateRunnable implements Runnable {
        List<BoomPlayer> mPlayers;

        public PlayersUpdateRunnable(List<BoomPlayer> players) {
            mPlayers = players;
        }

        @Override
        public void run() {
            // Once exploded is set, a late refresh is skipped so it cannot replace the result
            // screen with holder marks.
            if (!exploded) {
                showThrowStage(mPlayers);
            }
        }
    }

    /**
     * Refreshes players with holder marks, then shows one of two layouts. If the local user holds
     * the bomb, the bomb images and the Throw button appear. Otherwise the holder caption appears,
     * and a participant gets the disabled throw state while a spectator keeps the button state
     * already set.
     */
    private void showThrowStage(List<BoomPlayer> players) {
        updatePlayers(players, true, false);
        if (mine.isBoom) {
            boomHintImage.setVisibility(View.GONE);
            boomStateImage.setVisibility(View.GONE);
            boomAtUserName.setVisibility(View.GONE);
            bombImage.setVisibility(View.VISIBLE);
            bigBoomView.setVisibility(View.VISIBLE);
            setButtonState(BombButtonState.Throw);
            mineSmallBoom.setVisibility(View.VISIBLE);
        } else {
            mineSmallBoom.setVisibility(View.GONE);
            bombImage.setVisibility(View.GONE);
            bigBoomView.setVisibility(View.GONE);
            boomHintImage.setVisibility(View.VISIBLE);
            boomStateImage.setVisibility(View.VISIBLE);
            boomAtUserName.setVisibility(View.VISIBLE);
            boomAtUserName.setText(namesText);
            if (!TextUtils.isEmpty(mine.uid)) {
                setButtonState(BombButtonState.ThrowNoClick);
            }
        }
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        // The game background replaces the ready, notice and prize-pool views in both branches.
        backgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * 游戏开始：启动计时并显示传弹界面
     */
    private void showGameStarted(BoomData data) {
        numDescriptionText.setText("游戏已开始");
        BoomData.BoomPlayersEvent event = (BoomData.BoomPlayersEvent) data.event;
        timerView.startTimer();
        timerView.setVisibility(View.VISIBLE);
        showThrowStage(event.players);
    }

    /**
     * Pending start-of-game display posted by handleRoundPrepared; resetGame cancels it.
     */
    private GameResultRunnable resultRunnable;

    /**
     * Runs 3000 ms after the round is prepared. It shows the started game and hides the light
     * countdown that handleRoundPrepared started.
     */
    class GameResultRunnable implements Runnable {
        BoomData mData;

        public GameResultRunnable(BoomData data) {
            mData = data;
        }

        @Override
        public void run() {
            showGameStarted(mData);
            lightCountView.setVisibility(View.GONE);
        }
    }

    private void scheduleBoomDisplay(BoomData data) {
        // Only BoomFromToEvent payloads are used; anything else is ignored.
        if (data != null && data.event instanceof BoomData.BoomFromToEvent) {
            BoomData.BoomFromToEvent event = (BoomData.BoomFromToEvent) data.event;
            // 忽略过期的传弹消息
            if (lastSequence > event.timestamp) {
                return;
            }
            lastSequence = event.timestamp;
            animateThrow(event.from, event.to);
            // The player refresh is posted 1000 ms later, the same length as the throw animation,
            // so holder marks change as the bomb lands. Only the newest runnable is kept for
            // cancellation.
            pendingShowRunnable = new PlayersUpdateRunnable(event.players);
            backgroundView.postDelayed(pendingShowRunnable, 1000);
        }
    }

    private void showResultEnd(BoomData data) {
        // Expects a BoomPrizeEvent and passes its players, the local result flag and the prize to
        // showExplosion.
        BoomData.BoomPrizeEvent event = (BoomData.BoomPrizeEvent) data.event;
        showExplosion(event.players, event.isBoom, event.prize);
    }

    private void showExplosion(List<BoomPlayer> players, boolean isBoom, int prize) {
        // Set first so pending refreshes and later throw pushes are ignored while the result is
        // shown.
        exploded = true;
        timerView.stopTimer();
        mineSmallBoom.setVisibility(View.GONE);
        // Cancels the latest pending throw refresh so it cannot run after the result layout is
        // drawn.
        backgroundView.removeCallbacks(pendingShowRunnable);
        // Redraws with result marks, which also rebuilds namesText from the players that have
        // isBoom set; that text becomes the caption below.
        updatePlayers(players, false, true);
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setBackgroundResource(R.drawable.ic_boom_game_is_boom_background);
        boomStateImage.setImageResource(R.drawable.ic_boom_game_text_szbz);
        bigBoomView.setVisibility(View.GONE);
        bombImage.setVisibility(View.GONE);
        boomHintImage.setVisibility(View.VISIBLE);
        boomStateImage.setVisibility(View.VISIBLE);
        boomAtUserName.setVisibility(View.VISIBLE);
        boomAtUserName.setText(namesText);
        // Only a participant gets the personal result, isBoom and prize, 2000 ms later through
        // BoomResultRunnable, plus a user-info reload; spectators see only the board.
        if (!TextUtils.isEmpty(mine.uid)) {
            backgroundView.postDelayed(new BoomResultRunnable(this, isBoom, prize), 2000);
            getUserSession().loadUserInfo();
        }
    }

    /**
     * 复位游戏
     */
    private void resetGame() {
        // Clears the round state and returns the views to the ready layout. Resetting exploded
        // lets throw pushes be applied again. The button state and the countdown are not touched,
        // so callers set the state they need afterwards.
        ticketCount = 0;
        namesText = "";
        ticketPrice = "";
        gameId = "";
        exploded = false;
        readyStarLayout.setVisibility(View.VISIBLE);
        readyStarNoticeLayout.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        lightCountView.setVisibility(View.GONE);
        // Cancelling the pending start display keeps a prepared round from later drawing the
        // game-start screen over the reset view.
        readyStarLayout.removeCallbacks(resultRunnable);
        players = new ArrayList<>();
        // A fresh placeholder makes mine.uid empty again, so later checks treat the user as not
        // taking part until a player list includes them.
        mine = new BoomPlayer(null);
        numDescriptionText.setText("");
        backgroundView.setVisibility(View.GONE);
        mineIsBoom.setVisibility(View.GONE);
        timerView.resetTime();
        backgroundView.setBackgroundResource(R.drawable.ic_boom_game_boom_change_background);
        boomHintImage.setImageResource(R.drawable.ic_boom_game_boom_at);
        boomStateImage.setImageResource(R.drawable.ic_boom_game_shouzhong);
        boomHintImage.setVisibility(View.GONE);
        wonPrizeImage.setVisibility(View.GONE);
        boomHintImage.setVisibility(View.GONE);
        minePrizeText.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        // Clearing the tags means taps on emptied seats show no name, because showGamerName
        // ignores a null tag.
        for (int i = 0; i < gamerImages.size(); i++) {
            gamerImages.get(i).resetAvatar();
            gamerImages.get(i).setTag(null);
        }
        mineAvatar.setImageResource(R.drawable.ic_boom_game_default_mine_avater);
    }

    /**
     * 新一轮游戏发起：复位并显示加入界面
     */
    private void handleRoomRestart(BoomData data) {
        // Handles push type 6: it resets the round, adopts the new game id and ticket, and shows
        // the Join view. It then adds the event's player through onPlayerJoined, which skips the
        // local user.
        BoomData.BoomPlayerEvent event = (BoomData.BoomPlayerEvent) data.event;
        resetGame();
        gameId = event.boomId + "";
        ticketPrice = event.ticket + "";
        backgroundView.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        readyStarNoticeLayout.setVisibility(View.VISIBLE);
        showTicketPrice(ticketPrice);
        setButtonState(BombButtonState.Join);
        onPlayerJoined(event.player);
    }

    @Override
    public int getWindowAnimation() {
        return -1;
    }

    /**
     * Handles push type 2. A non-participant sees only the prize pool, the event count times the
     * ticket (5 and "100" give 500), and a Restar button.
     */
    private void handleRoundPrepared(BoomData data) {
        if (TextUtils.isEmpty(mine.uid)) {
            readyStarLayout.setVisibility(View.GONE);
            readyStarNoticeLayout.setVisibility(View.GONE);
            backgroundView.setVisibility(View.GONE);
            prizePoolLayout.setVisibility(View.VISIBLE);
            BoomData.BoomPlayersEvent event = (BoomData.BoomPlayersEvent) data.event;
            if (!TextUtils.isEmpty(ticketPrice)) {
                prizePoolText.setText("" + event.num * Integer.valueOf(ticketPrice));
            }
            setButtonState(BombButtonState.Restar);
        }
        // The countdown stops and the light countdown runs for the 3000 ms until resultRunnable
        // shows the started game.
        stopCountDown();
        lightCountView.start();
        resultRunnable = new GameResultRunnable(data);
        readyStarLayout.postDelayed(resultRunnable, 3000);
        // Applied last, so a user with isOri set ends on StarNoClick whatever was set above.
        if (mine.isOri) {
            setButtonState(BombButtonState.StarNoClick);
        }
    }

    /**
     * 游戏已结束，可以再次开始
     */
    private void enableRetry(BoomData data) {
        // Marks the local user with isOri, which later status handling reads to offer Start, and
        // shows the Again button.
        mine.isOri = true;
        setButtonState(BombButtonState.Again);
    }

    /**
     * Routes a BoomData push by type: 1 a join, 2 round prepared, 3 a throw, 4 the result, 5 a
     * failed round, 6 a new round, 7 retry allowed, 8 account in use. A null payload or an unknown
     * type is ignored.
     */
    private void dispatchPushMessage(int type, BoomData data) {
        if (data != null) {
            switch (type) {
                case 1:
                    handleCountdownEvent(data);
                    break;
                case 2:
                    handleRoundPrepared(data);
                    break;
                case 3:
                    // Throw pushes are dropped after the explosion so a late one cannot restart
                    // the animation.
                    if (!exploded) {
                        scheduleBoomDisplay(data);
                    }
                    break;
                case 4:
                    numDescriptionText.setText("游戏结束");
                    showResultEnd(data);
                    break;
                case 5:
                    handleGameFailed(data);
                    break;
                case 6:
                    handleRoomRestart(data);
                    break;
                case 7:
                    enableRetry(data);
                    break;
                case 8:
                    showAccountInUse();
                    break;
                default:
            }
        }
    }

    /**
     * Shows the account-in-use toast and closes the dialog, which also closes the client.
     */
    private void showAccountInUse() {
        ToastUtils.showShort(QianFanContext.getInstance(), "账号正在其他设备使用该功能");
        dismiss();
    }

    private void handleGameFailed(BoomData data) {
        // A participant with isOri set and no balance flag gets a reset, a refund toast and a
        // user-info reload. Everyone else only sees the invalid-round message; both paths end on
        // Restar through showMessageState.
        if (!TextUtils.isEmpty(mine.uid) && mine.isOri && !insufficientBalance) {
            resetGame();
            showMessageState("游戏发起失败，请重新发起游戏");
            ToastUtils.showShort(QianFanContext.getInstance(), "游戏发起失败，帆币已退还");
            getUserSession().loadUserInfo();
        } else {
            showMessageState("本轮游戏已失效，请重新发起游戏");
        }
    }

    /**
     * Closes the client if one was created; dismiss calls this on every close.
     */
    public void releaseResources() {
        if (gameManager != null) {
            gameManager.close();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button asks to quit through retryExit. Seat taps show that seat's name label,
        // and the action button runs handleButtonClick.
        switch (v.getId()) {
            case R.id.iv_boom_game_close:
                retryExit(this);
                break;
            case R.id.iv_boom_game_gamer_1:
                showGamerName(gamerName1Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_2:
                showGamerName(gamerName2Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_3:
                showGamerName(gamerName3Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_4:
                showGamerName(gamerName4Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_5:
                showGamerName(gamerName5Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_6:
                showGamerName(gamerName6Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_7:
                showGamerName(gamerName7Text, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_8:
                showGamerName(gamerName8Text, v.getTag());
                break;
            case R.id.iv_boom_game_star:
                handleButtonClick();
                break;
            default:
        }
    }

    /**
     * The tag is the BoomPlayer that updatePlayers assigned to that seat; a null tag, as after
     * resetGame, shows nothing. The label is hidden again by HideViewRunnable after 3000 ms, and
     * each tap posts its own hide task.
     */
    private void showGamerName(TextView gamerNameText, Object tagValue) {
        if (tagValue != null) {
            BoomPlayer player = (BoomPlayer) tagValue;
            gamerNameText.setText(player.nickname + "");
            gamerNameText.setVisibility(View.VISIBLE);
            gamerNameText.postDelayed(new HideViewRunnable(this, gamerNameText), 3000);
        }
    }

    /**
     * Only Again, Star, Join, Throw and Restar send anything. The NoClick states fall through to
     * default, so tapping their art has no effect.
     */
    private void handleButtonClick() {
        switch (currentState) {
            case Again:
                // Again and Join disable the button until the result handler re-enables it, which
                // prevents duplicate requests.
                actionButton.setEnabled(false);
                gameManager.rejoinRoom(gameId, accountId, ticketPrice);
                break;
            case Star:
                gameManager.startGame(gameId);
                break;
            case Join:
                actionButton.setEnabled(false);
                joinGame();
                break;
            case Throw:
                gameManager.sendBoom(gameId);
                break;
            case Restar:
                // Resets before requesting tickets so the ticket view starts from a cleared round.
                resetGame();
                gameManager.getTickets();
                break;
            default:
        }
    }

    /**
     * 参加游戏
     */
    private void joinGame() {
        // Without a game id the price comes from the checked radio button, which
        // onTicketListLoaded ensures, and no game id is sent. With an id the stored ticketPrice is
        // reused.
        if (TextUtils.isEmpty(gameId)) {
            RadioButton button = (RadioButton) ticketGroup.findViewById(ticketGroup.getCheckedRadioButtonId());
            ticketPrice = button.getText().toString();
            gameManager.joinRoom(getUserSession().getRoomId(), ticketPrice, null);
        } else {
            gameManager.joinRoom(getUserSession().getRoomId(), ticketPrice, gameId);
        }
    }

    /**
     * Opens a confirmation dialog whose listener, an ActionCallback, receives both this dialog and
     * the confirmation dialog. With no mine entry the dialog just closes.
     */
    public void showQuitDialog() {
        if (mine != null) {
            final MessageDialog dialog = new MessageDialog(context, R.string.quit_game_hint, R.string.quit_cancel, R.string.quit_sure);
            dialog.setListener(new ActionCallback(this, dialog));
            dialog.show();
        } else {
            dismiss();
        }
    }

    /**
     * 请求退出游戏，多次尝试后直接关闭
     */
    public static void retryExit(BombGameDialog bombDialog) {
        // Each call sends forceExit(0) and increments playerCount. The fourth call (count 4, above
        // 3) dismisses directly instead of waiting for the quit result.
        if (bombDialog != null && bombDialog.gameManager != null) {
            bombDialog.gameManager.forceExit(0);
            bombDialog.playerCount++;
            if (bombDialog.playerCount > 3) {
                bombDialog.dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        releaseResources();
    }

    private void handleErrorCode(int errorCode) {
        // Codes 114, 110 and 112 close the dialog after their toast; 108, 109 and 106 only show a
        // toast; unlisted codes are ignored.
        switch (errorCode) {
            case 114:
                //炸弹游戏已下线.
                ToastUtils.showShort(QianFanContext.getInstance(), "游戏已下线");
                dismiss();
                break;
            case 110:
                //用户游戏中(已经加入到某个游戏局)
                ToastUtils.showShort(QianFanContext.getInstance(), "账号已在游戏中");
                dismiss();
                break;
            case 108:
                //炸弹已开始;
                ToastUtils.showShort(QianFanContext.getInstance(), "游戏已经开始");
                break;
            case 109:
                //炸弹已结束;
                ToastUtils.showShort(QianFanContext.getInstance(), "游戏已经结束");
                break;
            case 105:
                //余额不足
                if (!TextUtils.isEmpty(ticketPrice)) {
                    // The amount is the ticket divided by 100 using integer division, so "500"
                    // gives 5 and "250" gives 2.
                    RechargeActivity.showRechargeConfirmById(context, "home|pay", Integer.valueOf(ticketPrice) / 100, R.string.no_money_please_recharge);
                }
                break;
            case 106:
                //炸弹人数已满
                ToastUtils.showShort(QianFanContext.getInstance(), "该房间人数已满");
                break;
            case 112:
                //该用户已加入游戏 不能重复加入
                ToastUtils.showShort(QianFanContext.getInstance(), "该账号已加入游戏");
                dismiss();
                break;
            default:
        }
    }

    /**
     * Records the state for handleButtonClick and swaps the button image only; whether the button
     * is enabled is handled separately in the click and result paths.
     */
    void setButtonState(BombButtonState state) {
        currentState = state;
        switch (currentState) {
            case Again:
                actionButton.setImageResource(R.drawable.selector_boom_game_button_again);
                break;
            case Star:
                actionButton.setImageResource(R.drawable.selector_boom_game_button_star);
                break;
            case Join:
                actionButton.setImageResource(R.drawable.selector_boom_game_button_join);
                break;
            case Throw:
                actionButton.setImageResource(R.drawable.selector_boom_game_button_throw);
                break;
            case ThrowNoClick:
                actionButton.setImageResource(R.drawable.ic_boom_game_button_no_click_throw);
                break;
            case Restar:
                actionButton.setImageResource(R.drawable.selector_boom_game_button_restar);
                break;
            case StarNoClick:
                actionButton.setImageResource(R.drawable.ic_boom_game_button_no_click_star);
                break;
            case WaitNoClick:
                actionButton.setImageResource(R.drawable.ic_boom_game_button_no_click_wait);
                break;
            case AgainNoClick:
                actionButton.setImageResource(R.drawable.ic_boom_game_button_no_click_again);
                break;
            default:
        }
    }

    /**
     * States of the single action button. The NoClick variants show disabled art and are ignored
     * by handleButtonClick.
     */
    public enum BombButtonState {
        Again,//再来一局
        Throw,// 扔炸弹
        Star,//开始游戏
        Restar,//重新开始（参加新游戏）
        Join,//参与游戏
        StarNoClick,//开始游戏的不可点击状态
        WaitNoClick,//参与者等待中的不可点击状态
        ThrowNoClick,//扔炸弹的不可点击状态
        AgainNoClick,//再来一局的不可点击状态
    }

    /**
     * Dispatches client results by msg.what. arg1 carries a result code, or the push type for
     * message 6, and obj carries the payload.
     */
    private class GameHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A failed login leaves nothing to show, so the dialog closes.
                    ToastUtils.showShort(QianFanContext.getInstance(), "登录验证失败");
                    dismiss();
                    break;
                case 256:
                    onTicketListLoaded(msg);
                    break;
                case 3:
                    handleJoinResult(msg);
                    break;
                case 5:
                    handleStartResult(msg);
                    break;
                case 2:
                    handleJsonMessage(msg);
                    break;
                case 257:
                    // A 200 result for this message moves the button to the non-clickable throw
                    // art.
                    if (msg.arg1 == 200) {
                        setButtonState(BombButtonState.ThrowNoClick);
                    }
                    break;
                case 1:
                    // Up to 5 reconnect attempts through gameManager.reset; after that each
                    // failure only shows a toast. The counter is not reset here.
                    if (retryCount < 5) {
                        retryCount++;
                        gameManager.reset();
                    } else {
                        ToastUtils.showShort(QianFanContext.getInstance(), "网络连接失败，加载中…");
                    }
                    break;
                case 6:
                    // Only BoomData payloads are dispatched, with arg1 as the push type.
                    if (msg.obj != null && msg.obj instanceof BoomData) {
                        dispatchPushMessage(msg.arg1, (BoomData) msg.obj);
                    }
                    break;
                case 7:
                    // Quit results go to handleQuitResult with the result code in arg1.
                    handleQuitResult(msg.arg1);
                    break;
                default:
            }
        }
    }
}

/*
 * Runs the client side of a multiplayer pass-the-bomb round inside a dialog: pick a ticket, join
 * or create a round, wait for two or more players, watch the bomb pass between avatars, then see a
 * blown-up or coins-won result. GameController talks to the server and reports back through
 * MessageHandler, whose handlers rewrite shared round state (gameId, ticketPrice, playerCount,
 * players, selfUser, gameOver, lastSequence) and toggle layouts. refreshPlayers binds players to
 * avatar views and picks out selfUser, so handlers call it before reading selfUser or
 * boomUserNames. Delayed steps are posted on views and cancelled by resetGame, showBoomResult and
 * stopCountdown.
 */
package com.sohu.qianfan.live.module.bomb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseDialog;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.live.module.lamp.ExplosionLightCountView;
import app.live.controller.LiveDataManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.FlyAnimator;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.LiveApi;

import de.hdodenhof.circleimageview.CircleImageView;

import gamedata.GameEvent;
import gamedata.GameMessage;
import gamedata.GamePlayer;
import gamedata.GameResponse;

import gamesocket.GameController;

import app.log.qf.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.UserPrefs;

/**
 * Listens to its own clicks: bindClickListeners registers this dialog for the action button, the
 * close button and the eight player avatars, and onClick routes them by view id.
 */
public class DropBombDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Robust patch hook shared by every method here: when a patch is loaded and
     * PatchProxy.isSupport accepts the call, the patched body runs through
     * PatchProxy.accessDispatch and the original body below the guard is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private CircleImageView mineAvatar;
    private ImageView actionButton;//button主要显示点星或其他一些操作
    private TextView descripText;//显示人数，或其他的错误信息等，显示的主体信息
    private TextView countdownText;//开始炸弹（10s）
    private TextView boomAtUserNameText;// boom所在的这个用户名
    private TextView minePrizeText;// 我的奖励
    private ImageView throwTextImage;
    private ImageView szTextImage;//本轮游戏中显示的“扔和手中”
    private ImageView resultImage;// 恭喜你活到最后
    private ImageView boomAnimView;//飞炸弹
    private TextView gamerNameText1;
    private TextView gamerNameText2;
    private TextView gamerNameText3;
    private TextView gamerNameText4;
    private TextView gamerNameText5;
    private TextView gamerNameText6;
    private TextView gamerNameText7;
    private TextView gamerNameText8;
    private ImageLoaderHelper imageLoader;
    private TextView balanceText;// 余额
    private TextView gameTicketText;//本轮游戏门票
    private TextView prizePoolText;// "奖池"
    private View backgroundLayout;//“整个背景布局”
    private View prizePoolLayout;//“本轮奖池”
    private View readyStarLayout;//“准备点炸弹”
    private View readyStarNoticeLayout;
    private BombUserImageView mineIsBoomView;//“恭喜你被炸”
    private View mineSmallBoomView;//“自己炸所属炸的小标”
    private View bigBoomView;//“倒计时大炸弹”
    private View battleView;
    private BombGameTimerView timerView;//“倒计时”
    private ExplosionLightCountView starCountdownView;
    private RadioGroup ticketRadioGroup;
    private RadioButton ticketFirstButton;
    /**
     * Taps on the close button since the last reset. onCloseClick dismisses once it passes
     * MAX_CLOSE_COUNT, and the confirm callback in confirmQuit sets it back to 0.
     */
    public int closeCount = 0;
    private RadioButton ticketSecondButton;
    private RadioButton ticketThirdButton;
    /**
     * Set by the cancel callback of the quit dialog after it sends game action 1; from then on
     * handleGameFailure only shows the invalid-round text instead of resetting and announcing a
     * refund.
     */
    private Boolean quitConfirmed = false;
    /**
     * Caps reconnects for what code 1. retryCount is only ever incremented, so at most five
     * reconnects happen over the dialog's whole life; later failures only show a toast.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * With a limit of 3 the fourth tap dismisses locally: closeCount goes 1, 2, 3, 4, and only 4 >
     * 3.
     */
    private static final int MAX_CLOSE_COUNT = 3;

    /**
     * Room capacity checked in handleJoinEvent and handlePlayerJoin. It equals the local avatar
     * plus the eight BombUserImageViews, so a full room that includes the local user gives every
     * player a view of their own.
     */
    private int maxPlayers = 9;

    private GameController bombController;
    /**
     * Created in the constructor and handed to GameController, which delivers every reply and push
     * through it; MessageHandler maps the what codes to handlers.
     */
    private MessageHandler handler;
    private int retryCount = 0;
    private int playerCount = 0;
    private String gameId;
    private String ticketPrice;
    /**
     * Players of the current round, local user included. updatePlayerList replaces or merges it,
     * resetGame swaps in an empty list, and refreshPlayers, addPlayer and playBoomFlyAnimation
     * read it.
     */
    private List<GamePlayer> players;
    /**
     * Entry for the local user. It stays a placeholder until refreshPlayers finds selfUserId in
     * the list; handlers treat an empty userId here as not taking part, and read isCreator and
     * hasBomb from it.
     */
    private GamePlayer selfUser = new GamePlayer(null);
    /**
     * selfUserId and accountId both come from LiveDataManager.getUserId in the constructor;
     * selfUserId picks the local player out of lists and accountId goes only to restartGame.
     */
    private String selfUserId;
    private String accountId;
    /**
     * Ticks once a second on countdownText. From startCountdown's 10 it shows (9s) down to (0s)
     * over ten ticks; the eleventh tick, 11 s after the start, asks the controller to start the
     * round and does not repost, which ends the chain.
     */
    private Runnable countdownRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3822)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3822);
                return;
            }
            if (countdownSeconds <= 0) {
                bombController.starGame(gameId);
            } else {
                countdownSeconds--;
                countdownText.setText("(" + countdownSeconds + "s)");
                countdownText.postDelayed(this, 1000);
            }
        }
    };
    private int countdownSeconds = 10;
    private String serverToken;
    /**
     * Nicknames of bomb holders joined by newlines, rebuilt by refreshPlayers in its post and
     * delay modes and shown by showGameBoard and showBoomResult.
     */
    private String boomUserNames = "";
    /**
     * Highest countdown sequence applied; handleCountdownUpdate drops payloads with a smaller
     * sequence, and resetGame sets it back to 0 so a new round starts fresh.
     */
    private long lastSequence = 0;
    /**
     * Set by showBoomResult and cleared by resetGame. While true, handleServerEvent ignores action
     * 3 and pending DelayedPlayersRunnables skip their redraw, so late countdown updates cannot
     * overwrite the final result.
     */
    private boolean gameOver = false;
    /**
     * Holds only the newest delayed redraw, so showBoomResult can cancel just that one; older ones
     * still pending rely on their own gameOver check.
     */
    private DelayedPlayersRunnable delayedPlayRunnable;
    /**
     * Pending switch from the start animation to the running board, posted on readyStarLayout by
     * handleGameWaiting and removed from that same view by resetGame.
     */
    private DelayedBoomResultRunnable delayedResultRunnable;
    /**
     * Last mode passed to setButtonState; onStarButtonClick decides what a tap does from this
     * value alone.
     */
    private ButtonState buttonState;
    /**
     * The eight other-player avatars in shuffled order. refreshPlayers hands them out by index, so
     * seats are random per dialog but stable across refreshes of the same list.
     */
    private List<BombUserImageView> userImageViews;

    /**
     * Single access point to the LiveDataManager singleton for user id, token, coin count and
     * profile reloads.
     */
    private LiveDataManager getLiveManager() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3833)) {
            return (LiveDataManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3833);
        }
        return LiveDataManager.getInstance();
    }

    /**
     * Opens with no round id or price, so the first Join tap creates a new round with the selected
     * ticket.
     */
    public DropBombDialog(Context context) {
        this(context, null, null);
    }

    /**
     * Reads user id and token first because GameController is built from them, the handler and
     * gameId. The no-argument Handler binds to the Looper of the thread running this constructor,
     * so every handler method below runs on that thread and may touch views.
     */
    public DropBombDialog(Context context, String gameId, String price) {
        super(context);
        this.gameId = gameId;
        this.ticketPrice = price;
        this.handler = new MessageHandler();
        selfUserId = getLiveManager().getUserId();
        serverToken = getLiveManager().getToken2();
        accountId = getLiveManager().getUserId();
        bombController = new GameController(handler, serverToken, selfUserId, this.gameId);
        loadUserInfo();
    }

    @Override
    public int onCreateView(Context context) {
        return R.layout.dialog_live_show_drop_bomb;
    }

    /**
     * Fetches the profile; on success the coin balance is stored in LiveDataManager and shown in
     * balanceText through the rest_coins format string. Errors are left to ResponseCallback's
     * defaults.
     */
    private void loadUserInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3834)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3834);
            return;
        }
        LiveApi.getUserInfo(new ResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object data) throws Exception {
                UserInfoBean userInfo = ((UserInfoBean) data);
                handleUserInfo(userInfo);
            }

            public void handleUserInfo(UserInfoBean userInfo) throws Exception {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{userInfo}, this, changeQuickRedirect, false, 3821)) {
                    PatchProxy.accessDispatchVoid(new Object[]{userInfo}, this, changeQuickRedirect, false, 3821);
                    return;
                }
                getLiveManager().setCoinCount(userInfo.getCoin());
                balanceText.setText(mContext.getString(R.string.rest_coins, userInfo.getCoin()));
            }
        });
    }

    /**
     * Binds every view, fills userImageViews in layout order 1 to 8 and then shuffles it so other
     * players land in random seats. The lists are created here, before any refresh can use them,
     * and the button starts in the inert StarNoClick mode until room info or a join reply sets a
     * real one.
     */
    @Override
    protected void initDialogView(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 3835)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 3835);
            return;
        }
        players = new ArrayList<>();
        userImageViews = new ArrayList<>();
        imageLoader = ImageLoaderHelper.getInstance();
        starCountdownView = (ExplosionLightCountView) view.findViewById(R.id.iv_boom_game_star_count_down);
        mineAvatar = (CircleImageView) view.findViewById(R.id.iv_boom_game_mine_avater);
        actionButton = (ImageView) view.findViewById(R.id.iv_boom_game_star);
        boomAnimView = (ImageView) view.findViewById(R.id.iv_anim_boom);

        descripText = (TextView) view.findViewById(R.id.tv_boom_game_num_descrip);
        countdownText = (TextView) view.findViewById(R.id.tv_boom_game_star_count_down);

        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_1));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_2));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_3));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_4));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_5));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_6));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_7));
        userImageViews.add((BombUserImageView) view.findViewById(R.id.iv_boom_game_gamer_8));

        gamerNameText1 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_1);
        gamerNameText2 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_2);
        gamerNameText3 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_3);
        gamerNameText4 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_4);
        gamerNameText5 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_5);
        gamerNameText6 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_6);
        gamerNameText7 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_7);
        gamerNameText8 = (TextView) view.findViewById(R.id.tv_boom_game_gamer_name_8);

        //随机分布
        Collections.shuffle(userImageViews);

        prizePoolLayout = view.findViewById(R.id.rl_boom_game_prize_pool);
        prizePoolText = (TextView) view.findViewById(R.id.tv_boom_game_prize_pool);
        readyStarLayout = view.findViewById(R.id.rl_boom_game_ready_star_layout);
        readyStarNoticeLayout = view.findViewById(R.id.rl_boom_game_ready_star_layout_notice);
        ticketFirstButton = (RadioButton) view.findViewById(R.id.rd_boom_game_ticket_first);
        ticketSecondButton = (RadioButton) view.findViewById(R.id.rd_boom_game_ticket_second);
        ticketThirdButton = (RadioButton) view.findViewById(R.id.rd_boom_game_ticket_third);
        ticketRadioGroup = (RadioGroup) view.findViewById(R.id.rg_boom_game_ticket);
        balanceText = (TextView) view.findViewById(R.id.tv_boom_game_balance);
        gameTicketText = (TextView) view.findViewById(R.id.tv_boom_game_game_ticket);
        backgroundLayout = view.findViewById(R.id.prl_boom_game_background);
        timerView = (BombGameTimerView) view.findViewById(R.id.iv_game_star_time_count_down);
        battleView = view.findViewById(R.id.iv_boom_game_boom_game_zdll);
        bigBoomView = view.findViewById(R.id.iv_boom_game_big_boom);
        throwTextImage = (ImageView) view.findViewById(R.id.iv_boom_game_text_zdz);
        szTextImage = (ImageView) view.findViewById(R.id.iv_boom_game_text_sz);
        boomAtUserNameText = (TextView) view.findViewById(R.id.tv_boom_game_boom_at_user_name);
        mineSmallBoomView = view.findViewById(R.id.mine_small_boom);
        resultImage = (ImageView) view.findViewById(R.id.iv_boom_game_text_gxnmbzz);
        minePrizeText = (TextView) view.findViewById(R.id.tv_boom_game_mine_prize);
        mineIsBoomView = (BombUserImageView) view.findViewById(R.id.iv_boom_game_mine_is_boom);
        setButtonState(ButtonState.StarNoClick);
        bindClickListeners(view);
    }
    /**
     * Colours only the ticket value: the fixed prefix is six characters and the suffix two.
     * Example: ticket "100" gives an 11-character text and the span runs 6 to 9, covering "100".
     */
    public void showGameTicket(String ticket) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ticket}, this, changeQuickRedirect, false, 3836)) {
            PatchProxy.accessDispatchVoid(new Object[]{ticket}, this, changeQuickRedirect, false, 3836);
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String txt = "本轮游戏门票" + ticket + "帆币";
        spannableString.append(txt);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.model_drop_bomb_text)), 6,
                spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        gameTicketText.setText(spannableString);
    }

    /**
     * Colours only the count: the prefix is two characters and the suffix five. Example: count 3
     * gives "已有3人加入游戏", eight characters, and the span runs 2 to 3, covering "3".
     */
    public void showPlayerCount(int count) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 3837)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 3837);
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String txt = "已有" + count + "人加入游戏";
        spannableString.append(txt);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.model_drop_bomb_text)), 2,
                txt.length() - 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // With one player or none a second line is added; its last five characters follow the "2",
        // so length-6 to length-5 colours exactly that digit.
        if (count <= 1) {
            spannableString.append("\n游戏至少需要2人才能开始");
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.model_drop_bomb_text)),
                    spannableString.length() - 6, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        descripText.setText(spannableString);
    }

    /**
     * Colours the coin amount between the two-character prefix and suffix. Example: 250 gives a
     * seven-character text and the span runs 2 to 5, covering "250".
     */
    public void showWinCoins(int coins) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(coins)}, this, changeQuickRedirect, false, 3838)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(coins)}, this, changeQuickRedirect, false, 3838);
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String txt = "获得" + coins + "帆币";
        spannableString.append(txt);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.model_drop_bomb_red_text)), 2,
                txt.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        minePrizeText.setText(spannableString);
    }

    /**
     * Restarts rather than stacks: removing the pending tick first means a call during a running
     * countdown, as each extra join makes, resets to 10 instead of running two chains that would
     * each count down.
     */
    private void startCountdown() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3839)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3839);
            return;
        }
        if (countdownText.getVisibility() == View.GONE) {
            countdownText.setVisibility(View.VISIBLE);
        }
        countdownSeconds = 10;
        countdownText.removeCallbacks(countdownRunnable);
        countdownText.setText("(" + countdownSeconds + "s)");
        countdownText.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Hides the label and removes the pending tick from countdownText, the same view the ticks are
     * posted on, so no start request is sent from this countdown.
     */
    private void stopCountdown() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3840)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3840);
            return;
        }
        countdownText.setVisibility(View.GONE);
        countdownText.removeCallbacks(countdownRunnable);
    }

    /**
     * On code 200 msg.obj is a JSONArray whose first three strings label the ticket buttons;
     * optString yields an empty label for a missing entry. joinGame later sends the checked label
     * as ticketPrice, so checking the first guarantees a selection. Only the ticket-picking layout
     * stays visible and the button becomes Join.
     */
    private void handleRoomInfo(Message msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3841)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3841);
            return;
        }
        if (msg.arg1 != 200) {
            handleErrorCode(msg.arg1);
            return;
        }
        JSONArray playerCounts = (JSONArray) msg.obj;
        ticketFirstButton.setText(playerCounts.optString(0));
        ticketSecondButton.setText(playerCounts.optString(1));
        ticketThirdButton.setText(playerCounts.optString(2));
        ticketFirstButton.setChecked(true);
        balanceText.setText(mContext.getString(R.string.rest_coins, UserPrefs.getCoin()));
        backgroundLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.VISIBLE);
        setButtonState(ButtonState.Join);
    }

    /**
     * Binds players to avatars and sets selfUser. The flags choose how other players look: post
     * shows the small bomb on holders, delay gives holders the layer look and clears the rest,
     * neither clears all marks. Post and delay also rebuild boomUserNames. The loop walks
     * this.players after updatePlayerList, not the argument, so a merged list keeps its earlier
     * order and seats.
     */
    private void refreshPlayers(List<GamePlayer> players, boolean post,
                                boolean delay) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{players, new Boolean(post), new Boolean(delay)}, this, changeQuickRedirect, false, 3842)) {
            PatchProxy.accessDispatchVoid(new Object[]{players, new Boolean(post), new Boolean(delay)}, this, changeQuickRedirect, false, 3842);
            return;
        }
        boomUserNames = "";
        updatePlayerList(players);
        int index = 0;
        for (int i = 0; i < this.players.size(); i++) {
            GamePlayer player = this.players.get(i);
            if (post || delay) {
                if (player.hasBomb) {
                    boomUserNames += player.nickname + "\n";
                }
            }
            // The local player always gets mineAvatar and does not use up a seat index.
            if (TextUtils.equals(player.userId, selfUserId)) {
                selfUser = player;
                imageLoader.displayImage2(selfUser.avatarUrl, mineAvatar);
                mineAvatar.setTag(player);
                player.avatarView = mineAvatar;
            } else {
                // A player past the eighth seat falls back to mineAvatar; with maxPlayers at 9
                // that can only happen when the local user is not in the list.
                if (index < userImageViews.size()) {
                    BombUserImageView view = userImageViews.get(index);
                    if (post) {
                        view.setIsSmallBoomShow(player.hasBomb);
                    } else if (delay) {
                        if (player.hasBomb) {
                            view.setIsLayerShow(player.hasBomb);
                        } else {
                            view.setAllShow(player.hasBomb);
                        }
                    } else {
                        view.setAllShow(false);
                    }
                    imageLoader.loadAvatar(view, player.avatarUrl, null);
                    view.setTag(player);
                    player.avatarView = view;
                } else {
                    imageLoader.displayImage2(player.avatarUrl, mineAvatar);
                    mineAvatar.setTag(player);
                    player.avatarView = mineAvatar;
                }
                index++;
            }
        }
        // Drops the trailing newline: holders A and B build "A\nB\n", which becomes "A\nB".
        if (!TextUtils.isEmpty(boomUserNames)) {
            boomUserNames = boomUserNames.substring(0, boomUserNames.length() - 1);

        }
    }

    /**
     * Re-enables the button that the Join or Again tap disabled before looking at the code, so an
     * error reply also leaves it tappable. A 200 reply carrying a GameEvent is handled as entering
     * a round.
     */
    private void handleGameResponse(Message msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3843)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3843);
            return;
        }
        actionButton.setEnabled(true);
        if (msg.arg1 != 200) {
            handleErrorCode(msg.arg1);
            return;
        }
        if (msg.obj != null && msg.obj instanceof GameEvent) {
            GameEvent event = (GameEvent) msg.obj;
            handleGameJoined(event);
        }
    }

    /**
     * Stores the round's id, price and count, redraws avatars without marks and shows the waiting
     * room with the prize pool. Creators get StarNoClick and others WaitNoClick until two players
     * are present. The profile reload refreshes the cached coin balance.
     */
    private void handleGameJoined(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3844)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3844);
            return;
        }
        getLiveManager().loadUserInfo();
        gameId = msg.gameId + "";
        playerCount = msg.playerCount;
        ticketPrice = msg.ticketPrice + "";
        refreshPlayers(msg.players, false, false);
        if (selfUser.isCreator) {
            setButtonState(ButtonState.StarNoClick);
        } else {
            setButtonState(ButtonState.WaitNoClick);
        }
        // Pool is ticket times players, e.g. ticket 100 with 3 players shows "300".
        prizePoolText.setText(msg.ticketPrice * playerCount + "");
        showPlayerCount(playerCount);
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.VISIBLE);
        // Every client, creator or not, runs the ten-second countdown once two players are in;
        // only the creator gets the tappable Star button.
        if (this.playerCount >= 2) {
            if (selfUser.isCreator) {
                setButtonState(ButtonState.Star);
            }
            startCountdown();
        }
    }

    /**
     * Only these ten views take clicks; the name labels and the rest of the layout are display
     * only.
     */
    private void bindClickListeners(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 3845)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 3845);
            return;
        }
        actionButton.setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_close).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_1).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_2).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_3).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_4).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_5).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_6).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_7).setOnClickListener(this);
        view.findViewById(R.id.iv_boom_game_gamer_8).setOnClickListener(this);
    }

    /**
     * Routes a type-3 event by its state: -1 shows the round-over text, 0 re-enters the waiting
     * room, 1 draws the in-game board, 2 refreshes bomb marks; any other state is ignored.
     */
    private void dispatchGameMessage(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3846)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3846);
            return;
        }
        switch (msg.state) {
            case -1:
                onGameEnded(msg);
                break;

            case 0:
                handleRoomStart(msg);
                break;

            case 1:
                handlePlayerJoinEvent(msg);
                break;

            case 2:
                handleBoomEvent(msg);
                break;

            default:
                break;
        }
    }

    /**
     * Only redraws avatars, passing the event's flags straight into the post and delay modes of
     * refreshPlayers; layouts and the button are untouched.
     */
    private void handleBoomEvent(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3847)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3847);
            return;
        }
        if (msg == null) {
            return;
        }
        refreshPlayers(msg.players, msg.showSmallBomb, msg.showBoomLayer);

    }

    /**
     * Shows a fixed round-over text through showErrorMessage, which also switches the button to
     * Restar.
     */
    private void onGameEnded(GameEvent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3848)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3848);
            return;
        }
        String errorMessage = "游戏已结束，请重新发起游戏";
        showErrorMessage(errorMessage);
    }

    /**
     * Stores the round's id, price and count from the event, then draws the in-game board, whose
     * look depends on whether the local player holds the bomb.
     */
    private void handlePlayerJoinEvent(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3849)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3849);
            return;
        }
        if (msg == null) {
            return;
        }
        gameId = msg.gameId + "";
        ticketPrice = msg.ticketPrice + "";
        playerCount = msg.playerCount;
        showGameBoard(msg.players);
    }

    /**
     * A state-0 event with a player list is handled like a join reply and redraws the waiting
     * room; without a list nothing changes.
     */
    private void handleRoomStart(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3850)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3850);
            return;
        }
        if (msg.players != null) {
            handleGameJoined(msg);
        }

    }

    /**
     * Answers a type-2 event. Only state 0 counts as an open round; any other state shows the
     * round-over text. For an open round that is not full, the round's id and price are kept, the
     * ticket text is shown and the button becomes Join.
     */
    private void handleJoinEvent(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3851)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3851);
            return;
        }
        if (msg.state != 0) {
            String errorMessage = "本轮游戏已结束，请重新发起游戏";
            showErrorMessage(errorMessage);
        } else {
            refreshPlayers(msg.players, false, false);
            // Checks the list after refreshPlayers, so a room already holding maxPlayers (9) is
            // refused before this user joins.
            if (players.size() >= maxPlayers) {
                String joinErrorMessage = "本轮游戏人数已满，请重新发起炸弹";
                showErrorMessage(joinErrorMessage);
            } else {
                playerCount = players.size();
                gameId = msg.gameId + "";
                ticketPrice = msg.ticketPrice + "";
                readyStarNoticeLayout.setVisibility(View.GONE);
                readyStarLayout.setVisibility(View.GONE);
                readyStarNoticeLayout.setVisibility(View.VISIBLE);
                showGameTicket(ticketPrice);
                setButtonState(ButtonState.Join);
            }
        }

    }

    /**
     * Routes a parsed event by type: 1 asks the controller for the round state, 2 is a join
     * answer, 3 is a state change; a null event or other type is ignored.
     */
    private void dispatchGameEvent(GameEvent msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3852)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3852);
            return;
        }
        if (msg == null) {
            return;
        }
        switch (msg.type) {
            case 1:
                bombController.requestRoundState();
                break;

            case 2:
                handleJoinEvent(msg);
                break;

            case 3:
                dispatchGameMessage(msg);
                break;

            default:
                break;
        }
    }

    /**
     * Reply to a Star or Again request. resetGame runs first so players is empty and
     * updatePlayerList takes the incoming list whole instead of merging it into the old round;
     * handleGameResponse then re-checks the code and builds the waiting room.
     */
    private void handleStarResult(Message msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3853)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3853);
            return;
        }
        actionButton.setEnabled(true);
        if (msg.arg1 != 200) {
            handleErrorCode(msg.arg1);
        } else {
            resetGame();
            handleGameResponse(msg);
        }
    }

    /**
     * msg.obj is raw JSON text. A non-200 code in the wrapper goes to handleErrorCode; otherwise
     * its data becomes a GameEvent and is dispatched by type. Unparsable text is only logged,
     * leaving the screen unchanged.
     */
    private void handleJsonMessage(Message msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3854)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3854);
            return;
        }
        if (msg.obj == null) {
            return;
        }
        String data = (String) msg.obj;
        try {
            JSONObject jsonObject = new JSONObject(data);
            GameResponse response = new GameResponse(jsonObject);
            if (response.code != 200) {
                handleErrorCode(response.code);
            } else {
                GameEvent event = new GameEvent(response.data);
                dispatchGameEvent(event);
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    /**
     * Reply to a close request: 200 closes the dialog, 115 asks the user through confirmQuit, any
     * other code keeps the dialog open with a retry toast.
     */
    private void handleExitCode(int code) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 3855)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 3855);
            return;
        }
        if (code == 200) {
            dismiss();
        } else if (code == 115) {
            confirmQuit();
        } else {
            ToastUtil.show("任性退出失败，请重试");
        }
    }

    /**
     * Server action 1 carries an error payload whose text replaces the round info and switches the
     * button to Restar.
     */
    private void handleBoomResult(GameMessage data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3856)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3856);
            return;
        }
        GameMessage.ErrorPayload payload = (GameMessage.ErrorPayload) data.payload;
        showErrorMessage(payload.message);
    }

    /**
     * Appends only if no player with the same userId is present; TextUtils.equals also treats two
     * null ids as equal, so such entries are not added twice.
     */
    private void addPlayer(GamePlayer playerData) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{playerData}, this, changeQuickRedirect, false, 3857)) {
            PatchProxy.accessDispatchVoid(new Object[]{playerData}, this, changeQuickRedirect, false, 3857);
            return;
        }
        boolean contains = false;
        for (int i = 0; i < players.size(); i++) {
            GamePlayer p = players.get(i);
            if (TextUtils.equals(playerData.userId, p.userId)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            players.add(playerData);
        }

    }

    /**
     * Ignores the local user (playerData.userId must be non-null, since equals is called on it),
     * adds the newcomer once and redraws. The full-room text appears only for someone not yet in
     * the round; otherwise count, pool and, from two players, Star and the countdown update.
     * Example: ticket "100" and a third player give pool 300 and the countdown restarts at 10.
     */
    private void handlePlayerJoin(GamePlayer playerData) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{playerData}, this, changeQuickRedirect, false, 3858)) {
            PatchProxy.accessDispatchVoid(new Object[]{playerData}, this, changeQuickRedirect, false, 3858);
            return;
        }
        if (playerData.userId.equals(selfUserId)) {
            return;
        }
        addPlayer(playerData);
        refreshPlayers(players, false, false);
        int size = players.size();
        if (size >= maxPlayers && TextUtils.isEmpty(selfUser.userId)) {
            String errorMsg = "本轮游戏人数已满，请重新发起炸弹";
            showErrorMessage(errorMsg);
        } else {
            playerCount = size;
            showPlayerCount(playerCount);
            if (!TextUtils.isEmpty(ticketPrice)) {
                // Integer.valueOf needs ticketPrice to be plain digits; it is set from radio
                // labels or numeric event fields.
                prizePoolText.setText((Integer.valueOf(ticketPrice) * playerCount) + "");
            }
            if (this.playerCount >= 2) {
                if (selfUser.isCreator) {
                    setButtonState(ButtonState.Star);
                }
                startCountdown();
            }
        }
    }

    /**
     * A null list changes nothing. An empty current list, or a longer new one, replaces players
     * outright; otherwise only hasBomb is copied by userId. Example: holding A, B, C, D and
     * receiving A, B, C with C now holding the bomb, C's flag updates and D keeps its old flag and
     * seat.
     */
    private void updatePlayerList(List<GamePlayer> newList) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{newList}, this, changeQuickRedirect, false, 3859)) {
            PatchProxy.accessDispatchVoid(new Object[]{newList}, this, changeQuickRedirect, false, 3859);
            return;
        }
        if (newList == null) {
            return;
        }
        if (players == null || players.size() <= 0 || players.size() < newList.size()) {
            players = newList;
        } else {
            boomUserNames = "";
            for (int i = 0; i < newList.size(); i++) {
                GamePlayer guest = newList.get(i);
                for (int j = 0; j < players.size(); j++) {
                    if (TextUtils.equals(guest.userId, players.get(j).userId)) {
                        players.get(j).hasBomb = guest.hasBomb;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Puts the text in both info labels, shows only the notice layout and switches to Restar, so a
     * tap resets and asks for the round state.
     */
    private void showErrorMessage(String errorMessage) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{errorMessage}, this, changeQuickRedirect, false, 3860)) {
            PatchProxy.accessDispatchVoid(new Object[]{errorMessage}, this, changeQuickRedirect, false, 3860);
            return;
        }
        gameTicketText.setText(errorMessage);
        descripText.setText(errorMessage);
        prizePoolLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        readyStarNoticeLayout.setVisibility(View.VISIBLE);
        setButtonState(ButtonState.Restar);
    }

    /**
     * Uses each avatar's centre in its parent's coordinates: left 100 and width 60 with top 40 and
     * height 60 give (130, 70). The sender and receiver are found by userId; a player matching
     * neither is skipped.
     */
    private void playBoomFlyAnimation(String userId, String targetId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{userId, targetId}, this, changeQuickRedirect, false, 3861)) {
            PatchProxy.accessDispatchVoid(new Object[]{userId, targetId}, this, changeQuickRedirect, false, 3861);
            return;
        }
        Point origin = null;
        Point target = null;
        for (int i = 0; i < players.size(); i++) {
            GamePlayer player = players.get(i);
            View view = player.avatarView;
            if (TextUtils.equals(player.userId, userId)) {
                origin = new Point(view.getLeft() + view.getWidth() / 2, view.getTop()
                        + view.getHeight() / 2);
            } else if (TextUtils.equals(player.userId, targetId)) {
                target = new Point(view.getLeft() + view.getWidth() / 2, view.getTop()
                        + view.getHeight() / 2);
            }
        }
        // Lasts 1000 ms, the same delay handleCountdownUpdate waits before redrawing, so the marks
        // move when the bomb lands.
        FlyAnimator.fly(boomAnimView, origin, target, 1000, new FlyAnimator.SimpleListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3823)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3823);
                    return;
                }
                super.onAnimationEnd();
            }
        });
    }

    /**
     * Calls refreshPlayers in post mode first because it sets selfUser and boomUserNames, which
     * decide below whether the local user sees the throw controls or the list of holders. Ends
     * with only the game background visible.
     */
    private void showGameBoard(List<GamePlayer> players) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{players}, this, changeQuickRedirect, false, 3862)) {
            PatchProxy.accessDispatchVoid(new Object[]{players}, this, changeQuickRedirect, false, 3862);
            return;
        }
        refreshPlayers(players, true, false);
        if (selfUser.hasBomb) {
            throwTextImage.setVisibility(View.GONE);
            szTextImage.setVisibility(View.GONE);
            boomAtUserNameText.setVisibility(View.GONE);
            battleView.setVisibility(View.VISIBLE);
            bigBoomView.setVisibility(View.VISIBLE);
            setButtonState(ButtonState.Throw);
            mineSmallBoomView.setVisibility(View.VISIBLE);
        } else {
            mineSmallBoomView.setVisibility(View.GONE);
            battleView.setVisibility(View.GONE);
            bigBoomView.setVisibility(View.GONE);
            throwTextImage.setVisibility(View.VISIBLE);
            szTextImage.setVisibility(View.VISIBLE);
            boomAtUserNameText.setVisibility(View.VISIBLE);
            boomAtUserNameText.setText(boomUserNames);
            // Spectators keep their current button; only a participant without the bomb gets the
            // inert throw image.
            if (!TextUtils.isEmpty(selfUser.userId)) {
                setButtonState(ButtonState.ThrowNoClick);
            }
        }
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the start animation ends: starts the round timer and draws the board from the
     * round-start payload's player list.
     */
    private void handleGameStarted(GameMessage event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3863)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3863);
            return;
        }
        descripText.setText("游戏已开始");
        GameMessage.RoundStartPayload payload = (GameMessage.RoundStartPayload) event.payload;
        timerView.startTimer();
        timerView.setVisibility(View.VISIBLE);
        showGameBoard(payload.players);
    }

    /**
     * Ignores anything but a countdown payload. A sequence equal to or above lastSequence is
     * applied: with lastSequence 5, sequence 4 is dropped and 5 or 6 accepted. The bomb flight
     * plays at once and the board is redrawn after 1000 ms, when the flight ends.
     */
    private void handleCountdownUpdate(GameMessage data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 3864)) {
            PatchProxy.accessDispatchVoid(new Object[]{data}, this, changeQuickRedirect, false, 3864);
            return;
        }
        if (data == null || !(data.payload instanceof GameMessage.CountdownPayload)) {
            return;
        }
        GameMessage.CountdownPayload payload = (GameMessage.CountdownPayload) data.payload;
        if (lastSequence <= payload.sequence) {
            lastSequence = payload.sequence;
            playBoomFlyAnimation(payload.fromUserId, payload.toUserId);
            delayedPlayRunnable = new DelayedPlayersRunnable(payload.players);
            backgroundLayout.postDelayed(delayedPlayRunnable, 1000);
        }
    }

    /**
     * Action 4 ends the round; the boom payload supplies the final players, whether the local user
     * was blown up and the coins won.
     */
    private void handleBoomExplode(GameMessage msg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3865)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3865);
            return;
        }
        GameMessage.BoomPayload payload = (GameMessage.BoomPayload) msg.payload;
        showBoomResult(payload.players, payload.isBoomed, payload.winCoins);
    }

    /**
     * Sets gameOver before anything else so later countdown events and still-pending redraws are
     * skipped; the newest redraw is also removed. Avatars are redrawn in delay mode, so only
     * holders keep the layer look and boomUserNames lists them under the result text.
     */
    private void showBoomResult(List<GamePlayer> players, final boolean isBoomed, final int winCoins) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{players, new Boolean(isBoomed), new Integer(winCoins)}, this, changeQuickRedirect, false, 3866)) {
            PatchProxy.accessDispatchVoid(new Object[]{players, new Boolean(isBoomed), new Integer(winCoins)}, this, changeQuickRedirect, false, 3866);
            return;
        }
        gameOver = true;
        timerView.stopTimer();
        mineSmallBoomView.setVisibility(View.GONE);
        backgroundLayout.removeCallbacks(delayedPlayRunnable);
        refreshPlayers(players, false, true);
        readyStarNoticeLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setBackgroundResource(R.drawable.ic_boom_game_is_boom_background);
        szTextImage.setImageResource(R.drawable.ic_boom_game_text_szbz);
        bigBoomView.setVisibility(View.GONE);
        battleView.setVisibility(View.GONE);
        throwTextImage.setVisibility(View.VISIBLE);
        szTextImage.setVisibility(View.VISIBLE);
        boomAtUserNameText.setVisibility(View.VISIBLE);
        boomAtUserNameText.setText(boomUserNames);
        // Only a participant sees a personal result, 2000 ms later: the blown-up image and avatar
        // layer, or the survived image with the coins. The creator gets Again, everyone else the
        // inert AgainNoClick. The profile reload picks up the changed balance.
        if (!TextUtils.isEmpty(selfUser.userId)) {
            // 延迟展示自己的结果
            backgroundLayout.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3824)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3824);
                        return;
                    }
                    throwTextImage.setVisibility(View.GONE);
                    szTextImage.setVisibility(View.GONE);
                    boomAtUserNameText.setVisibility(View.GONE);
                    resultImage.setVisibility(View.VISIBLE);
                    if (isBoomed) {
                        mineIsBoomView.setVisibility(View.VISIBLE);
                        mineIsBoomView.setIsLayerShowInvalidate(true);
                        resultImage.setImageResource(R.drawable.ic_boom_game_mine_is_boom);
                    } else {
                        resultImage.setImageResource(R.drawable.ic_boome_game_no_boom);
                        minePrizeText.setVisibility(View.VISIBLE);
                        showWinCoins(winCoins);
                    }
                    if (selfUser.isCreator) {
                        setButtonState(ButtonState.Again);
                    } else {
                        setButtonState(ButtonState.AgainNoClick);
                    }
                    descripText.setText("等待发起人创建游戏");
                }
            }, 2000);
            getLiveManager().loadUserInfo();
        }
    }

    /**
     * Returns to the ticket-picking screen with round state cleared. Emptying gameId makes the
     * next joinGame create a round from the checked ticket, and the new empty players list makes
     * the next update replace rather than merge. Backgrounds and text images go back to their
     * pre-result drawables.
     */
    private void resetGame() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3867)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3867);
            return;
        }
        playerCount = 0;
        boomUserNames = "";
        ticketPrice = "";
        gameId = "";
        gameOver = false;
        lastSequence = 0;
        readyStarLayout.setVisibility(View.VISIBLE);
        readyStarNoticeLayout.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        starCountdownView.setVisibility(View.GONE);
        readyStarLayout.removeCallbacks(delayedResultRunnable);
        players = new ArrayList<>();
        selfUser = new GamePlayer(null);
        descripText.setText("");
        backgroundLayout.setVisibility(View.GONE);
        mineIsBoomView.setVisibility(View.GONE);
        timerView.resetTime();
        backgroundLayout.setBackgroundResource(R.drawable.ic_boom_game_boom_change_background);
        throwTextImage.setImageResource(R.drawable.ic_boom_game_boom_at);
        szTextImage.setImageResource(R.drawable.ic_boom_game_shouzhong);
        throwTextImage.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
        throwTextImage.setVisibility(View.GONE);
        minePrizeText.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        // Clearing tags leaves empty seats without a name on tap, because showGamerName ignores a
        // null tag.
        for (int i = 0; i < userImageViews.size(); i++) {
            userImageViews.get(i).resetAvatar();
            userImageViews.get(i).setTag(null);
        }
        mineAvatar.setImageResource(R.drawable.ic_boom_game_default_mine_avater);
    }

    /**
     * Rebuilds the join screen for the round in the payload: after resetGame the id and price are
     * restored before handlePlayerJoin, so the prize pool it computes uses the right ticket. The
     * payload's player is then added unless it is the local user.
     */
    private void handleReconnect(GameMessage event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3868)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3868);
            return;
        }
        GameMessage.ReconnectPayload payload = (GameMessage.ReconnectPayload) event.payload;
        resetGame();
        gameId = payload.gameId + "";
        ticketPrice = payload.ticketPrice + "";
        backgroundLayout.setVisibility(View.GONE);
        prizePoolLayout.setVisibility(View.GONE);
        readyStarLayout.setVisibility(View.GONE);
        readyStarNoticeLayout.setVisibility(View.VISIBLE);
        showGameTicket(ticketPrice);
        setButtonState(ButtonState.Join);
        handlePlayerJoin(payload.player);
    }

    /**
     * Posted 3000 ms after a waiting event; when it runs the round starts on screen and the start
     * animation view is hidden.
     */
    class DelayedBoomResultRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        GameMessage event;

        public DelayedBoomResultRunnable(GameMessage event) {
            this.event = event;

        }

        @Override
        public void run() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3831)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3831);
                return;
            }
            handleGameStarted(event);
            starCountdownView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the board with the players captured at posting time, unless the round has ended
     * meanwhile.
     */
    class DelayedPlayersRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<GamePlayer> players;


        public DelayedPlayersRunnable(List<GamePlayer> players) {
            this.players = players;
        }

        @Override
        public void run() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3832)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3832);
                return;
            }
            if (!gameOver) {
                showGameBoard(players);
            }
        }
    }

    /**
     * Receives everything GameController reports, on the Looper it was created on. what 5 is a
     * Star or Again reply, 6 a server push, 256 room info, 7 an exit reply, 257 a throw reply, 3 a
     * join reply, 2 raw JSON, 0 a login failure and 1 a lost connection; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3830)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 3830);
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {

                case 5:
                    handleStarResult(msg);
                    break;

                case 6:
                    // Only GameMessage objects are passed on; arg1 carries the server action that
                    // handleServerEvent switches on.
                    if (msg.obj != null && msg.obj instanceof GameMessage) {
                        handleServerEvent(msg.arg1, (GameMessage) msg.obj);
                    }
                    break;
                case 256:

                    handleRoomInfo(msg);
                    break;
                case 7:

                    handleExitCode(msg.arg1);
                    break;

                case 257:
                    int code = msg.arg1;
                    // A successful throw makes the button inert until a later update hands the
                    // bomb back.
                    if (code == 200) {
                        setButtonState(ButtonState.ThrowNoClick);
                    }
                    break;
                case 3:
                    handleGameResponse(msg);
                    break;

                case 2:
                    handleJsonMessage(msg);
                    break;

                case 0:
                    ToastUtil.show("登录验证失败");
                    dismiss();
                    break;
                case 1:
                    // Reconnects while fewer than five attempts were made; from the sixth failure
                    // on only a toast appears and the dialog stays open.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        bombController.reconnect();
                    } else {
                        ToastUtil.show("网络连接失败，加载中…");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Routes a server push by action: 1 error text, 2 start animation, 3 bomb pass, 4 result, 5
     * failed round, 6 reconnect, 7 creator rights, 8 signed in elsewhere; a null event or other
     * action is ignored.
     */
    private void handleServerEvent(int action, GameMessage event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(action), event}, this, changeQuickRedirect, false, 3870)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(action), event}, this, changeQuickRedirect, false, 3870);
            return;
        }
        if (event == null) {
            return;
        }
        switch (action) {
            case 1:
                handleBoomResult(event);
                break;

            case 2:
                handleGameWaiting(event);
                break;

            case 3:
                // Once the result is shown, further bomb-pass updates are dropped so they cannot
                // redraw the board.
                if (!gameOver) {
                    handleCountdownUpdate(event);
                }
                break;

            case 4:
                descripText.setText("游戏结束");
                handleBoomExplode(event);
                break;

            case 5:
                handleGameFailure(event);
                break;

            case 6:
                handleReconnect(event);
                break;

            case 7:
                handleAgainState(event);
                break;

            case 8:
                //多台登录踢下线
                kickOutOtherDevice();
                break;

            default:
                break;
        }
    }

    /**
     * Closes the dialog after a toast; dismiss also stops the controller.
     */
    private void kickOutOtherDevice() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3871)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3871);
            return;
        }
        ToastUtil.show("账号正在其他设备使用该功能");
        dismiss();
    }

    /**
     * Makes the local user the creator, so Again is tappable and later waiting and result screens
     * give this user the creator buttons.
     */
    private void handleAgainState(GameMessage event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3872)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3872);
            return;
        }
        selfUser.isCreator = true;
        setButtonState(ButtonState.Again);
    }

    /**
     * Only the creator who has not chosen to quit gets the reset, refund toast and profile reload;
     * spectators, other players and a creator who quit see the invalid-round text. Both paths end
     * in Restar through showErrorMessage.
     */
    private void handleGameFailure(GameMessage event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3873)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3873);
            return;
        }
        if (TextUtils.isEmpty(selfUser.userId) || !selfUser.isCreator || quitConfirmed) {
            String errorMessage = "本轮游戏已失效，请重新发起游戏";
            showErrorMessage(errorMessage);
        } else {
            resetGame();
            String errorMessage = "游戏发起失败，请重新发起游戏";
            showErrorMessage(errorMessage);
            ToastUtil.show("游戏发起失败，帆币已退还");
            getLiveManager().loadUserInfo();
        }

    }

    /**
     * Stops the controller's listening when the dialog goes away; dismiss calls it every time.
     */
    public void notifyDismissal() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3874)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3874);
            return;
        }
        if (bombController != null) {
            bombController.stopListening();
        }
    }

    /**
     * Each avatar has its own name label chosen by view id. The shuffle changes only which player
     * a view holds, read from its tag, so the name appears under the tapped avatar.
     */
    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3875)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3875);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_boom_game_close:
                onCloseClick(this);
                break;
            case R.id.iv_boom_game_gamer_1:
                showGamerName(gamerNameText1, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_2:
                showGamerName(gamerNameText2, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_3:
                showGamerName(gamerNameText3, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_4:
                showGamerName(gamerNameText4, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_5:
                showGamerName(gamerNameText5, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_6:
                showGamerName(gamerNameText6, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_7:
                showGamerName(gamerNameText7, v.getTag());
                break;
            case R.id.iv_boom_game_gamer_8:
                showGamerName(gamerNameText8, v.getTag());
                break;
            case R.id.iv_boom_game_star:
                onStarButtonClick();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the tagged player's nickname for 3000 ms; a null tag, as on an empty or reset seat,
     * shows nothing.
     */
    private void showGamerName(final TextView gamerNameText, Object tag) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{gamerNameText, tag}, this, changeQuickRedirect, false, 3876)) {
            PatchProxy.accessDispatchVoid(new Object[]{gamerNameText, tag}, this, changeQuickRedirect, false, 3876);
            return;
        }
        if (tag != null) {
            GamePlayer player = (GamePlayer) tag;
            gamerNameText.setText(player.nickname + "");
            gamerNameText.setVisibility(View.VISIBLE);
            gamerNameText.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3825)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3825);
                        return;
                    }
                    gamerNameText.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Acts only in Again, Star, Join, Throw and Restar; the NoClick modes fall to default, so the
     * button is inert there. Again and Join disable it until handleStarResult or
     * handleGameResponse re-enables it, which keeps double taps from sending two requests. Restar
     * resets locally and asks the server for the round state.
     */
    private void onStarButtonClick() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3877)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3877);
            return;
        }
        switch (buttonState) {
            case Again:
                actionButton.setEnabled(false);
                bombController.restartGame(gameId, accountId, ticketPrice);
                break;

            case Star:
                bombController.starGame(gameId);
                break;

            case Join:
                actionButton.setEnabled(false);
                joinGame();
                break;

            case Throw:
                bombController.throwBoom(gameId);
                break;

            case Restar:
                resetGame();
                bombController.requestRoundState();
                break;

            default:
                break;
        }
    }

    /**
     * With no round id a new round is created at the checked ticket's label, stored in ticketPrice
     * for the prize pool and recharge prompt; otherwise the known round is joined at its own
     * price.
     */
    private void joinGame() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3878)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3878);
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            ticketPrice = ((RadioButton) ticketRadioGroup.findViewById(ticketRadioGroup.getCheckedRadioButtonId())).getText()
                .toString();
            bombController.joinGame(getLiveManager().getUserId(), ticketPrice, null);
        } else {
            bombController.joinGame(getLiveManager().getUserId(), ticketPrice, gameId);
        }
    }

    /**
     * Asks before quitting. The confirm callback only closes the prompt and sets closeCount back
     * to 0, so the next close taps count from zero; the cancel callback sends game action 1 and
     * sets quitConfirmed.
     */
    public void confirmQuit() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3879)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3879);
            return;
        }
        if (selfUser != null) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                R.string.quit_game_hint, R.string.quit_cancel, R.string.quit_sure);
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onConfirm() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3826)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3826);
                        return;
                    }
                    closeCount = 0;
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3827)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3827);
                        return;
                    }
                    bombController.sendGameAction(1);
                    quitConfirmed = true;
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            dismiss();
        }
    }


    /**
     * Each tap sends game action 0, whose reply arrives as what 7 and may close or question the
     * user. Independently, the fourth tap dismisses: closeCount 3 becomes 4, and 4 > 3.
     */
    public static void onCloseClick(DropBombDialog dialog) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, null, changeQuickRedirect, true, 3880)) {
            PatchProxy.accessDispatchVoid(new Object[]{dialog}, null, changeQuickRedirect, true, 3880);
            return;
        }
        if (dialog == null || dialog.bombController == null) {
            return;
        }
        dialog.bombController.sendGameAction(0);
        dialog.closeCount++;
        if (dialog.closeCount > MAX_CLOSE_COUNT) {
            dialog.dismiss();
        }
    }

    /**
     * Closes first, then stops the controller, so every path that dismisses, including kick-out
     * and login failure, also ends listening.
     */
    @Override
    public void dismiss() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3881)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3881);
            return;
        }
        super.dismiss();
        notifyDismissal();
    }

    /**
     * Maps server error codes to reactions: 105 opens the recharge prompt, several codes only show
     * a toast, and 110, 112 and 114 also close the dialog; unknown codes change nothing.
     */
    private void handleErrorCode(int code) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 3882)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 3882);
            return;
        }
        switch (code) {
            case 105:
                if (!TextUtils.isEmpty(ticketPrice)) {
                    // Shows the prompt only when a price is known, passing the price divided by
                    // 100 with integer division: "500" gives 5 and "250" gives 2.
                    RechargeActivity.showRechargeConfirmById(mContext, "room|pay", Integer.valueOf(ticketPrice) / 100,
                        R.string.no_money_please_recharge);
                }
                break;
            case 106:
                ToastUtil.show("该房间人数已满");
                break;
            case 108:
                ToastUtil.show("游戏已经开始");
                break;
            case 109:
                ToastUtil.show("游戏已经结束");
                break;
            case 110:
                ToastUtil.show("账号已在游戏中");
                dismiss();
                break;
            case 112:
                ToastUtil.show("该账号已加入游戏");
                dismiss();
                break;
            case 114:
                ToastUtil.show("游戏已下线");
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the mode for onStarButtonClick and swaps the button image; selector drawables are
     * used for tappable modes and plain images for the NoClick modes.
     */
    private void setButtonState(ButtonState state) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, 3883)) {
            PatchProxy.accessDispatchVoid(new Object[]{state}, this, changeQuickRedirect, false, 3883);
            return;
        }
        buttonState = state;
        switch (buttonState) {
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
                break;
        }
    }

    @Override
    protected int setupDisappearAnim() {
        return -1;
    }

    /**
     * Starts the start animation for everyone: the local countdown stops so it cannot request a
     * start again, and after 3000 ms the board appears. Someone not in the round first sees the
     * prize pool, computed from the payload's player count times ticketPrice, and gets Restar.
     */
    private void handleGameWaiting(GameMessage event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 3869)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 3869);
            return;
        }
        if (TextUtils.isEmpty(selfUser.userId)) {
            //没有加入游戏
            readyStarLayout.setVisibility(View.GONE);
            readyStarNoticeLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
            prizePoolLayout.setVisibility(View.VISIBLE);
            GameMessage.RoundStartPayload payload = (GameMessage.RoundStartPayload) event.payload;
            if (!TextUtils.isEmpty(ticketPrice)) {
                prizePoolText.setText(payload.playerCount * Integer.valueOf(ticketPrice)
                    + "");
            }
            setButtonState(ButtonState.Restar);
        }

        //先处理炸弹倒计时结束
        stopCountdown();
        starCountdownView.start();
        delayedResultRunnable = new DelayedBoomResultRunnable(event);
        // Posted on readyStarLayout because resetGame removes it from that same view.
        readyStarLayout.postDelayed(delayedResultRunnable, 3000);
        // The creator's Star button goes inert once the round is starting, so it cannot be sent
        // twice.
        if (selfUser.isCreator) {
            setButtonState(ButtonState.StarNoClick);
        }
    }

    /**
     * Modes of the single action button. Again, Throw, Star, Restar and Join trigger requests in
     * onStarButtonClick; StarNoClick, WaitNoClick, ThrowNoClick and AgainNoClick only change the
     * image.
     */
    public enum ButtonState {
        Again, Throw, Star, Restar, Join, StarNoClick, WaitNoClick, ThrowNoClick, AgainNoClick;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}

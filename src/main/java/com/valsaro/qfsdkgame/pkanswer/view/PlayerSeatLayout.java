/*
 * Shows up to four players in fixed seats and tracks which seats are empty. Two kinds of player
 * list, a model list and a broadcast list, both go through updatePlayer. It reads the shared
 * fields from either type and fills that seat's avatar, nickname and kick-out mark. After each
 * list, every seat the list does not name is reset to the "坐下" placeholder and flagged empty in
 * seatOccupied; a null or empty list resets all four. The seat listener gets seat-full,
 * answer-question and seat-click callbacks, while bet labels and countdown rings are set by
 * separate per-seat calls.
 */
package com.valsaro.qfsdkgame.pkanswer.view;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.valsaro.qfsdkgame.pkanswer.model.GameBroadcastMessage;
import com.valsaro.qfsdkgame.pkanswer.model.PKPlayerModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import res.R;
import lz.GameEventListener;

/**
 * Four-seat panel for the PK answer game. Seats are numbered 1 to 4, and each seat has its own
 * avatar, nickname, kick-out mark, countdown ring and bet label. A seat number outside 1 to 4
 * matches no case in any seat switch, so it changes no view. Seat clicks go to the seat
 * listener.
 */
@NBSInstrumented
public class PlayerSeatLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Log tag for the LogUtils calls.
     */
    private static final String TAG = PlayerSeatLayout.class.getSimpleName();

    // 最近一次点击的座位号
    private int selectedSeat;
    // 座位信息 key：座位号 value：true-座位无人
    private SparseBooleanArray seatOccupied = new SparseBooleanArray();
    /**
     * Seat numbers named by the latest non-empty list. It is rebuilt on each display call and then
     * used to pick which seats to reset; numbers outside 1 to 4 may be stored but are never
     * checked.
     */
    private Set<Integer> playerSeatNums = new HashSet<>();

    /**
     * Per-seat view group for seat 1, found once in initViews. Each seat switch below maps a seat
     * number to one of these four groups.
     */
    private SimpleDraweeView avatarPlayer1;
    private TextView nicknamePlayer1;
    private ImageView kickOutPlayer1;
    private RoundProgressBar remainTimeBarPlayer1;
    private TextView betMoneyPlayer1;

    /**
     * View group for seat 2.
     */
    private SimpleDraweeView avatarPlayer2;
    private TextView nicknamePlayer2;
    private ImageView kickOutPlayer2;
    private RoundProgressBar remainTimeBarPlayer2;
    private TextView betMoneyPlayer2;

    /**
     * View group for seat 3.
     */
    private SimpleDraweeView avatarPlayer3;
    private TextView nicknamePlayer3;
    private ImageView kickOutPlayer3;
    private RoundProgressBar remainTimeBarPlayer3;
    private TextView betMoneyPlayer3;

    /**
     * View group for seat 4.
     */
    private SimpleDraweeView avatarPlayer4;
    private TextView nicknamePlayer4;
    private ImageView kickOutPlayer4;
    private RoundProgressBar remainTimeBarPlayer4;
    private TextView betMoneyPlayer4;

    private Context context;

    /**
     * Receives seat selection, seat-full and answer-question events; may be null, and every call
     * site checks for that before calling it.
     */
    private GameEventListener.SeatListener selectSeatListener;

    /**
     * The two shorter constructors chain to the three-argument one with null attributes and a zero
     * default style.
     */
    public PlayerSeatLayout(Context context) {
        this(context, null);
    }

    public PlayerSeatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSeatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated into this view first, because initViews looks up the child views
        // and would find none before inflation.
        View.inflate(getContext(), R.layout.qfsdk_pk_layout_player_seats, this);
        initViews();
    }

    private void initViews() {
        avatarPlayer1 = (SimpleDraweeView) findViewById(R.id.iv_avatar_player1);
        avatarPlayer2 = (SimpleDraweeView) findViewById(R.id.iv_avatar_player2);
        avatarPlayer3 = (SimpleDraweeView) findViewById(R.id.iv_avatar_player3);
        avatarPlayer4 = (SimpleDraweeView) findViewById(R.id.iv_avatar_player4);
        // Seat clicks are wired here, so the seats respond from construction; the listeners go on
        // the iv_seat views, not on the avatar views.
        setSeatClickListeners();

        nicknamePlayer1 = (TextView) findViewById(R.id.tv_nickname_player1);
        nicknamePlayer2 = (TextView) findViewById(R.id.tv_nickname_player2);
        nicknamePlayer3 = (TextView) findViewById(R.id.tv_nickname_player3);
        nicknamePlayer4 = (TextView) findViewById(R.id.tv_nickname_player4);

        kickOutPlayer1 = (ImageView) findViewById(R.id.iv_kick_out_player1);
        kickOutPlayer2 = (ImageView) findViewById(R.id.iv_kick_out_player2);
        kickOutPlayer3 = (ImageView) findViewById(R.id.iv_kick_out_player3);
        kickOutPlayer4 = (ImageView) findViewById(R.id.iv_kick_out_player4);

        remainTimeBarPlayer1 = (RoundProgressBar) findViewById(R.id.pb_remain_time_player1);
        remainTimeBarPlayer2 = (RoundProgressBar) findViewById(R.id.pb_remain_time_player2);
        remainTimeBarPlayer3 = (RoundProgressBar) findViewById(R.id.pb_remain_time_player3);
        remainTimeBarPlayer4 = (RoundProgressBar) findViewById(R.id.pb_remain_time_player4);

        betMoneyPlayer1 = (TextView) findViewById(R.id.tv_bet_money_player1);
        betMoneyPlayer2 = (TextView) findViewById(R.id.tv_bet_money_player2);
        betMoneyPlayer3 = (TextView) findViewById(R.id.tv_bet_money_player3);
        betMoneyPlayer4 = (TextView) findViewById(R.id.tv_bet_money_player4);

    }

    /**
     * Stops the four seat views from reporting clicks; setSeatClickListeners turns them back on,
     * and calling it twice just registers this view again.
     */
    public void clearSeatClickListeners() {
        findViewById(R.id.iv_seat1).setOnClickListener(null);
        findViewById(R.id.iv_seat2).setOnClickListener(null);
        findViewById(R.id.iv_seat3).setOnClickListener(null);
        findViewById(R.id.iv_seat4).setOnClickListener(null);
    }

    public void setSeatClickListeners() {
        findViewById(R.id.iv_seat1).setOnClickListener(this);
        findViewById(R.id.iv_seat2).setOnClickListener(this);
        findViewById(R.id.iv_seat3).setOnClickListener(this);
        findViewById(R.id.iv_seat4).setOnClickListener(this);
    }

    public void setOnSelectSeatListener(GameEventListener.SeatListener listener) {
        this.selectSeatListener = listener;
    }

    /**
     * Returns the stored flag, which is true for a seat last reset as empty and false for a seat
     * last holding a player. A seat never stored gives false, including any number outside 1 to 4
     * and any seat before the first display call.
     */
    public boolean isSeatOccupied(int seatNum) {
        return seatOccupied.get(seatNum, false);
    }

    /**
     * 展示座位上的玩家信息。
     *
     * @param state   状态，为1且四个座位坐满时通知监听器
     * @param players 玩家信息Model
     */
    public void displayPlayersInSeats(int state, List<PKPlayerModel> players) {

        LogUtils.d(TAG, "sys337   displayPlayerInSeat 111111 ");
        // Entries are applied in list order, so if two entries share a seat number the later one
        // wins on screen.
        if (players != null && players.size() != 0) { // 有玩家入座
            int playerCnt = players.size();
            playerSeatNums.clear();
            for (int i = 0; i < playerCnt; i++) {
                updatePlayer(players.get(i).getNum(), players.get(i));
                playerSeatNums.add(players.get(i).getNum());
            }
            // This pass runs only after all updates, so a seat named in the list is never reset.
            // For example, a list for seats 1 and 3 resets seats 2 and 4 and flags them true, and
            // flags 1 and 3 false.
            for (int i = 1; i <= 4; ++i) {
                if (playerSeatNums.contains(i)) {
                    seatOccupied.put(i, false);
                } else {
                    setSeatEmpty(i);
                    seatOccupied.put(i, true);
                }
            }
            // onSeatFull fires only for state 1 with exactly four list entries. The count is
            // of entries, not of distinct seat numbers.
            if (playerCnt == 4 && state == 1 && selectSeatListener != null) {
                selectSeatListener.onSeatFull();
            }

        } else { // 所有座位无人

            // A null or empty list means no one is seated, so all four seats are reset and flagged
            // empty.
            clearAllSeats();
        }

    }

    /**
     * 根据广播消息中的玩家列表展示座位上的玩家信息。
     *
     * @param players 玩家信息List
     */
    public void displayPlayersFromBroadcast(ArrayList<GameBroadcastMessage.PKPlayerBean> players) {

        LogUtils.d(TAG, "sys337   displayPlayerFromRc 22222222 ");

        // Same flow as displayPlayersInSeats, except that onSeatFull fires whenever four
        // entries arrive, with no state check.
        if (players != null && players.size() != 0) { // 有玩家入座
            int playerCnt = players.size();
            playerSeatNums.clear();
            for (int i = 0; i < playerCnt; i++) {
                // updatePlayer tells the two input types apart with instanceof, so broadcast beans
                // reuse the same seat-filling code.
                updatePlayer(players.get(i).getNum(), players.get(i));
                playerSeatNums.add(players.get(i).getNum());
            }
            for (int i = 1; i <= 4; ++i) {
                if (playerSeatNums.contains(i)) {
                    seatOccupied.put(i, false);
                } else {
                    setSeatEmpty(i);
                    seatOccupied.put(i, true);
                }
            }
            // playerCnt counts list entries, so four entries with a repeated seat number still
            // count as full.
            if (playerCnt == 4 && selectSeatListener != null) {
                selectSeatListener.onSeatFull();
            }

        } else { // 所有座位无人
            clearAllSeats();
        }

    }

    /**
     * Resets every seat's views and flags, and drops the remembered seat numbers.
     */
    private void clearAllSeats() {
        for (int i = 1; i <= 4; ++i) {
            setSeatEmpty(i);
            seatOccupied.put(i, true);
            playerSeatNums.clear();
        }
    }

    /**
     * Fills one seat from a PKPlayerModel or a broadcast PKPlayerBean. Any other non-null type
     * keeps the defaults below, so the seat is still shown as taken but without the mark and
     * without the answer callback. The countdown ring and bet label are not touched here.
     */
    public void updatePlayer(int seatNum, Object playerStr) {

        LogUtils.d(TAG, "sys337   updatePlayer seatNum = " + seatNum);

        if (getContext() != null) {
            // A null player resets the seat's views but leaves its seatOccupied flag unchanged;
            // the display methods set that flag themselves.
            if (playerStr == null) {
                setSeatEmpty(seatNum);
                return;
            }

            String uid = "";
            String avatar = "";
            String nickName = "";
            // A status of -1 matches neither the kick-out range nor the answering status, so an
            // unknown type neither shows the mark nor fires the callback.
            int status = -1;
            int coin = 0;
            int countdown = 0;

            // Kept outside the branches because the answer callback below needs fields that only
            // the model type provides.
            PKPlayerModel playerModel = null;
            if (playerStr instanceof PKPlayerModel) {
                playerModel = (PKPlayerModel) playerStr;
                uid = playerModel.getUid();
                status = playerModel.getStatus();
                avatar = playerModel.getAvatar();
                nickName = playerModel.getNickname();
                coin = playerModel.getCoin();
                countdown = playerModel.getCountdown();
            } else if (playerStr instanceof GameBroadcastMessage.PKPlayerBean) {
                GameBroadcastMessage.PKPlayerBean p = (GameBroadcastMessage.PKPlayerBean) playerStr;
                uid = p.getUid();
                status = p.getStatus();
                avatar = p.getAvatar();
                nickName = p.getNickname();
                coin = p.getCoin();
                countdown = p.getCountdown();
            }

            LogUtils.d(TAG, "sys337   updatePlayer status = " + status + "; nickName = " + nickName + "; coin = " + coin);

            // Checked again just before building the image objects, which need the view's
            // resources.
            if (getContext() == null || getResources() == null) {
                return;
            }

            // Circle rounding and a 100 ms fade are set on a new hierarchy on each call. A
            // hierarchy is attached to one seat only, so it is never shared between seats.
            RoundingParams roundingParams = RoundingParams.asCircle();

            GenericDraweeHierarchy build = GenericDraweeHierarchyBuilder.newInstance(getResources())
                    .setRoundingParams(roundingParams).setFadeDuration(100).build();

            // Auto-play lets animated avatar images run without a separate start call.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(avatar).setAutoPlayAnimations(true).build();

            // A seat number outside 1 to 4 matches no case, so none of the objects built above are
            // shown.
            switch (seatNum) {

                case 1:
                    avatarPlayer1.setVisibility(View.VISIBLE);
                    avatarPlayer1.setHierarchy(build);
                    avatarPlayer1.setController(controller);

                    nicknamePlayer1.setText(formatNickname(nickName));
                    // White text marks a taken seat; setSeatEmpty uses grey for the placeholder.
                    nicknamePlayer1
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.qfsdk_base_white));

                    // Statuses 4 to 7 show the kick-out mark; every other status hides it,
                    // clearing any mark left over from showKickOut.
                    if (status == 4 || status == 5 || status == 6 || status == 7) {
                        kickOutPlayer1.setVisibility(View.VISIBLE);
                    } else {
                        kickOutPlayer1.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    avatarPlayer2.setVisibility(View.VISIBLE);
                    avatarPlayer2.setHierarchy(build);
                    avatarPlayer2.setController(controller);

                    nicknamePlayer2.setText(formatNickname(nickName));
                    nicknamePlayer2
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.qfsdk_base_white));

                    if (status == 4 || status == 5 || status == 6 || status == 7) {
                        kickOutPlayer2.setVisibility(View.VISIBLE);
                    } else {
                        kickOutPlayer2.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    avatarPlayer3.setVisibility(View.VISIBLE);
                    avatarPlayer3.setHierarchy(build);
                    avatarPlayer3.setController(controller);
                    nicknamePlayer3.setText(formatNickname(nickName));
                    nicknamePlayer3
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.qfsdk_base_white));

                    if (status == 4 || status == 5 || status == 6 || status == 7) {
                        kickOutPlayer3.setVisibility(View.VISIBLE);
                    } else {
                        kickOutPlayer3.setVisibility(View.GONE);
                    }
                    break;

                case 4:
                    avatarPlayer4.setVisibility(View.VISIBLE);
                    avatarPlayer4.setHierarchy(build);
                    avatarPlayer4.setController(controller);
                    nicknamePlayer4.setText(formatNickname(nickName));
                    nicknamePlayer4
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.qfsdk_base_white));

                    if (status == 4 || status == 5 || status == 6 || status == 7) {
                        kickOutPlayer4.setVisibility(View.VISIBLE);
                    } else {
                        kickOutPlayer4.setVisibility(View.GONE);
                    }
                    break;
            }

            // Status 3 fires onAnswerQuestion only for PKPlayerModel input, because only the model
            // supplies the question and the ask countdown. A broadcast bean with status 3 fires
            // nothing, and the call happens even for a seat number outside 1 to 4.
            if (status == 3) {
                if (selectSeatListener != null) {
                    if (playerModel != null) {
                        selectSeatListener.onAnswerQuestion(uid, nickName, playerModel.getCountdownAsk(), countdown,
                                playerModel.getQuestion());
                    }
                }
            }
        }
    }

    /**
     * Every shown nickname goes through StringUtils.truncate with a limit of 6.
     */
    private String formatNickname(String src) {
        return StringUtils.truncate(src, 6);
    }

    /**
     * Hides the avatar, kick-out mark, countdown ring and bet label, and shows the grey "坐下"
     * placeholder. It does not change seatOccupied; the callers set that flag.
     */
    private void setSeatEmpty(int seatNum) {
        if (getContext() != null) {

            switch (seatNum) {
                case 1:
                    avatarPlayer1.setVisibility(View.GONE);
                    nicknamePlayer1.setText("坐下");
                    nicknamePlayer1.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.qfsdk_base_light_grey_text_color));
                    kickOutPlayer1.setVisibility(View.GONE);
                    remainTimeBarPlayer1.setVisibility(View.GONE);
                    betMoneyPlayer1.setVisibility(View.GONE);
                    break;

                case 2:
                    avatarPlayer2.setVisibility(View.GONE);
                    nicknamePlayer2.setText("坐下");
                    nicknamePlayer2.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.qfsdk_base_light_grey_text_color));
                    kickOutPlayer2.setVisibility(View.GONE);
                    remainTimeBarPlayer2.setVisibility(View.GONE);
                    betMoneyPlayer2.setVisibility(View.GONE);
                    break;

                case 3:
                    avatarPlayer3.setVisibility(View.GONE);
                    nicknamePlayer3.setText("坐下");
                    nicknamePlayer3.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.qfsdk_base_light_grey_text_color));
                    kickOutPlayer3.setVisibility(View.GONE);
                    remainTimeBarPlayer3.setVisibility(View.GONE);
                    betMoneyPlayer3.setVisibility(View.GONE);
                    break;

                case 4:
                    avatarPlayer4.setVisibility(View.GONE);
                    nicknamePlayer4.setText("坐下");
                    nicknamePlayer4.setTextColor(
                            ContextCompat.getColor(getContext(), R.color.qfsdk_base_light_grey_text_color));
                    kickOutPlayer4.setVisibility(View.GONE);
                    remainTimeBarPlayer4.setVisibility(View.GONE);
                    betMoneyPlayer4.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * Only shows the mark. It is hidden again by updatePlayer with a status outside 4 to 7, by
     * setSeatProgress, or by setSeatEmpty.
     */
    public void showKickOut(int seatNum) {
        LogUtils.d(TAG, "sys337 ----kickOutPlayer---- seatNum = " + seatNum);
        switch (seatNum) {
            case 1:
                kickOutPlayer1.setVisibility(View.VISIBLE);
                break;

            case 2:
                kickOutPlayer2.setVisibility(View.VISIBLE);
                break;

            case 3:
                kickOutPlayer3.setVisibility(View.VISIBLE);
                break;

            case 4:
                kickOutPlayer4.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * 设置赌注
     *
     * @param seatNum 座号
     * @param money   赌注
     */
    public void setBetMoney(int seatNum, int money) {

        // Amounts under 10000, including negatives, show as plain digits.
        String showStr = money + "";

        // From 10000 up, the amount is shown in units of 10000 with up to two decimals; "#.##"
        // drops trailing zeros. For example, 12345 becomes 1.2345 and shows as "1.23w", and 15000
        // shows as "1.5w".
        if (money >= 10000 && money < 10000000) {
            double temp = money / 10000.0;
            DecimalFormat df = new DecimalFormat("#.##");
            showStr = df.format(temp) + "w";
        } else if (money >= 10000000) {
            double temp = money / 10000000.0;
            DecimalFormat df = new DecimalFormat("#.#");
            showStr = df.format(temp) + "kw";
        }


        // Setting a bet also makes the label visible; only setSeatEmpty hides it again.
        switch (seatNum) {
            case 1:
                betMoneyPlayer1.setVisibility(View.VISIBLE);
                betMoneyPlayer1.setText(showStr);
                break;

            case 2:
                betMoneyPlayer2.setVisibility(View.VISIBLE);
                betMoneyPlayer2.setText(showStr);
                break;

            case 3:
                betMoneyPlayer3.setVisibility(View.VISIBLE);
                betMoneyPlayer3.setText(showStr);
                break;

            case 4:
                betMoneyPlayer4.setVisibility(View.VISIBLE);
                betMoneyPlayer4.setText(showStr);
                break;
            default:
                break;

        }
    }

    /**
     * 设置进度条最大进度
     *
     * @param seatNum 座号
     * @param max     最大进度
     */
    public void setProgressMax(int seatNum, int max) {
        // Call this before setSeatProgress, because RoundProgressBar.setProgress clamps to the
        // current max. A negative max makes RoundProgressBar.setMax throw.
        switch (seatNum) {
            case 1:
                remainTimeBarPlayer1.setMax(max);
                break;

            case 2:
                remainTimeBarPlayer2.setMax(max);
                break;

            case 3:
                remainTimeBarPlayer3.setMax(max);
                break;

            case 4:
                remainTimeBarPlayer4.setMax(max);
                break;
        }
    }

    /**
     * 设置进度条进度，同时隐藏踢出标记。
     *
     * @param seatNum  座号
     * @param progress 进度
     */
    public void setSeatProgress(int seatNum, float progress) {
        // Each call hides the seat's kick-out mark and shows its ring, so a running countdown and
        // the mark are never visible together. A negative progress makes the ring throw.
        switch (seatNum) {
            case 1:
                kickOutPlayer1.setVisibility(View.GONE);
                remainTimeBarPlayer1.setVisibility(View.VISIBLE);
                remainTimeBarPlayer1.setProgress(progress);
                break;

            case 2:
                kickOutPlayer2.setVisibility(View.GONE);
                remainTimeBarPlayer2.setVisibility(View.VISIBLE);
                remainTimeBarPlayer2.setProgress(progress);
                break;

            case 3:
                kickOutPlayer3.setVisibility(View.GONE);
                remainTimeBarPlayer3.setVisibility(View.VISIBLE);
                remainTimeBarPlayer3.setProgress(progress);
                break;

            case 4:
                kickOutPlayer4.setVisibility(View.GONE);
                remainTimeBarPlayer4.setVisibility(View.VISIBLE);
                remainTimeBarPlayer4.setProgress(progress);
            default:
                break;
        }

    }

    /**
     * 隐藏进度条
     *
     * @param seatNum 座号
     */
    public void hideProgressBar(int seatNum) {
        // Hides only the ring; the kick-out mark and bet label keep their state.
        switch (seatNum) {
            case 1:
                remainTimeBarPlayer1.setVisibility(View.GONE);
                break;

            case 2:
                remainTimeBarPlayer2.setVisibility(View.GONE);
                break;

            case 3:
                remainTimeBarPlayer3.setVisibility(View.GONE);
                break;

            case 4:
                remainTimeBarPlayer4.setVisibility(View.GONE);
            default:
                break;
        }


    }

    /**
     * 隐藏所有进度条。
     */
    public void hideAllProgressBars() {
        // Hides all four rings whatever the seat state, without touching flags or other views.
        remainTimeBarPlayer1.setVisibility(View.GONE);
        remainTimeBarPlayer2.setVisibility(View.GONE);
        remainTimeBarPlayer3.setVisibility(View.GONE);
        remainTimeBarPlayer4.setVisibility(View.GONE);
    }

    /**
     * Handles clicks from the four seat views. Every click is passed to the listener whether or
     * not the seat is flagged empty, so the listener decides what a click on a taken seat means.
     */
    @Override
    public void onClick(View v) {
        // The trace enter and exit calls wrap the whole handler, so any early return added later
        // must still reach the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The id is mapped to seats 1 to 4; selectedSeat starts at 0 and only changes on a
        // matching id.
        int id = v.getId();
        if (id == R.id.iv_seat1) {

            selectedSeat = 1;


        } else if (id == R.id.iv_seat2) {

            selectedSeat = 2;


        } else if (id == R.id.iv_seat3) {

            selectedSeat = 3;


        } else if (id == R.id.iv_seat4) {

            selectedSeat = 4;


        }
        // The listener gets the seat just clicked, and the value is also kept in selectedSeat.
        if (selectSeatListener != null) {
            selectSeatListener.onSeatSelected(selectedSeat);
        }
        NBSEventTraceEngine.onClickEventExit();
    }


}

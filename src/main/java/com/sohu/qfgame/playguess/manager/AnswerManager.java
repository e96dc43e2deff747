package com.sohu.qfgame.playguess.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.qfgame.playguess.base.BaseGuessFragment;
import com.sohu.qfgame.playguess.bean.WordBean;
import com.sohu.qfgame.playguess.message.GuessMessage;
import com.sohu.qfgamebase.model.GiftBean;
import com.valsaro.qfsdkbase.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The guessing game's state in this room, shared by its pages and dialogs: the room and whether
 * this user is its anchor, the user's coins, the price of joining a round, the round's word, the
 * user's answer state and the gifts the game offers.
 * Answer state: 0 = joined, may answer; 2 = must join (pay) first; 3 = may not answer this round.
 */
public class AnswerManager {

    public static final int STATE_CAN_ANSWER = 0;
    public static final int STATE_MUST_JOIN = 2;

    private static final AnswerManager INSTANCE = new AnswerManager();

    private String roomId = "";
    private String anchorUid = "";
    private boolean anchor;
    private long userCoin;
    private int answerCoin;
    private int state = STATE_MUST_JOIN;
    private WordBean word;
    private final List<GiftBean> gifts = new ArrayList<>();
    private boolean muted;

    public static AnswerManager getInstance() {
        return INSTANCE;
    }

    /** The room's parameters the game was started with (roomId, anchorUid, isAnchor). */
    public void setArguments(Bundle args) {
        if (args == null) {
            return;
        }
        roomId = args.getString("roomId", "");
        anchorUid = args.getString("anchorUid", "");
        anchor = args.getBoolean("isAnchor", false);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public String getUid() {
        return UserInfoManager.getInstance().getUid();
    }

    public String getUserId() {
        return getUid();
    }

    public void setUserCoin(long userCoin) {
        this.userCoin = userCoin;
    }

    public long getUserCoin() {
        return userCoin;
    }

    public long getCoin() {
        return userCoin;
    }

    /**
     * A new balance after a payment: stored, then every guess fragment is told (GuessMessage 1,
     * with the coins paid) so that it shows the balance and the payment.
     */
    public void updateCoin(BaseGuessFragment fragment, long userCoin, int coin) {
        this.userCoin = userCoin;
        if (fragment != null) {
            fragment.dispatchMessage(new GuessMessage(1, coin));
        }
    }

    public void setAnswerCoin(int answerCoin) {
        this.answerCoin = answerCoin;
    }

    /** Coins it costs to join a round. */
    public int getPrice() {
        return answerCoin;
    }

    /** The answer state the server reported when the game was opened. */
    public void setCanAnswer(int canAnswer) {
        this.state = canAnswer;
    }

    public int getState() {
        return state;
    }

    public int getGameState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }

    public void setWordBean(WordBean word) {
        this.word = word;
    }

    public WordBean getWord() {
        return word;
    }

    public WordBean getWordBean() {
        return word;
    }

    /** The round's word (its qid names the question the answers go to). */
    public WordBean getCurrentQuestion() {
        return word;
    }

    /** Whether this user supplied the round's word (and so may not guess it). */
    public boolean isMyQuestion() {
        String uid = getUid();
        return word != null && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, word.uid);
    }

    public void setGiftList(List<GiftBean> giftList) {
        gifts.clear();
        if (giftList != null) {
            gifts.addAll(giftList);
        }
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public boolean isMuted() {
        return muted;
    }

    /** The game left the room: its room, coins, round and gifts are forgotten. */
    public void clear() {
        roomId = "";
        anchorUid = "";
        anchor = false;
        userCoin = 0;
        answerCoin = 0;
        gifts.clear();
        reset();
    }

    /** A new round is being prepared: no word yet, and the user has to join it again. */
    public void reset() {
        word = null;
        state = STATE_MUST_JOIN;
    }
}

/*
 * Runs a room's lucky draw as one process-wide instance. init() binds it to an activity, a host
 * and a room, adds the wish barrage, and loads the game's state and the player's card count.
 * onSocketMessage() turns each room broadcast into a load or a dialog, and release() dismisses and
 * drops everything. State shared along the way: votes records the egg chosen in each round, which
 * later decides whether a red packet may be grabbed and fills in a vote result the server left
 * empty. cardCount is lowered after each successful vote and raised by card broadcasts. Dialogs
 * are created on first use and reused until release().
 */
package com.sohu.qianfansdk.lucky;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.sohu.qianfansdk.lucky.bean.GrabRedPacketResult;
import com.sohu.qianfansdk.lucky.bean.RoomInfo;
import com.sohu.qianfansdk.lucky.bean.VoteResult;
import com.sohu.qianfansdk.lucky.bean.broadcast.AudioLinkBroadcast;
import com.sohu.qianfansdk.lucky.bean.broadcast.FlyWishBroadcast;
import com.sohu.qianfansdk.lucky.bean.broadcast.GrabRedPacketBroadcast;
import com.sohu.qianfansdk.lucky.bean.broadcast.KingLuckyBroadcast;
import com.sohu.qianfansdk.lucky.bean.broadcast.VoteBroadcast;
import com.sohu.qianfansdk.lucky.bean.broadcast.WishedLuckyUserBroadcast;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyApplyAudioLinkDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyAudioPermissionGuideDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyElteTroDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyGainCardDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyKingDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyMultiCardRuleDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyNoCardDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyNotWishDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyReceiveCardDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyReceiveMultiCardDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyRedPacketCanotGrabDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyRedPacketCountDownDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyRedPacketGrabDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyRedPacketResultDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyVoteDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyVoteResultDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyVoteShuffleDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyWishDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyWishGuideDialog;
import com.sohu.qianfansdk.lucky.ui.dialog.LuckyWishSuccessDialog;
import com.sohu.qianfansdk.lucky.ui.view.WishBarrageView;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;
import com.sohu.qianfansdk.varietyshow.util.Toaster;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;
import app.util2.QianfanApi;
import listeners.ItemClickListener;

/**
 * The room's lucky draw ("9+1"): players vote with lucky cards on one of the eggs of each round;
 * the egg that opens lets its voters grab a red packet. Between rounds players make wishes, which
 * fly over the room, and a colour egg may fall. The game follows the room's broadcasts (see
 * {@link LuckyConstants}) and the game's state that the server gives when the player enters;
 * its dialogs call back here for the player, the log, the card count and sharing.
 */
public class LuckyManager {

    /**
     * Created eagerly. init() does not reset votes, cards or dialogs; release() is what clears
     * them between rooms.
     */
    private static final LuckyManager INSTANCE = new LuckyManager();

    private VarietyShowHost host;
    private Toaster toaster;
    private FragmentActivity activity;
    private ViewGroup container;
    private WishBarrageView barrageView;
    private String roomId;
    private RoomInfo roomInfo;
    /**
     * Kept at 0 or above by updateCardCount. It stays 0 until loadCardCount answers, and that
     * request is only made when the player is signed in.
     */
    private int cardCount;
    /** The egg the player voted for, by round. */
    private final Map<Integer, Integer> votes = new HashMap<>();
    /**
     * The latest vote broadcast. vote() reads its eggs, gameId and round, so after a newer
     * broadcast a tap votes in the newer round.
     */
    private VoteBroadcast currentVote;
    /**
     * Replaced as a whole by setSensitiveWords and read by containsSensitiveWords.
     */
    private final Set<String> sensitiveWords = new HashSet<>();
    /**
     * One instance, handed to buildShareSource both from rooms and from createShareParams.
     */
    private final ShareData shareData = new ShareData();

    private LuckyVoteDialog voteDialog;
    private LuckyVoteShuffleDialog shuffleDialog;
    private LuckyVoteResultDialog voteResultDialog;
    private LuckyRedPacketGrabDialog grabDialog;
    private LuckyRedPacketCanotGrabDialog cannotGrabDialog;
    private LuckyRedPacketResultDialog grabResultDialog;
    private LuckyRedPacketCountDownDialog countDownDialog;
    private LuckyElteTroDialog colorEggDialog;
    private LuckyKingDialog kingDialog;
    private LuckyWishGuideDialog wishGuideDialog;
    private LuckyWishSuccessDialog wishSuccessDialog;
    private LuckyNotWishDialog notWishDialog;
    private LuckyWishDialog wishDialog;
    private LuckyReceiveCardDialog receiveCardDialog;
    private LuckyReceiveMultiCardDialog receiveMultiCardDialog;
    private LuckyNoCardDialog noCardDialog;
    private LuckyApplyAudioLinkDialog audioLinkDialog;

    public static LuckyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the game of a room: the wishes fly in the view of the given id (a container of the
     * activity); the host gives the player, sign-in, sharing and reports, the toaster the messages.
     */
    public void init(String roomId, @NonNull FragmentActivity activity, int containerId, VarietyShowHost host, Toaster toaster) {
        this.roomId = roomId;
        this.activity = activity;
        this.host = host;
        this.toaster = toaster;
        // When the id finds no ViewGroup, no barrage view is made and showFlyWishes drops every
        // wish.
        View view = activity.findViewById(containerId);
        if (view instanceof ViewGroup) {
            container = (ViewGroup) view;
            barrageView = new WishBarrageView(activity);
            container.addView(barrageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            barrageView.start();
        }
        // The room state loads for everyone; loadCardCount returns early when the player is not
        // signed in.
        loadRoomInfo();
        loadCardCount();
    }

    public void release() {
        // The barrage is stopped and removed before the dialogs close. Once activity and host are
        // null, onSocketMessage returns early and isLogin() is false. roomId, the sensitive words
        // and shareData are kept.
        if (barrageView != null) {
            barrageView.stop();
            if (container != null) {
                container.removeView(barrageView);
            }
        }
        dismissAll();
        barrageView = null;
        container = null;
        activity = null;
        host = null;
        toaster = null;
        roomInfo = null;
        currentVote = null;
        votes.clear();
        cardCount = 0;
        voteDialog = null;
        shuffleDialog = null;
        voteResultDialog = null;
        grabDialog = null;
        cannotGrabDialog = null;
        grabResultDialog = null;
        countDownDialog = null;
        colorEggDialog = null;
        kingDialog = null;
        wishGuideDialog = null;
        wishSuccessDialog = null;
        notWishDialog = null;
        wishDialog = null;
        receiveCardDialog = null;
        receiveMultiCardDialog = null;
        noCardDialog = null;
        audioLinkDialog = null;
    }

    private void dismissAll() {
        // Every dialog field goes into one array, so a new dialog field must be added here as well
        // as in release(). Null fields and hidden dialogs are skipped.
        android.app.Dialog[] dialogs = {voteDialog, shuffleDialog, voteResultDialog, grabDialog, cannotGrabDialog,
                grabResultDialog, countDownDialog, colorEggDialog, kingDialog, wishGuideDialog, wishSuccessDialog,
                notWishDialog, wishDialog, receiveCardDialog, receiveMultiCardDialog, noCardDialog, audioLinkDialog};
        for (android.app.Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void onSocketMessage(int acType, JSONObject json) {
        // Broadcasts are ignored before init(), after release() and while the activity is
        // finishing.
        if (activity == null || json == null || activity.isFinishing()) {
            return;
        }
        switch (acType) {
            case LuckyConstants.TYPE_GAME_CHANGED:
                loadRoomInfo();
                break;
            case LuckyConstants.TYPE_VOTE:
                showVote(new VoteBroadcast(json));
                break;
            case LuckyConstants.TYPE_VOTE_SHUFFLE:
                if (shuffleDialog == null) {
                    shuffleDialog = new LuckyVoteShuffleDialog(activity);
                }
                // voteSeconds is in seconds and is turned into milliseconds. With no field it
                // falls back to COUNTDOWN_SECONDS, so 3 becomes 3000.
                shuffleDialog.playShuffle(json.optInt("voteSeconds", LuckyConstants.COUNTDOWN_SECONDS) * 1000);
                break;
            case LuckyConstants.TYPE_VOTE_END:
                // The open vote dialog closes before the result is requested. A missing gameId or
                // roundIdx reads as 0.
                if (voteDialog != null && voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
                loadVoteResult(json.optLong("gameId"), json.optInt("roundIdx"));
                break;
            case LuckyConstants.TYPE_GRAB_RED_PACKET:
                showGrab(new GrabRedPacketBroadcast(json));
                break;
            case LuckyConstants.TYPE_KING_LUCKY: {
                KingLuckyBroadcast broadcast = new KingLuckyBroadcast(json);
                String uid = getUid();
                // Only players the broadcast lists as lucky see the dialog. Its share button runs
                // shareKing only when the clicked view's tag holds a KingLuckyBroadcast.
                if (broadcast.isLuckyUser(uid)) {
                    if (kingDialog == null) {
                        kingDialog = new LuckyKingDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if (tag instanceof KingLuckyBroadcast) {
                                    shareKing((KingLuckyBroadcast) tag);
                                }
                            }
                        });
                    }
                    kingDialog.bindBroadcast(broadcast, uid);
                }
                break;
            }
            case LuckyConstants.TYPE_COLOR_EGG:
                if (colorEggDialog == null) {
                    colorEggDialog = new LuckyElteTroDialog(activity);
                }
                // showTime falls back to 10 and groupId and index to 0 when missing.
                colorEggDialog.showEgg(json.optLong("grabId"), json.optInt("showTime", 10), json.optInt("groupId"),
                        json.optInt("index"));
                break;
            case LuckyConstants.TYPE_FLY_WISH:
                showFlyWishes(json);
                break;
            case LuckyConstants.TYPE_WISHED_LUCKY_USER: {
                WishedLuckyUserBroadcast broadcast = new WishedLuckyUserBroadcast(json);
                // The guide's button opens the wish form of the game in roomInfo, not a game id
                // from the broadcast, and does nothing before roomInfo has loaded.
                wishGuideDialog().showBroadcast(broadcast, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wishGuideDialog.dismiss();
                        if (roomInfo != null && roomInfo.gameDetail != null) {
                            showWishDialog(roomInfo.gameDetail.gameId);
                        }
                    }
                });
                break;
            }
            case LuckyConstants.TYPE_WISH_AUDIT:
                // An audit with no uid is treated as the player's own; an audit for another uid is
                // ignored. A missing inHistory reads as false.
                if (TextUtils.isEmpty(json.optString("uid")) || TextUtils.equals(json.optString("uid"), getUid())) {
                    if (wishSuccessDialog == null) {
                        wishSuccessDialog = new LuckyWishSuccessDialog(activity);
                    }
                    wishSuccessDialog.handleAuditResult(json.optLong("gameId"), json.optInt("auditStatus"),
                            json.optBoolean("inHistory"));
                }
                break;
            case LuckyConstants.TYPE_WISH_END:
                showWishEnd(json.optLong("gameId"));
                break;
            case LuckyConstants.TYPE_RECEIVE_CARD:
                // Only the player's own uid counts. addCardCount applies any num, floored at 0,
                // while showReceivedCards shows nothing for 0 or less.
                if (TextUtils.equals(json.optString("uid"), getUid())) {
                    int num = json.optInt("num");
                    addCardCount(num);
                    showReceivedCards(num);
                }
                break;
            case LuckyConstants.TYPE_ROUND_COUNTDOWN:
                if (countDownDialog == null) {
                    countDownDialog = new LuckyRedPacketCountDownDialog(activity);
                }
                countDownDialog.showCountDown();
                break;
            case LuckyConstants.TYPE_AUDIO_LINK:
                showAudioLink(new AudioLinkBroadcast(json));
                break;
            default:
                // Types not listed above are only logged.
                log("9+1 message " + acType + " has no handling: " + json);
                break;
        }
    }

    // ---- the game's state ----

    private void loadRoomInfo() {
        // Nothing is requested without a room id. roomInfo changes only on success, so an error
        // keeps the last known state.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        LuckyApi.getRoomInfo(roomId, new ResponseCallback<RoomInfo>() {
            @Override
            public void onSuccess(@NonNull RoomInfo info) throws Exception {
                roomInfo = info;
                // The sign-in log is written only when the sign block gave at least one card of
                // either kind.
                if (info.sign != null && info.sign.normalNum + info.sign.specialNum > 0) {
                    log("签到获得幸运卡specialNum:" + info.sign.specialNum + " normalNum:" + info.sign.normalNum);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                log("9+1 roomInfo error: " + code + "," + msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                log("9+1 roomInfo fail: " + t);
            }
        });
    }

    private void loadCardCount() {
        // The count is only requested when signed in. On success, updateCardCount also refreshes a
        // showing vote dialog.
        if (TextUtils.isEmpty(roomId) || !isLogin()) {
            return;
        }
        LuckyApi.getCardCount(roomId, new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer count) throws Exception {
                updateCardCount(count);
            }
        });
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    // ---- votes ----

    private void showVote(final VoteBroadcast broadcast) {
        // The dialog is built once, with a listener that calls vote(position). It gets the card
        // count at show time and the duration in milliseconds, e.g. voteSeconds 10 becomes 10000L.
        // order == 1 is passed as a flag.
        currentVote = broadcast;
        if (voteDialog == null) {
            voteDialog = new LuckyVoteDialog(activity, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    vote(position);
                }
            });
        }
        voteDialog.showVoteDialog(cardCount, broadcast.roundIdx, broadcast.eggs, broadcast.voteSeconds * 1000L,
                broadcast.order == 1);
    }

    private void vote(int position) {
        // Captured so the answer is recorded for the round this tap voted in, even if currentVote
        // has changed by then.
        final VoteBroadcast broadcast = currentVote;
        // The checks run in order: a position inside the current vote's eggs, sign-in, then at
        // least CARDS_PER_VOTE cards. Each failure stops before any request.
        if (broadcast == null || broadcast.eggs == null || position < 0 || position >= broadcast.eggs.size()) {
            return;
        }
        if (!isLogin()) {
            showLogin(activity);
            return;
        }
        if (cardCount < LuckyConstants.CARDS_PER_VOTE) {
            showNoCard();
            return;
        }
        final int eggIdx = broadcast.eggs.get(position).eggIdx;
        LuckyApi.vote(broadcast.gameId, broadcast.roundIdx, eggIdx, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                // The vote is recorded only on success, since showGrab and loadVoteResult read it;
                // a second success in the same round overwrites the egg. Cards drop locally
                // without asking the server, e.g. 3 becomes 2.
                votes.put(broadcast.roundIdx, eggIdx);
                updateCardCount(cardCount - LuckyConstants.CARDS_PER_VOTE);
                if (voteDialog != null) {
                    // updateCardCount has already passed false to a showing dialog; this second
                    // call passes true after the vote.
                    voteDialog.updateCardNum(true, cardCount);
                }
                log("9+1投票成功，第" + broadcast.roundIdx + "轮，" + eggIdx + "号蛋");
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                getToaster().showToast(msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                getToaster().showToast("网络连接失败，请重试");
            }
        });
    }

    private void loadVoteResult(long gameId, final int roundIdx) {
        // Skipped when signed out, so a signed-out player sees no result dialog.
        if (!isLogin()) {
            return;
        }
        LuckyApi.getVoteResult(gameId, roundIdx, new ResponseCallback<VoteResult>() {
            @Override
            public void onSuccess(@NonNull VoteResult result) throws Exception {
                // The answer may arrive after release(), when activity is null.
                if (activity == null) {
                    return;
                }
                // A server egg of 0 or below is replaced by the local vote for the round: server 0
                // with votes {2→5} shows egg 5 for round 2.
                if (result.userEggIdx <= 0 && votes.containsKey(roundIdx)) {
                    result.userEggIdx = votes.get(roundIdx);
                }
                if (voteResultDialog == null) {
                    voteResultDialog = new LuckyVoteResultDialog(activity);
                }
                voteResultDialog.showResult(result);
            }
        });
    }

    // ---- red packets ----

    private void showGrab(final GrabRedPacketBroadcast broadcast) {
        // Only a player whose recorded vote for the round equals the opened egg gets the grab
        // dialog. Everyone else sees the cannot-grab dialog for grabSeconds, including a player
        // whose vote is not in votes, for example one made before init().
        Integer voted = votes.get(broadcast.roundIdx);
        if (voted == null || voted != broadcast.eggIdx) {
            if (cannotGrabDialog == null) {
                cannotGrabDialog = new LuckyRedPacketCanotGrabDialog(activity);
            }
            cannotGrabDialog.showWithTimeout(broadcast.grabSeconds);
            return;
        }
        if (grabDialog == null) {
            grabDialog = new LuckyRedPacketGrabDialog(activity);
        }
        // The open listener is set again for each broadcast, so the reused dialog grabs the latest
        // packet.
        grabDialog.setOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grab(broadcast);
            }
        });
        // A positive grabCountdown wins, else grabSeconds is used: countdown 0 with seconds 8
        // gives 8.
        grabDialog.showRedPacket(broadcast.grabCountdown > 0 ? broadcast.grabCountdown : broadcast.grabSeconds,
                broadcast.eggIdx, broadcast.type);
    }

    private void grab(final GrabRedPacketBroadcast broadcast) {
        if (grabDialog != null) {
            grabDialog.dismiss();
        }
        // The card count before the grab is captured and handed to the result dialog.
        final int baseCount = cardCount;
        LuckyApi.grabRedPacket(broadcast.gameId, broadcast.roundIdx, broadcast.eggIdx, broadcast.msgId,
                new ResponseCallback<GrabRedPacketResult>() {
                    @Override
                    public void onSuccess(@NonNull GrabRedPacketResult result) throws Exception {
                        if (activity == null) {
                            return;
                        }
                        log("抢红包成功：" + broadcast + ", type=" + result.type + ", bonus=" + result.bonus);
                        // Success and a server error both go to the same result dialog, with the
                        // result or with the message. A network failure only shows a toast.
                        grabResultDialog().showResult(true, broadcast.type, result, "", baseCount);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        if (activity == null) {
                            return;
                        }
                        log("抢红包失败：" + broadcast + ", " + code + "," + msg);
                        grabResultDialog().showResult(false, broadcast.type, null, msg, baseCount);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        log("抢红包 onFail：" + t);
                        getToaster().showToast("网络连接失败，请重试");
                    }
                });
    }

    private LuckyRedPacketResultDialog grabResultDialog() {
        if (grabResultDialog == null) {
            grabResultDialog = new LuckyRedPacketResultDialog(activity);
        }
        return grabResultDialog;
    }

    // ---- wishes ----

    private void showFlyWishes(JSONObject json) {
        // Without a barrage view the wishes are dropped. Gson parses the JSON text into
        // FlyWishBroadcast, and every wish of one broadcast gets the same arrival time.
        if (barrageView == null) {
            return;
        }
        FlyWishBroadcast broadcast = new Gson().fromJson(json.toString(), FlyWishBroadcast.class);
        if (broadcast == null || broadcast.wishs == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (FlyWishBroadcast.FlyWish wish : broadcast.wishs) {
            barrageView.addWish(now, wish);
        }
    }

    private void showWishEnd(final long gameId) {
        // Compares the ended game with the wish phase in the last loaded roomInfo, which is not
        // loaded again here. A match shows the guide's result; otherwise the not-wished dialog is
        // shown.
        boolean wished = roomInfo != null && roomInfo.wishPhaseVo != null && roomInfo.wishPhaseVo.gameId == gameId;
        if (wished) {
            wishGuideDialog().showResult(gameId, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wishGuideDialog.dismiss();
                    showWishDialog(gameId);
                }
            });
        } else {
            if (notWishDialog == null) {
                notWishDialog = new LuckyNotWishDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notWishDialog.dismiss();
                        // The button opens the wish form of roomInfo's current game, not the ended
                        // one.
                        if (roomInfo != null && roomInfo.gameDetail != null) {
                            showWishDialog(roomInfo.gameDetail.gameId);
                        }
                    }
                });
            }
            notWishDialog.showOncePerWish(gameId);
        }
    }

    private LuckyWishGuideDialog wishGuideDialog() {
        if (wishGuideDialog == null) {
            wishGuideDialog = new LuckyWishGuideDialog(activity);
        }
        return wishGuideDialog;
    }

    /** Opens the wish form of a game. */
    public void showWishDialog(long gameId) {
        if (activity == null) {
            return;
        }
        // Signed-out players are sent to sign-in and see no form.
        if (!isLogin()) {
            showLogin(activity);
            return;
        }
        if (wishDialog == null) {
            wishDialog = new LuckyWishDialog(activity);
        }
        wishDialog.showWishDialog(gameId);
    }

    // ---- lucky cards ----

    public int getCardCount() {
        return cardCount;
    }

    public void updateCardCount(int count) {
        // Negative counts become 0: updateCardCount(-2) stores 0.
        cardCount = Math.max(0, count);
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.updateCardNum(false, cardCount);
        }
    }

    public void addCardCount(int count) {
        // Adding goes through the same floor: 3 cards plus −5 stores 0.
        updateCardCount(cardCount + count);
    }

    private void showReceivedCards(int num) {
        if (num <= 0) {
            return;
        }
        // One card uses the single-card dialog; two or more use the multi-card dialog, whose
        // button opens the card rules.
        if (num == 1) {
            if (receiveCardDialog == null) {
                receiveCardDialog = new LuckyReceiveCardDialog(activity);
            }
            receiveCardDialog.showReceivedCount(num);
        } else {
            if (receiveMultiCardDialog == null) {
                receiveMultiCardDialog = new LuckyReceiveMultiCardDialog(activity);
            }
            receiveMultiCardDialog.showWithCount(num, showRuleOnClick(activity));
        }
    }

    /** Opens the rules of the lucky cards. */
    private static View.OnClickListener showRuleOnClick(final Context context) {
        // Each tap builds and shows a new rule dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LuckyMultiCardRuleDialog(context).show();
            }
        };
    }

    /** The player has no card to vote with: invite friends (share) or enter a friend's code. */
    private void showNoCard() {
        if (noCardDialog == null) {
            // The dialog's button closes it and opens the invite share, which needs the activity.
            noCardDialog = new LuckyNoCardDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noCardDialog.dismiss();
                    showInviteShare();
                }
            });
        }
        noCardDialog.showNoCard();
    }

    /** The invite code form: a friend's code gives both players cards. */
    public void showInviteDialog(Context context, LuckyGainCardDialog.InviteListener listener) {
        if (context == null) {
            return;
        }
        // A new dialog on each call, not kept in a field, so release() does not dismiss it; the
        // same holds for notifyCardCount and openWish.
        LuckyGainCardDialog dialog = new LuckyGainCardDialog(context);
        dialog.setInviteListener(listener);
        dialog.show();
    }

    /** Cards the player got outside a room (e.g. by signing in), shown once they are known. */
    public void notifyCardCount(Context context, int count) {
        if (context == null || count <= 0) {
            return;
        }
        // Same split as showReceivedCards, but with new dialogs on the given context.
        if (count == 1) {
            new LuckyReceiveCardDialog(context).showReceivedCount(count);
        } else {
            new LuckyReceiveMultiCardDialog(context).showWithCount(count, showRuleOnClick(context));
        }
    }

    /** Opens the wish form of a game from anywhere (the games tab). */
    public void openWish(Context context, long gameId, LuckyWishDialog.WishListener listener) {
        if (context == null) {
            return;
        }
        if (!isLogin()) {
            showLogin(context);
            return;
        }
        LuckyWishDialog dialog = new LuckyWishDialog(context);
        dialog.setWishListener(listener);
        dialog.showWishDialog(gameId);
    }

    // ---- audio link ----

    private void showAudioLink(final AudioLinkBroadcast broadcast) {
        // Broadcasts for other uids are ignored. op 0 withdraws the request and closes an open
        // request dialog.
        if (!TextUtils.equals(broadcast.uid, getUid())) {
            return;
        }
        if (broadcast.op == 0) {
            if (audioLinkDialog != null && audioLinkDialog.isShowing()) {
                audioLinkDialog.dismiss();
            }
            return;
        }
        // Without mic permission a guide dialog runs first: granting enters this method again with
        // the same broadcast, and denying refuses the anchor at once.
        if (!LuckyAudioPermissionGuideDialog.hasAudioPermission(activity)) {
            LuckyAudioPermissionGuideDialog guide = new LuckyAudioPermissionGuideDialog(activity,
                    LuckyAudioPermissionGuideDialog.isPermissionPermanentlyDenied(activity));
            guide.setCallback(new LuckyAudioPermissionGuideDialog.PermissionCallback() {
                @Override
                public void onGranted() {
                    showAudioLink(broadcast);
                }

                @Override
                public void onDenied() {
                    answerAudioLink(broadcast, false);
                }
            });
            guide.show();
            return;
        }
        // A newer request replaces any open one. The dialog is rebuilt each time with the
        // broadcast's cd.
        if (audioLinkDialog != null && audioLinkDialog.isShowing()) {
            audioLinkDialog.dismiss();
        }
        audioLinkDialog = new LuckyApplyAudioLinkDialog(activity, broadcast.cd);
        audioLinkDialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioLinkDialog.dismiss();
                answerAudioLink(broadcast, true);
            }
        });
        audioLinkDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioLinkDialog.dismiss();
                answerAudioLink(broadcast, false);
            }
        });
        audioLinkDialog.show();
    }

    private void answerAudioLink(AudioLinkBroadcast broadcast, final boolean agree) {
        // Uses this instance's roomId, not one from the broadcast. Success is only logged; an
        // error shows the server's message.
        LuckyApi.answerAudioLink(roomId, broadcast.webrtcRoom, agree, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                log("9+1连麦" + (agree ? "同意" : "拒绝"));
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                getToaster().showToast(msg);
            }
        });
    }

    // ---- sharing ----

    /** Where the lucky draw's invite poster data comes from. */
    public ShareData getShareData() {
        return shareData;
    }

    /** The request for the invite poster: the room and the player. */
    public static InviteShareDialog.ShareParams buildShareSource(ShareData data, String roomId, VarietyShowHost host) {
        // Static, but the toaster comes from the singleton. roomId and the host's uid are added
        // only when non-empty.
        InviteShareDialog.ShareParams params = new InviteShareDialog.ShareParams(ResultDeserializer.create(),
                getInstance().getToaster());
        params.title = data.shareInfoUrl;
        params.type = data.type;
        if (!TextUtils.isEmpty(roomId)) {
            params.params.put("roomId", roomId);
        }
        if (host != null && !TextUtils.isEmpty(host.getUid())) {
            params.params.put("uid", host.getUid());
        }
        return params;
    }

    /** The invite poster request of a game (from the games tab, outside a room). */
    public static InviteShareDialog.ShareParams createShareParams(String gameId, String uid, VarietyShowHost host) {
        // Built without a roomId. A non-empty uid given here replaces the host's uid in the
        // params.
        InviteShareDialog.ShareParams params = buildShareSource(getInstance().shareData, null, host);
        if (!TextUtils.isEmpty(gameId)) {
            params.params.put("gameId", gameId);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.params.put("uid", uid);
        }
        return params;
    }

    private void showInviteShare() {
        if (activity == null) {
            return;
        }
        // The poster info is loaded by the dialog; each share it reports goes to share().
        new InviteShareDialog(activity, new InviteShareDialog.ShareListener() {
            @Override
            public void onShare(ShareMessage message) {
                share(message);
            }
        }).setShareParams(buildShareSource(shareData, roomId, host)).loadShareInfo();
    }

    private void shareKing(KingLuckyBroadcast broadcast) {
        ShareMessage message = new ShareMessage();
        message.shareTitle = broadcast.shareTitle;
        message.shareDes = broadcast.shareText;
        // The broadcast's url for this player replaces the share url only when it is non-empty.
        String url = broadcast.getUrl(getUid());
        if (!TextUtils.isEmpty(url)) {
            message.shareUrl = url;
        }
        share(message);
    }

    public void share(ShareMessage message) {
        // Does nothing before init() or after release(), since host and activity are null then.
        if (host != null && activity != null) {
            host.share(activity, message);
        }
    }

    // ---- the host ----

    public Toaster getToaster() {
        // With no toaster, each call returns a new Toaster that uses the host's toast or, with no
        // host, Toaster.DEFAULT.
        if (toaster != null) {
            return toaster;
        }
        return new Toaster() {
            @Override
            public void show(String message) {
                if (host != null) {
                    host.showToast(message);
                } else {
                    Toaster.DEFAULT.show(message);
                }
            }
        };
    }

    public void log(String message) {
        if (host != null) {
            host.log(message);
        }
    }

    public void reportEvent(int eventId, String attach) {
        if (host != null) {
            host.reportEvent(eventId, attach);
        }
    }

    public boolean isLogin() {
        return host != null && host.isLogin();
    }

    public String getUid() {
        // Empty without a host. An empty uid makes every uid check in onSocketMessage fail except
        // an audit with no uid.
        return host == null ? "" : host.getUid();
    }

    public void showLogin(Context context) {
        if (host != null) {
            // A null context falls back to the joined activity.
            host.showLogin(context != null ? context : activity);
        }
    }

    /** True (and sign-in is offered) when the player must sign in before going on. */
    public boolean shouldIntercept(Context context) {
        if (isLogin()) {
            return false;
        }
        showLogin(context);
        return true;
    }

    /** Words the host does not let players write (their wishes are reviewed as well). */
    public void setSensitiveWords(Collection<String> words) {
        sensitiveWords.clear();
        if (words != null) {
            sensitiveWords.addAll(words);
        }
    }

    /**
     * Plain substring match, case-sensitive. Empty words are skipped so they cannot match every
     * text. Words {"ab"} and text "xaby" give true.
     */
    public boolean containsSensitiveWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (String word : sensitiveWords) {
            if (!TextUtils.isEmpty(word) && text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The player's wish of a game was looked at elsewhere (the games tab): a review result not
     * yet seen is shown; a wish of an ended period counts as history.
     */
    public void notifyWishStatus(Context context, long gameId, int auditStatus, long currentTime, long wishEndTime) {
        if (context == null) {
            return;
        }
        // The stored dialog is reused only when context is the joined activity, and a new one is
        // stored for it. Other contexts get a dialog that is not kept.
        LuckyWishSuccessDialog dialog = context == activity && wishSuccessDialog != null
                ? wishSuccessDialog : new LuckyWishSuccessDialog(context);
        if (context == activity) {
            wishSuccessDialog = dialog;
        }
        // The wish counts as history once currentTime reaches wishEndTime; equal times already
        // give true.
        dialog.handleAuditResult(gameId, auditStatus, currentTime >= wishEndTime);
    }

    /** The host the game was joined with. */
    public VarietyShowHost getCallback() {
        return host;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Where the invite poster's data comes from. */
    public static class ShareData {
        /**
         * Default poster request path under the app server's base; buildShareSource passes it as
         * the share title.
         */
        public String shareInfoUrl = QianfanApi.URL_BASE + "activity/lucky/v1/shareInfo.android";
        public int type = 103;
    }
}

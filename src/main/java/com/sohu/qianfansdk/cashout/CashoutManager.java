/*
 * Keeps one shared quiz state for the room and turns the room's broadcasts and the server's game
 * state into the question panel, the winners' barrage and the winner dialog. `init` must come
 * first: until it sets the context, `onSocketMessage` drops every message and `loadGameState`
 * replies are ignored. `setRoomInfo` or a game-changed broadcast starts `loadGameState`, whose
 * reply fills `examId`, `status`, the relive count and the team state in `TeamManager`, then feeds
 * the question panel. The question panel is built on first use and reused, and `release` tears
 * down the views and clears the game and team state. The panels call the public methods below,
 * which all go through the host given to `init` and do nothing, or return "" or false, without it.
 */
package com.sohu.qianfansdk.cashout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfansdk.cashout.bean.CashoutInfoBroadcast;
import com.sohu.qianfansdk.cashout.bean.ExamInitBean;
import com.sohu.qianfansdk.cashout.bean.ExamWinner;
import com.sohu.qianfansdk.cashout.bean.ExamWinnersBean;
import com.sohu.qianfansdk.cashout.bean.QuestionConstants;
import com.sohu.qianfansdk.cashout.ui.dialog.MillionQuestionDialog;
import com.sohu.qianfansdk.cashout.ui.dialog.MillionQuestionWinnerDialog;
import com.sohu.qianfansdk.cashout.ui.view.MillionBarrageLayout;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;
import com.sohu.qianfansdk.varietyshow.util.Toaster;

import org.json.JSONObject;

import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;
import app.util2.QianfanApi;
import site.SiteConfig;

/**
 * The room's quiz ("冲顶答题"): it follows the game from the room's broadcasts — a question
 * (110) is shown in the question panel, its answer (111) in the same panel, the winners (112)
 * on the winners' barrage and, for a winning player, in the winner dialog — and from the game's
 * state that the server gives when the player enters (or a broadcast says the game changed,
 * 113). The panels call back for the player, the log, sharing and the cash page.
 */
public class CashoutManager {

    /**
     * These `acType` values are the four broadcasts `onSocketMessage` acts on; any other type is
     * only logged.
     */
    public static final int TYPE_QUESTION = 110;
    public static final int TYPE_ANSWER = 111;
    public static final int TYPE_WINNERS = 112;
    public static final int TYPE_GAME_CHANGED = 113;

    /**
     * The single instance is shared by the panels and the static share builders, so its state
     * carries across rooms until `release`.
     */
    private static final CashoutManager INSTANCE = new CashoutManager();

    /** The running game, as the last question or the game's state named it. */
    public String examId;
    /** The player's state in the game (see {@link QuestionConstants}: 0 playing, 2 out ...). */
    public int status;

    private VarietyShowHost host;
    private ViewGroup container;
    private Context context;
    private String roomId;
    private String gameInfo;
    private boolean hasGameInfo;
    private int reliveCard;
    private MillionQuestionDialog questionDialog;
    private MillionBarrageLayout barrageLayout;
    private ExamInitBean examInit;
    /**
     * `release` never resets this, so changes to its URL or type last for the life of the process.
     */
    private final ShareConfig shareConfig = new ShareConfig();

    public static CashoutManager getInstance() {
        return INSTANCE;
    }

    /**
     * `context` comes from the container, so every view this class builds lives in the container's
     * context.
     */
    public void init(@NonNull ViewGroup container, VarietyShowHost host) {
        this.container = container;
        this.context = container.getContext();
        this.host = host;
    }

    /** The room and the game's description in it; a new description loads the game's state again. */
    public void setRoomInfo(String roomId, String gameInfo, String deviceId) {
        // `TextUtils.equals` counts two nulls as equal. Example: the same room with `gameInfo`
        // going from "a" to "b" reloads, while setting the same pair twice does not.
        boolean changed = !TextUtils.equals(this.roomId, roomId) || !TextUtils.equals(this.gameInfo, gameInfo);
        this.roomId = roomId;
        this.gameInfo = gameInfo;
        // A null or empty description never loads the state, even when the room changed.
        if (changed && !TextUtils.isEmpty(gameInfo)) {
            loadGameState();
        }
    }

    public void setHasGameInfo(boolean hasGameInfo) {
        this.hasGameInfo = hasGameInfo;
    }

    public boolean hasGameInfo() {
        return hasGameInfo;
    }

    public void onSocketMessage(int acType, JSONObject json) {
        // Before `init` or after `release`, the context is null and the message is dropped.
        if (context == null || json == null) {
            return;
        }
        switch (acType) {
            case TYPE_QUESTION: {
                CashoutInfoBroadcast info = new CashoutInfoBroadcast(json);
                examId = info.examId;
                // A broadcast carries no team mode, so any team count above zero means mode 1.
                // Example: `groupNum` 4 and `groupId` 7 give team mode with the player in team 7,
                // while `groupNum` 0 clears team mode.
                TeamManager.getInstance().update(info.groupNum > 0 ? 1 : 0, info.groupNum, info.groupId);
                MillionQuestionDialog dialog = questionDialog();
                dialog.setSessionId(info.examId);
                dialog.setGroupMode(TeamManager.getInstance().isGroupMode());
                dialog.setPages(info.round, info.totalRound);
                dialog.showQuestion(info);
                break;
            }
            case TYPE_ANSWER: {
                CashoutInfoBroadcast info = new CashoutInfoBroadcast(json);
                questionDialog().showResult(info);
                break;
            }
            case TYPE_WINNERS:
                // Gson parses the broadcast's JSON text into the winners bean.
                showWinners(new Gson().fromJson(json.toString(), ExamWinnersBean.class));
                break;
            case TYPE_GAME_CHANGED:
                loadGameState();
                break;
            default:
                log("quiz message " + acType + " has no handling: " + json);
                break;
        }
    }

    private MillionQuestionDialog questionDialog() {
        // On first use the panel also takes the state already loaded, so a panel built after
        // `loadGameState` still sees it.
        if (questionDialog == null) {
            questionDialog = new MillionQuestionDialog(context);
            if (examInit != null) {
                questionDialog.applyExamInit(examInit);
            }
        }
        return questionDialog;
    }

    /** The game's state for this player; a question still open is shown again. */
    private void loadGameState() {
        // Without a room nothing is asked, so `setRoomInfo` must have set one.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        ExamApi.init(roomId, new ResponseCallback<ExamInitBean>() {
            @Override
            public void onSuccess(@NonNull ExamInitBean init) throws Exception {
                // The reply can arrive after `release` has cleared the context, and is then
                // ignored.
                if (context == null) {
                    return;
                }
                examInit = init;
                // With no game in the reply, `examId` and the team state keep their old values.
                if (init.game != null) {
                    examId = init.game.id;
                    TeamManager.getInstance().update(init.game.groupMode, init.game.groupNum,
                            init.user == null ? 0 : init.user.groupId);
                }
                if (init.user != null) {
                    status = init.user.status;
                    reliveCard = init.user.relive;
                }
                MillionQuestionDialog dialog = questionDialog();
                dialog.applyExamInit(init);
                // Only an ongoing game that still has a question open shows that question again.
                if (init.game != null && init.game.status == QuestionConstants.MILLION_STATUS_ONGOING
                        && init.game.question != null) {
                    dialog.restoreQuestion();
                }
            }

            @Override
            public void onErrorOrFail() {
                log("quiz state of room " + roomId + " could not be loaded");
            }
        });
    }

    private void showWinners(ExamWinnersBean winners) {
        if (winners == null) {
            return;
        }
        // The barrage is added once, full width, to the container from `init`; after `release` it
        // is built again.
        if (barrageLayout == null && container != null) {
            barrageLayout = new MillionBarrageLayout(context);
            container.addView(barrageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (barrageLayout != null) {
            barrageLayout.showWinners(winners.users, winners);
        }
        // Without a host the uid is "", which skips the search.
        String uid = getUid();
        if (winners.users != null && !TextUtils.isEmpty(uid)) {
            for (ExamWinner winner : winners.users) {
                // The first entry matching the player sets the win status and opens one winner
                // dialog; the `break` stops a duplicate entry from opening a second one.
                if (winner != null && uid.equals(winner.uid)) {
                    status = QuestionConstants.USER_STATUS_WIN;
                    MillionQuestionWinnerDialog dialog = new MillionQuestionWinnerDialog(context);
                    dialog.showWinner(null, winner.bonus, null);
                    dialog.show();
                    break;
                }
            }
        }
    }

    /**
     * `host`, `hasGameInfo`, `reliveCard` and `shareConfig` survive `release`; the next `init`
     * replaces the host.
     */
    public void release() {
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        }
        questionDialog = null;
        if (barrageLayout != null && container != null) {
            container.removeView(barrageLayout);
        }
        barrageLayout = null;
        container = null;
        context = null;
        examInit = null;
        examId = null;
        status = 0;
        roomId = null;
        gameInfo = null;
        TeamManager.getInstance().reset();
    }

    // ---- what the panels call ----------------------------------------------------------------

    public void log(String message) {
        if (host != null) {
            host.log(message);
        }
    }

    /** The player's state changed in the game (3: out); the server is told. */
    public void notifyStatus(String examId, int status, Object extra) {
        // The status changes locally even when no game id is given and nothing is reported.
        this.status = status;
        log("player status " + status + " in " + examId);
        if (!TextUtils.isEmpty(examId)) {
            ExamApi.reportStatus(examId, status, new ResponseCallback<String>() {
            });
        }
    }

    public void updateReliveCard(int count) {
        reliveCard = count;
    }

    public int getReliveCard() {
        return reliveCard;
    }

    public boolean isLogin() {
        return host != null && host.isLogin();
    }

    public String getUid() {
        return host == null ? "" : host.getUid();
    }

    public Toaster getToaster() {
        // A new toaster on each call; it checks the host when it shows, so it falls back to
        // `Toaster.DEFAULT` after the host is gone.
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

    public void reportEvent(int eventId) {
        if (host != null) {
            host.reportEvent(eventId, null);
        }
    }

    public void share(ShareMessage message) {
        // Sharing needs an Activity context, so a container in another kind of context shares
        // nothing.
        if (host != null && context instanceof Activity) {
            host.share((Activity) context, message);
        }
    }

    public void goToCash() {
        if (host != null && context != null) {
            host.openCash(context);
        }
    }

    public User getUser() {
        return new User(host);
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /** The host site's request setup and messages, as the team dialogs take them. */
    public SiteConfig getSiteConfig() {
        return new SiteConfig(getToaster());
    }

    /** The request for the share poster's data: the invite code (may be null) and the player. */
    public static InviteShareDialog.ShareParams buildShareParams(String inviteCode, ShareConfig config, User user) {
        // `title` carries the share data URL, not a visible title.
        InviteShareDialog.ShareParams params = new InviteShareDialog.ShareParams(ResultDeserializer.create(),
                getInstance().getToaster());
        params.title = config.shareInfoUrl;
        params.type = config.type;
        // Example: code "abc", player "u1" and a running game give the keys `code`, `uid` and
        // `examId`; empty values leave their keys out.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.params.put("code", inviteCode);
        }
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            params.params.put("uid", user.getUid());
        }
        if (!TextUtils.isEmpty(getInstance().examId)) {
            params.params.put("examId", getInstance().examId);
        }
        return params;
    }

    /** The quiz's share data request of a game for a player, through the host site's setup. */
    public static InviteShareDialog.ShareParams buildShareParams(String examId, String uid, SiteConfig siteConfig) {
        // Unlike the other overload, the parser and the messages come from the site's setup rather
        // than this manager's toaster.
        InviteShareDialog.ShareParams params = new InviteShareDialog.ShareParams(siteConfig.getValue(SiteConfig.KEY_RESULT),
                siteConfig);
        params.title = getInstance().shareConfig.shareInfoUrl;
        params.type = getInstance().shareConfig.type;
        if (!TextUtils.isEmpty(uid)) {
            params.params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(examId)) {
            params.params.put("examId", examId);
        }
        return params;
    }

    /** The invite poster request of a game (from the games tab, outside a room). */
    public static InviteShareDialog.ShareParams createShareParams(String gameId, String uid, VarietyShowHost host) {
        // The given game and player then replace the `examId` and `uid` filled from the running
        // game and the host. Example: `gameId` "g2" overrides a running "g1", while an empty
        // `gameId` keeps "g1".
        InviteShareDialog.ShareParams params = buildShareParams(null, getInstance().shareConfig, new User(host));
        if (!TextUtils.isEmpty(gameId)) {
            params.params.put("examId", gameId);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.params.put("uid", uid);
        }
        return params;
    }

    /** The signed-in player as the host knows them. */
    public static class User {
        private final VarietyShowHost host;

        /**
         * Each getter reads the host on every call; a null host gives "" for uid and nickname and
         * null for the avatar.
         */
        User(VarietyShowHost host) {
            this.host = host;
        }

        public String getUid() {
            return host == null ? "" : host.getUid();
        }

        public String getNickname() {
            return host == null ? "" : host.getNickname();
        }

        public String getAvatar() {
            return host == null ? null : host.getAvatarUrl();
        }
    }

    /** Where the quiz's share poster data comes from. */
    public static class ShareConfig {
        public String shareInfoUrl = QianfanApi.URL_BASE + "activity/exam/v1/shareInfo.android";
        public int type = 102;
    }
}

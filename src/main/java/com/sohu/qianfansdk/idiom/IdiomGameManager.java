/*
 * A single shared instance that holds one room's idiom game and the local player's standing in it.
 * It sits between room broadcasts, the server's state call and the on-screen panels. init supplies
 * the activity and host, setRoomInfo can trigger loadGameState, and onSocketMessage sends
 * questions and results to a question panel added on first use and winners to a barrage added on
 * first use. userStatus, reliveCount, lastQuestionRound and gameRunning are written both by the
 * server state and by broadcasts. release removes the added views and resets that state.
 */
package com.sohu.qianfansdk.idiom;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfansdk.idiom.bean.IdiomAnnounceRs;
import com.sohu.qianfansdk.idiom.bean.IdiomBroadcastQuestionBean;
import com.sohu.qianfansdk.idiom.bean.IdiomBroadcastResultBean;
import com.sohu.qianfansdk.idiom.bean.IdiomInitBean;
import com.sohu.qianfansdk.idiom.ui.dialog.IdiomComeLateDialog;
import com.sohu.qianfansdk.idiom.ui.dialog.IdiomQuestionDialog;
import com.sohu.qianfansdk.idiom.ui.dialog.IdiomWinnerDialog;
import com.sohu.qianfansdk.idiom.ui.view.IdiomBarrageLayout;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;
import com.sohu.qianfansdk.varietyshow.util.Toaster;

import org.json.JSONObject;

import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;
import app.util2.QianfanApi;

/**
 * The room's idiom game ("成语大会"): it follows the game from the room's broadcasts — a
 * question (121) and its answer (122) in the question panel, the player's own outcome of the
 * round, the winners (124) on the winners' barrage and, for a winning player, in the winner dialog
 * — and from the game's state that the server gives when the player enters (or a broadcast says
 * the game changed, 113). A player who is out, or who came in after the first question, watches.
 */
public class IdiomGameManager {

    /**
     * These are the broadcast codes onSocketMessage handles; any other code is only logged.
     */
    public static final int TYPE_QUESTION = 121;
    public static final int TYPE_RESULT = 122;
    public static final int TYPE_ANNOUNCE = 124;
    public static final int TYPE_GAME_CHANGED = 113;

    /** Player states: 0 playing; 3 out (watching). */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_OUT = 3;

    /**
     * Created eagerly; all game state lives in this one object until release clears it.
     */
    private static final IdiomGameManager INSTANCE = new IdiomGameManager();

    /**
     * Held until release sets it to null; while it is null, onSocketMessage drops every message.
     */
    private Activity activity;
    private VarietyShowHost host;
    private String roomId;
    private String gameInfo;
    private boolean hasGameInfo;
    private IdiomInitBean initBean;
    private IdiomQuestionDialog questionDialog;
    private IdiomBarrageLayout barrageLayout;
    private String gameId;
    private String questionId;
    /**
     * Starts as playing. A late join, a lost round, the server state or setUserStatus can set it
     * to out.
     */
    private int userStatus = STATUS_PLAYING;
    /**
     * Revive cards left. While it is above 0, each wrong or missing answer uses one up instead of
     * putting the player out.
     */
    private int reliveCount;
    private boolean gameRunning;
    /**
     * Round of the last question seen, with 0 meaning none yet; it is used to detect joining in
     * the middle of a game.
     */
    private int lastQuestionRound;
    /**
     * The bonus of the player's last win, as text; it stays null until the player appears among
     * the winners.
     */
    private String shareText;
    private final ShareInfo shareInfo = new ShareInfo();

    public static IdiomGameManager getInstance() {
        return INSTANCE;
    }

    public void init(@NonNull Activity activity, VarietyShowHost host) {
        this.activity = activity;
        this.host = host;
    }

    /** The room and the game's description in it; a new description loads the game's state again. */
    public void setRoomInfo(String roomId, String gameInfo, String deviceId) {
        // TextUtils.equals treats two nulls as equal, so setting the same room and description
        // again does not reload.
        boolean changed = !TextUtils.equals(this.roomId, roomId) || !TextUtils.equals(this.gameInfo, gameInfo);
        this.roomId = roomId;
        this.gameInfo = gameInfo;
        // An empty description never triggers a load, even for a new room.
        if (changed && !TextUtils.isEmpty(gameInfo)) {
            loadGameState();
        }
    }

    public void setHasGameInfo(boolean hasGameInfo) {
        this.hasGameInfo = hasGameInfo;
    }

    public void onSocketMessage(int acType, JSONObject json) {
        // Without init, or after release, broadcasts are dropped, since the panels need the
        // activity.
        if (activity == null || json == null) {
            return;
        }
        switch (acType) {
            case TYPE_QUESTION: {
                IdiomBroadcastQuestionBean question = new IdiomBroadcastQuestionBean(json);
                gameId = question.gameId;
                gameRunning = true;
                // All four conditions must hold: no question seen yet, this one past round 1, the
                // player still playing, and no server state loaded. A first question of round 3
                // with initBean null puts the player out. Once loadGameState has succeeded,
                // initBean is set and this check is skipped.
                if (lastQuestionRound == 0 && question.round > 1 && userStatus == STATUS_PLAYING && initBean == null) {
                    // Came in after the game had begun: the player can only watch.
                    userStatus = STATUS_OUT;
                    new IdiomComeLateDialog(activity).show();
                }
                lastQuestionRound = question.round;
                // Remaining time from the broadcast's own two timestamps: roundEndTime 1500 and ts
                // 1000 give 500 in their unit. Zero or a negative value falls back to showQuestion
                // without a duration.
                long duration = question.roundEndTime - question.ts;
                if (duration > 0) {
                    questionDialog().showQuestionWithDuration(userStatus, question, duration);
                } else {
                    questionDialog().showQuestion(userStatus, question);
                }
                break;
            }
            case TYPE_RESULT: {
                IdiomBroadcastResultBean result = new IdiomBroadcastResultBean(json);
                // Kept for getQuestionId, which the panels read after the answer broadcast.
                questionId = result.questionId;
                IdiomQuestionDialog dialog = questionDialog();
                dialog.showResult(result);
                // resultCode can change userStatus and reliveCount, so it has to run exactly once
                // for each result broadcast.
                dialog.onAnswerResult(resultCode(result));
                // The game ends on the last round, for example round 10 of 10; a totalRound of 0
                // never ends it here.
                if (result.round >= result.totalRound && result.totalRound > 0) {
                    gameRunning = false;
                }
                break;
            }
            case TYPE_ANNOUNCE:
                // Parsed with Gson from the raw JSON, while the other types build their beans from
                // the JSONObject; showAnnounce returns early on null.
                showAnnounce(new Gson().fromJson(json.toString(), IdiomAnnounceRs.class));
                break;
            case TYPE_GAME_CHANGED:
                loadGameState();
                break;
            default:
                log("idiom message " + acType + " has no handling: " + json);
                break;
        }
    }

    /**
     * The player's outcome of a round, as the question panel shows it: 99 watching, 1 right,
     * 2 wrong but saved by a revive card, 3 wrong and out, 4 no answer and out.
     */
    private int resultCode(IdiomBroadcastResultBean result) {
        // Checked first, so watchers, including signed-out players, never use up a revive card.
        if (isAudience()) {
            return 99;
        }
        // An empty answer never counts as right, even when rightAnswer is empty as well.
        if (!TextUtils.isEmpty(result.userAnswer) && TextUtils.equals(result.userAnswer, result.rightAnswer)) {
            return 1;
        }
        // With reliveCount 1, a wrong answer returns 2 and leaves 0; the next wrong answer returns
        // 3 and puts the player out.
        if (reliveCount > 0) {
            reliveCount--;
            return 2;
        }
        userStatus = STATUS_OUT;
        // Returns 4 when no answer was given and 3 when a wrong one was.
        return TextUtils.isEmpty(result.userAnswer) ? 4 : 3;
    }

    private IdiomQuestionDialog questionDialog() {
        // Created once and added to the activity's content view. If that view is not found, the
        // panel is still created and returned but not attached.
        if (questionDialog == null) {
            questionDialog = new IdiomQuestionDialog(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(questionDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return questionDialog;
    }

    private void loadGameState() {
        // No room means no request.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        IdiomApi.init(roomId, new ResponseCallback<IdiomInitBean>() {
            @Override
            public void onSuccess(@NonNull IdiomInitBean init) throws Exception {
                // Any successful reply sets initBean, which turns off the late-joiner check in
                // onSocketMessage.
                initBean = init;
                if (init.game != null) {
                    gameId = init.game.gameId;
                    // Only gameStatus 1 counts as running.
                    gameRunning = init.game.gameStatus == 1;
                    lastQuestionRound = init.game.currRound;
                }
                if (init.user != null) {
                    // The server's answer replaces whatever broadcasts had set, including an out
                    // status from a late join.
                    userStatus = init.user.isEliminate() ? STATUS_OUT : STATUS_PLAYING;
                    reliveCount = init.user.reliveCount;
                }
            }

            @Override
            public void onErrorOrFail() {
                log("idiom state of room " + roomId + " could not be loaded");
            }
        });
    }

    private void showAnnounce(IdiomAnnounceRs announce) {
        if (announce == null) {
            return;
        }
        // A winners broadcast always ends the game here, even if no result had reached the last
        // round.
        gameRunning = false;
        if (barrageLayout == null) {
            barrageLayout = new IdiomBarrageLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(barrageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        barrageLayout.showAnnounce(announce);
        // Without a host or a uid, the winners are shown only on the barrage.
        String uid = host == null ? "" : host.getUid();
        if (announce.users != null && !TextUtils.isEmpty(uid)) {
            for (IdiomAnnounceRs.User user : announce.users) {
                // The loop stops at the first matching entry, so at most one winner dialog opens
                // per broadcast.
                if (user != null && uid.equals(user.uid)) {
                    // The bonus is also kept in shareText, which getShareText returns.
                    shareText = String.valueOf(user.bonus);
                    IdiomWinnerDialog dialog = new IdiomWinnerDialog(activity);
                    dialog.showWinner(String.valueOf(user.bonus), shareText);
                    dialog.show();
                    break;
                }
            }
        }
    }

    /**
     * Removes both added views from their parents and resets the game state. host and shareText
     * are not cleared; activity becomes null, so broadcasts are ignored until init runs again.
     */
    public void release() {
        if (questionDialog != null) {
            questionDialog.dismiss();
            if (questionDialog.getParent() instanceof ViewGroup) {
                ((ViewGroup) questionDialog.getParent()).removeView(questionDialog);
            }
        }
        if (barrageLayout != null && barrageLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) barrageLayout.getParent()).removeView(barrageLayout);
        }
        questionDialog = null;
        barrageLayout = null;
        activity = null;
        initBean = null;
        gameId = null;
        questionId = null;
        gameRunning = false;
        userStatus = STATUS_PLAYING;
        lastQuestionRound = 0;
        reliveCount = 0;
        roomId = null;
        gameInfo = null;
    }

    // ---- what the panels call ----------------------------------------------------------------

    public boolean isGameRunning() {
        return gameRunning;
    }

    /** The player watches: out of the game, or not signed in. */
    public boolean isAudience() {
        // Also true while no host is set, so before init every player counts as watching.
        return userStatus != STATUS_PLAYING || host == null || !host.isLogin();
    }

    public void setUserStatus(int status) {
        userStatus = status;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getGameId() {
        return gameId;
    }

    /** Whether the characters of a question are offered in random order. */
    public boolean getOptionStyle() {
        return initBean != null && initBean.isSelectionRandom();
    }

    public String getInviteCode() {
        // The invite code is the host's uid; without a host it is null.
        return host == null ? null : host.getUid();
    }

    public String getShareUrl() {
        return shareInfo.shareInfoUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public UserInfo getUserInfo() {
        // Creates a new wrapper around the current host on each call; without a host its uid is an
        // empty string.
        return new UserInfo(host);
    }

    /**
     * The host shows the toast when one is set; otherwise the default toaster does.
     */
    public void showToast(String message, int duration) {
        if (host != null) {
            host.showToast(message);
        } else {
            Toaster.DEFAULT.show(message);
        }
    }

    public void share(ShareMessage message) {
        // Needs both a host and an activity, so after release nothing is shared.
        if (host != null && activity != null) {
            host.share(activity, message);
        }
    }

    public void sendShare(ShareMessage message) {
        share(message);
    }

    public void openCashPage() {
        if (host != null && activity != null) {
            host.openCash(activity);
        }
    }

    public void reportEvent(int eventId, String attach) {
        if (host != null) {
            host.reportEvent(eventId, attach);
        }
    }

    public void report(int eventId, String attach) {
        reportEvent(eventId, attach);
    }

    public void log(String message) {
        if (host != null) {
            host.log(message);
        }
    }

    /**
     * Common start for the three builders below: the url goes into title and the type is set to
     * 109.
     */
    private static InviteShareDialog.ShareParams newParams(String url) {
        InviteShareDialog.ShareParams params = new InviteShareDialog.ShareParams(ResultDeserializer.create(),
                Toaster.DEFAULT);
        params.title = url;
        params.type = 109;
        return params;
    }

    /** The share poster's request for a player's invite code in a game. */
    public static InviteShareDialog.ShareParams createShareParams(String inviteCode, String shareUrl, String gameId) {
        InviteShareDialog.ShareParams params = newParams(shareUrl);
        if (!TextUtils.isEmpty(inviteCode)) {
            // Each key is added only for a non-empty value, so the poster request leaves out
            // missing values.
            params.params.put("code", inviteCode);
        }
        if (!TextUtils.isEmpty(gameId)) {
            params.params.put("gameId", gameId);
        }
        return params;
    }

    /** The share poster's request for a winner's text. */
    public static InviteShareDialog.ShareParams createShareParams(String shareText, ShareInfo shareInfo, UserInfo user) {
        InviteShareDialog.ShareParams params = newParams(shareInfo.shareInfoUrl);
        params.message = shareText;
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            params.params.put("uid", user.getUid());
        }
        return params;
    }

    /** The share poster's request for a room's game, as the room's own pages ask for it. */
    public static InviteShareDialog.ShareParams createShareParams(String gameId, String uid, VarietyShowHost host) {
        // Uses the single instance's share url, so a changed shareInfoUrl applies here too.
        InviteShareDialog.ShareParams params = newParams(getInstance().shareInfo.shareInfoUrl);
        if (!TextUtils.isEmpty(gameId)) {
            params.params.put("gameId", gameId);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.params.put("uid", uid);
        }
        return params;
    }

    /** The signed-in player as the host knows them. */
    public static class UserInfo {
        private final VarietyShowHost host;

        UserInfo(VarietyShowHost host) {
            this.host = host;
        }

        public String getUid() {
            return host == null ? "" : host.getUid();
        }

        public String getAvatar() {
            return host == null ? null : host.getAvatarUrl();
        }
    }

    /** Where the idiom game's share poster data comes from. */
    public static class ShareInfo {
        /**
         * Public and mutable; each share builder reads this url, either from the ShareInfo it is
         * given or from the single instance.
         */
        public String shareInfoUrl = QianfanApi.URL_BASE + "activity/idiom/v1/shareInfo.android";
    }
}

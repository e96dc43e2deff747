/*
 * Callers share one instance. init stores the room, game info, activity and host, and when game
 * info is given it loads the game's state through WordsApi.init. onSocketMessage then handles each
 * broadcast by its type and creates the question and closing panels lazily on the activity's
 * content view. The round state, the answer lock, the config and the session are single objects
 * that the getters hand out, so every holder sees later changes. release must run when the room
 * closes: it removes the panels and drops the activity. Calls to the host are skipped, or fall
 * back to the default toast, while no host is set.
 */
package com.sohu.qianfansdk.words;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfansdk.varietyshow.VarietyShowHost;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;
import com.sohu.qianfansdk.varietyshow.util.Toaster;
import com.sohu.qianfansdk.words.bean.BaseInfoBean;
import com.sohu.qianfansdk.words.bean.GameResultBean;
import com.sohu.qianfansdk.words.bean.GameWinner;
import com.sohu.qianfansdk.words.bean.QuestionInfoBean;
import com.sohu.qianfansdk.words.bean.ResultInfoBean;
import com.sohu.qianfansdk.words.ui.dialog.ComeLateDialog;
import com.sohu.qianfansdk.words.ui.dialog.WinnerDialog;
import com.sohu.qianfansdk.words.ui.entry.WordsMainLayout;
import com.sohu.qianfansdk.words.ui.entry.WordsPresenter;
import com.sohu.qianfansdk.words.ui.view.GameCompleteLayout;

import org.json.JSONObject;

import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;
import app.util2.QianfanApi;

/**
 * The room's words game ("汉字大会"): it follows the game from the room's broadcasts — a
 * question (142) and its answer (143) in the question panel, the winners (144) on the closing
 * board and, for a winning player, in the winner dialog — and from the game's state that the
 * server gives when the player enters (or a broadcast says the game changed, 113). The panels call
 * back for the player, the host's services and the round's state.
 */
public class SdkManager {

    public static final int TYPE_QUESTION = 142;
    public static final int TYPE_RESULT = 143;
    public static final int TYPE_WINNERS = 144;
    public static final int TYPE_GAME_CHANGED = 113;

    /**
     * The one instance. Its fields last from one init to the next, and release resets only the
     * round state and the lock.
     */
    private static final SdkManager INSTANCE = new SdkManager();

    private Activity activity;
    private VarietyShowHost host;
    private String roomId;
    private String gameInfo;
    private WordsMainLayout mainLayout;
    private GameCompleteLayout completeLayout;
    private WordsPresenter presenter;
    /**
     * Created once and never replaced. release resets wordsManager and gameState in place, so
     * references handed out earlier stay valid.
     */
    private final WordsManager wordsManager = new WordsManager();
    private final GameState gameState = new GameState();
    private final Config config = new Config();
    private final Session session = new Session();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(String roomId, String gameInfo, @NonNull Activity activity, VarietyShowHost host) {
        this.roomId = roomId;
        this.gameInfo = gameInfo;
        this.activity = activity;
        this.host = host;
        // The session also gets the room, so getSession reports it. With empty gameInfo no state
        // is loaded until a 113 broadcast arrives, and until then wordsManager.known stays false.
        session.roomId = roomId;
        if (!TextUtils.isEmpty(gameInfo)) {
            loadGameState();
        }
    }

    public void setWordsPresenter(WordsPresenter presenter) {
        this.presenter = presenter;
    }

    public void onSocketMessage(int acType, JSONObject json) {
        // Broadcasts that arrive before init or after release (when activity is null) are dropped.
        if (activity == null || json == null) {
            return;
        }
        switch (acType) {
            case TYPE_QUESTION: {
                QuestionInfoBean question = new QuestionInfoBean(json);
                session.gameId = question.gameId;
                // Late join means no round seen yet, a question past round 1, and no loaded server
                // state. For example, a first broadcast of round 3 that arrives before the state
                // request answers shows the dialog and puts the player in watch mode. The dialog
                // appears only once, because round becomes 3 on the next line.
                if (wordsManager.round == 0 && question.round > 1 && !wordsManager.known) {
                    // Came in after the game had begun: the player can only watch.
                    wordsManager.watching = true;
                    new ComeLateDialog(activity).show();
                }
                wordsManager.round = question.round;
                // Each new question unlocks answers for a playing player and keeps them locked for
                // a watcher. The result message locks them again.
                gameState.answerLocked = wordsManager.watching;
                // Called for its side effect: the first question or result attaches the panel.
                mainLayout();
                if (presenter != null) {
                    presenter.onQuestion(question);
                }
                break;
            }
            case TYPE_RESULT: {
                ResultInfoBean result = new ResultInfoBean(json);
                gameState.answerLocked = true;
                mainLayout();
                if (presenter != null) {
                    presenter.onResult(result);
                }
                break;
            }
            case TYPE_WINNERS:
                // The org.json object is turned back into text so that Gson can fill
                // GameResultBean from it.
                showWinners(new Gson().fromJson(json.toString(), GameResultBean.class));
                break;
            case TYPE_GAME_CHANGED:
                loadGameState();
                break;
            default:
                // Unknown types are only written to the host's log.
                report("words message " + acType + " has no handling: " + json);
                break;
        }
    }

    private WordsMainLayout mainLayout() {
        if (mainLayout == null) {
            mainLayout = new WordsMainLayout(activity);
            // The panel fills the content's width and takes its own height. If the content view is
            // not found, the panel is still kept, but it stays unattached, and later calls reuse
            // it without trying again.
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return mainLayout;
    }

    private void loadGameState() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        WordsApi.init(roomId, new ResponseCallback<BaseInfoBean>() {
            @Override
            public void onSuccess(@NonNull BaseInfoBean info) throws Exception {
                // Any successful answer sets known, even when no game is running, and this stops
                // the late-join check in onSocketMessage from firing.
                wordsManager.known = true;
                if (!info.isNonGame()) {
                    session.gameId = info.game.gameId;
                    // An isRandom of 1 shows the options in random order, and any other value
                    // keeps their order.
                    wordsManager.random = info.game.isRandom == 1;
                    wordsManager.round = info.game.currRound;
                    wordsManager.questionId = info.game.currQuestionId;
                }
                if (!info.isNonUser()) {
                    wordsManager.userStatus = info.user.status;
                    // A user status of 2 puts the player in watch mode, and any other status lets
                    // them answer.
                    wordsManager.watching = info.user.status == 2;
                }
            }

            @Override
            public void onErrorOrFail() {
                // A failed load is only logged. The round state keeps its earlier values, and
                // known stays false if no load has succeeded.
                report("words state of room " + roomId + " could not be loaded");
            }
        });
    }

    private void showWinners(GameResultBean result) {
        if (result == null) {
            return;
        }
        // Created once like the main panel, and later winner lists reuse it.
        if (completeLayout == null) {
            completeLayout = new GameCompleteLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(completeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        completeLayout.showResult(result);
        String uid = getUserId();
        // The dialog appears only when a signed-in player's id matches a winner's uid. The loop
        // stops at the first match, so each list shows at most one dialog. The code it gets is
        // that same id, through Config.
        if (result.users != null && !TextUtils.isEmpty(uid)) {
            for (GameWinner winner : result.users) {
                if (winner != null && uid.equals(winner.uid)) {
                    WinnerDialog dialog = new WinnerDialog(activity);
                    dialog.showResult(String.valueOf(winner.bonus), config.getShareCode());
                    dialog.show();
                    break;
                }
            }
        }
    }

    public void release() {
        if (presenter != null) {
            presenter.release();
        }
        // Detaches both panels from their parents and skips any panel that was never created or
        // never attached.
        for (ViewGroup v : new ViewGroup[]{mainLayout, completeLayout}) {
            if (v != null && v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        mainLayout = null;
        completeLayout = null;
        presenter = null;
        // With no activity, later broadcasts are ignored until init runs again. roomId, host,
        // session and config keep their values.
        activity = null;
        wordsManager.reset();
        gameState.answerLocked = false;
    }

    // ---- what the panels call ----------------------------------------------------------------

    public WordsManager getWordsManager() {
        return wordsManager;
    }

    public GameState getGameState() {
        return gameState;
    }

    public String getUserId() {
        // Empty when no host is set. showWinners then finds no matching winner.
        return host == null ? "" : host.getUid();
    }

    public LoginManager getLoginManager() {
        // A new wrapper on each call. It reads the host field when its method runs, not when it is
        // made.
        return new LoginManager();
    }

    public UiHelper getUiHelper() {
        return new UiHelper();
    }

    public VarietyShowHost getHostDelegate() {
        return host;
    }

    public Config getConfig() {
        return config;
    }

    public Session getSession() {
        return session;
    }

    public void report(String event) {
        if (host != null) {
            host.log(event);
        }
    }

    public void reportEvent(int eventId, String attach) {
        if (host != null) {
            host.reportEvent(eventId, attach);
        }
    }

    /** The share poster's request for the player's code in the room's game. */
    public static InviteShareDialog.ShareParams buildShareParams(String shareCode, Session session, VarietyShowHost host) {
        // Builds the poster request with the share-info address on the API base and type 109. It
        // adds only the values that are non-empty, so a missing code, gameId or uid is left out
        // instead of being sent empty.
        InviteShareDialog.ShareParams params = new InviteShareDialog.ShareParams(ResultDeserializer.create(),
                Toaster.DEFAULT);
        params.title = QianfanApi.URL_BASE + "activity/words/v1/shareInfo.android";
        params.type = 109;
        if (!TextUtils.isEmpty(shareCode)) {
            params.params.put("code", shareCode);
        }
        if (session != null && !TextUtils.isEmpty(session.gameId)) {
            params.params.put("gameId", session.gameId);
        }
        if (host != null && !TextUtils.isEmpty(host.getUid())) {
            // The host's uid goes in first, and a non-empty uid passed to createShareParams
            // replaces it.
            params.params.put("uid", host.getUid());
        }
        return params;
    }

    /** The share poster's request for a room's game, as the room's own pages ask for it. */
    public static InviteShareDialog.ShareParams createShareParams(String gameId, String uid, VarietyShowHost host) {
        Session session = new Session();
        session.gameId = gameId;
        // No share code is given, so the code key is left out, and gameId comes from the temporary
        // session.
        InviteShareDialog.ShareParams params = buildShareParams(null, session, host);
        if (!TextUtils.isEmpty(uid)) {
            params.params.put("uid", uid);
        }
        return params;
    }

    /** The round as the player stands in it. */
    public static class WordsManager {
        boolean known;
        boolean random;
        boolean watching;
        boolean relive;
        int userStatus;
        int round;
        String questionId;

        public void setQuestion(String questionId) {
            this.questionId = questionId;
        }

        /** A wrong or missing answer: saved by a revive card, or out of the game. */
        public void onAnsweredWrong(boolean revived) {
            // relive is overwritten on every call, so a later wrong answer without a card clears
            // it. Without a card the player watches until reset, or until a loaded user status
            // changes watching.
            relive = revived;
            if (!revived) {
                watching = true;
            }
        }

        void reset() {
            known = false;
            random = false;
            watching = false;
            relive = false;
            userStatus = 0;
            round = 0;
            questionId = null;
        }

        /** Whether the options are shown in random order. */
        public boolean getRandom() {
            return random;
        }

        /** The player was saved by a revive card in the last round (and only watches this one). */
        public boolean isRelive() {
            return relive;
        }

        public String getQuestionId() {
            return questionId;
        }

        /** 0 while the player plays; 1 while the player only watches. */
        public int getType() {
            // Follows watching, which a late join, a wrong answer without a card, or a loaded
            // status of 2 can set.
            return watching ? 1 : 0;
        }
    }

    /** Whether the current question still takes an answer. */
    public static class GameState {
        /**
         * volatile, so that a write made on one thread is seen by the next read on another thread.
         */
        volatile boolean answerLocked;

        public boolean isAnswerLocked() {
            return answerLocked;
        }

        public void lockAnswer() {
            answerLocked = true;
        }
    }

    public class LoginManager {
        public boolean isLogin() {
            return host != null && host.isLogin();
        }
    }

    public class UiHelper {
        public void showLogin(Context context) {
            if (host != null) {
                host.showLogin(context);
            }
        }

        /**
         * The duration argument is not passed on. The host's showToast takes only the message, and
         * the default toast is always short.
         */
        public void showToast(String message, int duration) {
            if (host != null) {
                host.showToast(message);
            } else {
                Toaster.DEFAULT.show(message);
            }
        }
    }

    /** The player's share code in the game (the player's id). */
    public class Config {
        public String getShareCode() {
            // The player's id, so it is empty while no host is set or when the host reports nobody
            // signed in.
            return getUserId();
        }
    }

    /** The room and game the player is in. */
    public static class Session {
        /**
         * init sets roomId. gameId comes from each question broadcast and from loaded state, so it
         * is null until one of them arrives.
         */
        public String roomId;
        public String gameId;
    }
}

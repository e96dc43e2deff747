package com.sohu.qianfan.live.ui.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sohu.qfgamebase.game.GameCallback;
import com.sohu.qianfan.im.bean.UserMessage;
import com.valsaro.qfgamebase.game.ChargeManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * The room's entry to its native games: it puts a game's fragment into the room's container
 * (by the game type the room names), takes it away again, and holds what a game hands back to
 * the room — the recharge result slot and the game's chat lines ({@link GameMessage}).
 * A game is found by its fragment's class name, so the room runs whichever games the app holds.
 */
public class GameSdkManager {

    private static final String TAG = "GameSdkManager";
    private static final String GAME_TAG = "qf_game_sdk_fragment";
    /** The guess game looks its own fragment up under this tag. */
    private static final String GUESS_TAG = "playguess";

    /** Audience listener of the room (type 0): joins the anchor's quick quiz when it starts. */
    public static final int TYPE_QUIZ_LISTENER = 0;
    public static final int TYPE_FRUIT = 2;
    public static final int TYPE_GUESS = 3;
    public static final int TYPE_CHAINS = 4;
    public static final int TYPE_NEEDLE = 5;
    public static final int TYPE_QUIZ = 6;

    /** Chat message type under which the room's chat shows a game's line. */
    public static final int MSG_TYPE_GAME = 1001;

    private static final GameSdkManager INSTANCE = new GameSdkManager();

    /** Told when the recharge the current game asked for ends. */
    public ChargeManager.ChargeCallback chargeCallback;

    private FragmentActivity activity;
    private int containerId;
    private int currentType = -1;

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    /** The fragment class of a game type, or null for a type the room has no game for. */
    static String gameClassName(int type) {
        switch (type) {
            case TYPE_QUIZ_LISTENER:
                return "com.valsaro.qfsdkgame.fastanswer.ui.FastAnswerEnterFragment";
            case TYPE_FRUIT:
                return "com.valsaro.qfsdkgame.wheel.fragment.WheelFruitsFragment";
            case TYPE_GUESS:
                return "com.sohu.qfgame.playguess.fragment.PlayGuessFragment";
            case TYPE_CHAINS:
                return "com.valsaro.qfsdkgame.idiom.ui.IdiomFragment";
            case TYPE_NEEDLE:
                return "com.sohu.qfgame.needle.fragment.NeedleGameFragment";
            case TYPE_QUIZ:
                return "com.valsaro.qfsdkgame.king.question.ui.KingQuestionFragment";
            default:
                return null;
        }
    }

    /** The game's arguments: every room parameter, plus the anchor flag and ids under the names the games read. */
    static Bundle buildArguments(Map<String, String> params) {
        Bundle args = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                args.putString(e.getKey(), e.getValue());
            }
            boolean isAnchor = "true".equalsIgnoreCase(params.get("isAnchor"));
            args.putBoolean("isAnchor", isAnchor);
            args.putBoolean("mIsAnchor", isAnchor);
            String anchorUid = params.get("anchorId");
            if (TextUtils.isEmpty(anchorUid)) {
                anchorUid = params.get("anchorUid");
            }
            if (anchorUid != null) {
                args.putString("anchorUid", anchorUid);
            }
        }
        return args;
    }

    /** Shows the game of the given type in the container, in place of any game shown before. */
    public void startGame(Activity host, int containerId, int type, Map<String, String> params) {
        if (!(host instanceof FragmentActivity)) {
            Log.w(TAG, "a game needs a FragmentActivity host");
            return;
        }
        String className = gameClassName(type);
        if (className == null) {
            Log.w(TAG, "no game of type " + type);
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) host;
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        Fragment fragment;
        try {
            fragment = fm.getFragmentFactory().instantiate(fragmentActivity.getClassLoader(), className);
        } catch (RuntimeException e) {
            Log.w(TAG, "game " + className + " is not in this app", e);
            return;
        }
        fragment.setArguments(buildArguments(params));
        GameCallback callback = new GameCallback() {
            @Override
            public void onClose() {
                stopGame();
            }

            @Override
            public void onFinish() {
                stopGame();
            }
        };
        // Both game bases (com.valsaro...GameBaseFragment, com.sohu.qfgamebase...BaseGameFragment)
        // take the room's callback through setCallback(GameCallback).
        try {
            fragment.getClass().getMethod("setCallback", GameCallback.class).invoke(fragment, callback);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "game " + className + " takes no callback");
        }
        fm.beginTransaction().replace(containerId, fragment, gameTag(type)).commitAllowingStateLoss();
        this.activity = fragmentActivity;
        this.containerId = containerId;
        this.currentType = type;
    }

    /** Starts the room's background game (the audience's quiz listener) the same way. */
    public void loadGame(Activity host, int containerId, int type, Map<String, String> params) {
        startGame(host, containerId, type, params);
    }

    private static String gameTag(int type) {
        return type == TYPE_GUESS ? GUESS_TAG : GAME_TAG;
    }

    public int getCurrentType() {
        return currentType;
    }

    /** Takes the current game out of the room. */
    public void stopGame() {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(gameTag(currentType));
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        currentType = -1;
    }

    /**
     * Hands a room event to the game shown now; both game bases take it through
     * dispatchEvent(Object). Without a game, or with none that takes events, it is dropped.
     */
    public void dispatchEvent(Object event) {
        if (event == null || activity == null || activity.isFinishing()) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(gameTag(currentType));
        if (fragment == null) {
            return;
        }
        try {
            fragment.getClass().getMethod("dispatchEvent", Object.class).invoke(fragment, event);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "game " + fragment.getClass().getName() + " takes no events");
        }
    }

    /** The room is closing: the game is taken away and nothing of the room is kept. */
    public void release() {
        stopGame();
        activity = null;
        containerId = 0;
        chargeCallback = null;
    }

    /**
     * A game's line in the room's chat: which game (gameType), what happened (action) and the
     * event's data, shown by the chat under {@link #MSG_TYPE_GAME}.
     */
    public static class GameMessage extends UserMessage {
        public int gameType;
        public String action;
        public JSONObject data;

        public GameMessage(int gameType, String action, JSONObject data) {
            super(data);
            this.type = MSG_TYPE_GAME;
            this.gameType = gameType;
            this.action = action;
            this.data = data == null ? new JSONObject() : data;
        }
    }
}

package com.sohu.qfgame.playguess.service;

import android.support.annotation.NonNull;

import com.sohu.qfgame.playguess.bean.AnswerBean;
import com.sohu.qfgame.playguess.bean.CoinBean;
import com.sohu.qfgame.playguess.bean.InitBean;
import com.sohu.qfgame.playguess.bean.ListBean;
import com.sohu.qfgame.playguess.manager.AnswerManager;
import com.sohu.qfgamebase.model.GiftBean;

import java.util.List;
import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;

/**
 * The guessing game's requests, all for the room the game runs in (AnswerManager's roomId and
 * anchor). Answers carry "status" (1 = success) and their data, or the error text, under
 * "message". Callers that pass an untyped callback get the bean named at each method.
 */
public final class GameApi {

    private static final String BASE_URL = "https://api.stream.example/game/guess/";

    private GameApi() {
    }

    private static TreeMap<String, String> roomParams() {
        AnswerManager manager = AnswerManager.getInstance();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", manager.getRoomId());
        params.put("anchorId", manager.getAnchorUid());
        return params;
    }

    private static <T> void get(String path, TreeMap<String, String> params, ResponseCallback<T> callback) {
        HttpRequest.get(BASE_URL + path, params).setInterceptor(ResultDeserializer.create()).enqueue(callback);
    }

    private static <T> void post(String path, TreeMap<String, String> params, ResponseCallback<T> callback) {
        HttpRequest.post(BASE_URL + path, params).setInterceptor(ResultDeserializer.create()).enqueue(callback);
    }

    /** The gifts shown in the game. */
    public static void getGiftList(ResponseCallback<List<GiftBean>> callback) {
        get("giftList.android", roomParams(), callback);
    }

    /** The user's coins, the round price, the answer state and the running round's word. */
    public static void initGame(ResponseCallback<InitBean> callback) {
        get("init.android", roomParams(), callback);
    }

    /** The questions viewers have submitted (the anchor's list). */
    public static void getQuestionList(ResponseCallback<ListBean> callback) {
        get("questionList.android", roomParams(), callback);
    }

    /** The anchor performs this question: the round starts. */
    public static void chooseQuestion(long qid, ResponseCallback<String> callback) {
        TreeMap<String, String> params = roomParams();
        params.put("qid", String.valueOf(qid));
        post("chooseQuestion.android", params, callback);
    }

    /** Four words a viewer may submit ({@link ListBean}). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void fetchQuestions(ResponseCallback callback) {
        get("words.android", roomParams(), new Forward<ListBean>(callback) {
        });
    }

    /** Four other words, for a fee ({@link ListBean} with the new balance). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void changeQuestions(ResponseCallback callback) {
        post("changeWords.android", roomParams(), new Forward<ListBean>(callback) {
        });
    }

    /** Submits one of the words as a question ({@link CoinBean}: the price and the new balance). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void submitQuestion(long wordId, ResponseCallback callback) {
        TreeMap<String, String> params = roomParams();
        params.put("wordId", String.valueOf(wordId));
        post("submitQuestion.android", params, new Forward<CoinBean>(callback) {
        });
    }

    /** The questions this user submitted ({@link ListBean}). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void loadMyQuestions(ResponseCallback callback) {
        get("myQuestions.android", roomParams(), new Forward<ListBean>(callback) {
        });
    }

    /** Pays to join the round of this question ({@link CoinBean}). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void purchaseAnswer(long qid, ResponseCallback callback) {
        TreeMap<String, String> params = roomParams();
        params.put("qid", String.valueOf(qid));
        post("join.android", params, new Forward<CoinBean>(callback) {
        });
    }

    /** A guess at the round's word ({@link AnswerBean}). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void submitAnswer(long qid, String answer, ResponseCallback callback) {
        TreeMap<String, String> params = roomParams();
        params.put("qid", String.valueOf(qid));
        params.put("answer", answer);
        post("answer.android", params, new Forward<AnswerBean>(callback) {
        });
    }

    /**
     * Hands a typed answer on to an untyped callback. Subclassed anonymously at each use, so the
     * response type can be read from the subclass.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private abstract static class Forward<T> extends ResponseCallback<T> {

        private final ResponseCallback target;

        Forward(ResponseCallback target) {
            this.target = target;
        }

        @Override
        public void onStart() {
            target.onStart();
        }

        @Override
        public void onSuccess(@NonNull T data) throws Exception {
            target.onSuccess(data);
        }

        @Override
        public void onError(int code, @NonNull String msg) throws Exception {
            target.onError(code, msg);
        }

        @Override
        public void onErrorOrFail() {
            target.onErrorOrFail();
        }

        @Override
        public void onFail(@NonNull Throwable t) {
            target.onFail(t);
        }

        @Override
        public void onCancel() {
            target.onCancel();
        }

        @Override
        public void onFinish() {
            target.onFinish();
        }
    }
}

package com.sohu.qianfansdk.cashout;

import androidx.annotation.NonNull;

import com.sohu.qianfansdk.cashout.bean.AnswerResultBean;
import com.sohu.qianfansdk.cashout.bean.ExamInitBean;
import com.sohu.qianfansdk.cashout.bean.ExamTreasureBean;
import com.sohu.qianfansdk.cashout.bean.GroupInfo;

import app.net.Response;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The quiz's calls to the app server: the game's state when the player enters, answers, the
 * player's result of a round, the team's answers and the treasure prize. Each reply reaches the
 * callback parsed as the bean the call names.
 */
public final class ExamApi {

    private static final String PATH = QianfanApi.URL_BASE + "activity/exam/v1/";

    private ExamApi() {
    }

    /** The game running in the room and the player's place in it. */
    public static void init(String roomId, ResponseCallback<ExamInitBean> callback) {
        QianfanApi.request(false, PATH + "init.android", QianfanApi.params("roomId", roomId)).enqueue(callback);
    }

    public static void submitAnswer(String examId, String option, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "answer.android", QianfanApi.params("examId", examId, "option", option))
                .enqueue(callback);
    }

    /** Sends again an answer whose first sending failed. */
    public static void postRetryAnswer(String examId, String option, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "answer.android",
                QianfanApi.params("examId", examId, "option", option, "retry", 1)).enqueue(callback);
    }

    /** The player's result of the given round, as an {@link AnswerResultBean}. */
    public static void getAnswerResult(String examId, String round, ResponseCallback<?> callback) {
        QianfanApi.request(false, PATH + "result.android", QianfanApi.params("examId", examId, "round", round))
                .enqueue(new Forward<AnswerResultBean>(callback) {
                });
    }

    /** The player's team and how each member answered, as a {@link GroupInfo}. */
    public static void getGroupStatus(String examId, ResponseCallback<?> callback) {
        QianfanApi.request(false, PATH + "groupStatus.android", QianfanApi.params("examId", examId))
                .enqueue(new Forward<GroupInfo>(callback) {
                });
    }

    public static void getTreasureAward(String date, int wave, ResponseCallback<ExamTreasureBean> callback) {
        QianfanApi.request(false, PATH + "treasureAward.android", QianfanApi.params("date", date, "wave", wave))
                .enqueue(callback);
    }

    /** Tells the server the player's state in the game (3: out of the game). */
    public static void reportStatus(String examId, int status, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "status.android", QianfanApi.params("examId", examId, "status", status))
                .enqueue(callback);
    }

    /**
     * Hands each step to a callback declared without a type (whose own type would not tell the
     * parser what to make); a subclass naming the bean gives the parser its type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    abstract static class Forward<T> extends ResponseCallback<T> {
        private final ResponseCallback target;

        Forward(ResponseCallback<?> target) {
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
        public void onResponse(@NonNull Response<T> response) throws Exception {
            target.onResponse(response);
        }

        @Override
        public void onError(int code, @NonNull String msg) throws Exception {
            target.onError(code, msg);
        }

        @Override
        public void onFail(@NonNull Throwable t) {
            target.onFail(t);
        }

        @Override
        public void onErrorOrFail() {
            target.onErrorOrFail();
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

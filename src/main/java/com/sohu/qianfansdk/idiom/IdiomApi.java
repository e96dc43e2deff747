package com.sohu.qianfansdk.idiom;

import com.sohu.qianfansdk.idiom.bean.IdiomInitBean;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The idiom game's calls to the app server: the game's state when the player enters, and the
 * player's answer to a question.
 */
public final class IdiomApi {

    private static final String PATH = QianfanApi.URL_BASE + "activity/idiom/v1/";

    private IdiomApi() {
    }

    public static void init(String roomId, ResponseCallback<IdiomInitBean> callback) {
        QianfanApi.request(false, PATH + "init.android", QianfanApi.params("roomId", roomId)).enqueue(callback);
    }

    public static void submitAnswer(String questionId, String answer, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "answer.android", QianfanApi.params("questionId", questionId, "answer", answer))
                .enqueue(callback);
    }

    /** Sends again an answer whose first sending failed. */
    public static void retrySubmitAnswer(String questionId, String answer, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "answer.android",
                QianfanApi.params("questionId", questionId, "answer", answer, "retry", 1)).enqueue(callback);
    }
}

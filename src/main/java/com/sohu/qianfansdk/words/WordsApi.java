package com.sohu.qianfansdk.words;

import com.sohu.qianfansdk.words.bean.BaseInfoBean;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The words game's calls to the app server: the game's state when the player enters, and the
 * player's answer to a question.
 */
public final class WordsApi {

    private static final String PATH = QianfanApi.URL_BASE + "activity/words/v1/";

    private WordsApi() {
    }

    public static void init(String roomId, ResponseCallback<BaseInfoBean> callback) {
        QianfanApi.request(false, PATH + "init.android", QianfanApi.params("roomId", roomId)).enqueue(callback);
    }

    public static void submitAnswer(String questionId, String key, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "answer.android", QianfanApi.params("questionId", questionId, "key", key))
                .enqueue(callback);
    }
}

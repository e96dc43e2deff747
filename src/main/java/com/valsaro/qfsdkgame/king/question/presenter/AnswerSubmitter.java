/*
 * Builds the answer request from the provider's question id, position, resubmit flag and optional
 * extra, then posts it through KingApi. Success, an empty response and failure all report a model
 * back to the provider through onAnswerResult.
 */
package com.valsaro.qfsdkgame.king.question.presenter;

import com.sohu.daylily.http.HttpRequest;
import com.valsaro.qfsdkgame.king.question.contract.AnswerContract;
import com.valsaro.qfsdkgame.king.question.model.AnswerResultModel;

import java.util.TreeMap;

/**
 * Sends the player's answer (the option, 0-based) to the question the provider names, and hands
 * the result back; a failed answer counts as wrong.
 */
public class AnswerSubmitter {

    private final AnswerContract.PlayerInfoProvider provider;
    private final KingApi api = new KingApi();

    public AnswerSubmitter(AnswerContract.PlayerInfoProvider provider) {
        this.provider = provider;
    }

    public void submitAnswer(int index) {
        // The empty anchor uid makes this request carry anchorUid "" rather than the room's
        // anchor.
        TreeMap<String, String> params = api.params("");
        params.put("questionId", provider.getQuestionId());
        params.put("position", provider.getGamePosition());
        // The index is 0-based and the server takes 1-based options, e.g. the third option, index
        // 2, is sent as "3".
        params.put("answer", String.valueOf(index + 1));
        params.put("resubmit", provider.isResubmit() ? "1" : "0");
        if (provider.getExtraParam() != null) {
            params.put("extra", provider.getExtraParam());
        }
        api.send(HttpRequest.POST, "answer.android", params, AnswerResultModel.class,
                new KingApi.Callback<AnswerResultModel>() {
                    @Override
                    public void onSuccess(AnswerResultModel data) {
                        // An empty 200 response gets a fresh model, whose correct of 0 reads as a
                        // wrong answer with no points.
                        provider.onAnswerResult(data != null ? data : new AnswerResultModel());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        // The failure's status and text are dropped; the provider only sees an
                        // all-zero result, the same as a wrong answer.
                        provider.onAnswerResult(new AnswerResultModel());
                    }
                });
    }
}

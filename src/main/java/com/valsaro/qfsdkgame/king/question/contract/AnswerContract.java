package com.valsaro.qfsdkgame.king.question.contract;

import com.valsaro.qfsdkgame.king.question.model.AnswerResultModel;

/**
 * What an answer is sent with, and where its result goes.
 */
public interface AnswerContract {

    interface PlayerInfoProvider {
        boolean isResubmit();

        String getExtraParam();

        String getGamePosition();

        String getQuestionId();

        void onAnswerResult(AnswerResultModel result);
    }
}

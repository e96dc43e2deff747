package com.sohu.qianfansdk.words.ui.entry;

import com.sohu.qianfansdk.words.bean.QuestionInfoBean;
import com.sohu.qianfansdk.words.bean.ResultInfoBean;

/**
 * The words game's round logic between the room's broadcasts and the question panel.
 */
public interface WordsPresenter {

    void onQuestion(QuestionInfoBean question);

    void onResult(ResultInfoBean result);

    void submitAnswer(String questionId, String key);

    void release();
}

package com.sohu.qianfansdk.words.ui.entry;

import com.sohu.qianfansdk.words.bean.QuestionInfoBean;
import com.sohu.qianfansdk.words.bean.ResultInfoBean;

/**
 * The words game's question panel as its presenter drives it.
 */
public interface WordsMainView {

    void onStop();

    void onDestroyView();

    /** Shows a question whose options stay open for optionTimeLeft ms. */
    void showQuestion(QuestionInfoBean questionInfoBean, long optionTimeLeft);

    void showResult(ResultInfoBean resultInfoBean);

    /**
     * The player's outcome of the round: 1 right, 3 wrong, 4 no answer (or the answer was lost),
     * 0 watching.
     */
    void animateVisibility(int stage);

    void setReviveCount(int reviveCount);

    /** Whether the options may be tapped (0) or only looked at. */
    void updateOptions(int type);

    void cancelTimer();

    boolean isQuestionActive();

    void postTask(Runnable runnable, long delayMillis);

    void removeTask(Runnable runnable);

    boolean shouldPlaySound();

    /** A string resource id or a String. */
    void showToast(Object model);

    void updateOptionTimer(long timeLeft);
}

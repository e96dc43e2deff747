/*
 * Turns the room's question and answer broadcasts into calls on the panel, keeping the player's
 * last submitted answer so the round's outcome can be judged. onQuestion clears that answer and
 * opens the options, submitAnswer records the key and sends it, and onResult compares the answer
 * with the right one to pick the stage the panel animates. The presenter registers itself with
 * SdkManager when built, and release unregisters it.
 */
package com.sohu.qianfansdk.words.ui.entry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfansdk.words.SdkManager;
import com.sohu.qianfansdk.words.WordsApi;
import com.sohu.qianfansdk.words.bean.QuestionInfoBean;
import com.sohu.qianfansdk.words.bean.ResultInfoBean;

import app.net.ResponseCallback;

/**
 * Runs a words round on the question panel: a question opens the options until the round's end,
 * a tapped option is sent as the answer, and the answer broadcast tells the player's outcome
 * (right, wrong, no answer — or watching) and the revive cards left.
 */
public class WordsPresenterImpl implements WordsPresenter {

    /** Options stay open this long when a question gives no end time. */
    static final long DEFAULT_OPTION_TIME = 10000;

    private final WordsMainView view;
    /**
     * The question id and key of the last submission; cleared on each new question, so a result
     * can only fall back to an answer given for its own question.
     */
    private String answeredQuestionId;
    private String answeredKey;
    /**
     * Set when the submission for the current question failed, so the result counts it as no
     * answer even though a key was picked.
     */
    private boolean answerFailed;

    public WordsPresenterImpl(WordsMainView view) {
        this.view = view;
        SdkManager.getInstance().setWordsPresenter(this);
    }

    @Override
    public void onQuestion(QuestionInfoBean question) {
        SdkManager.WordsManager words = SdkManager.getInstance().getWordsManager();
        words.setQuestion(question.questionId);
        answeredQuestionId = null;
        answeredKey = null;
        answerFailed = false;
        // Example: roundEndTime 1,000,012,000 and ts 1,000,004,000 give 8000 ms; a missing time,
        // or an end before ts, falls back to 10000 ms.
        long timeLeft = question.roundEndTime > 0 && question.ts > 0
                ? question.roundEndTime - question.ts : DEFAULT_OPTION_TIME;
        if (timeLeft <= 0) {
            timeLeft = DEFAULT_OPTION_TIME;
        }
        view.showQuestion(question, timeLeft);
        view.updateOptions(words.getType());
    }

    @Override
    public void onResult(ResultInfoBean result) {
        SdkManager.WordsManager words = SdkManager.getInstance().getWordsManager();
        view.setReviveCount(result.reliveLeft > 0 ? result.reliveLeft : result.reliveCount);
        view.showResult(result);
        // When the broadcast carries no user answer, the locally recorded key is used, but only if
        // it was submitted for this same question.
        String answer = TextUtils.isEmpty(result.userAnswer) && TextUtils.equals(result.questionId, answeredQuestionId)
                ? answeredKey : result.userAnswer;
        int stage;
        // Any type other than 0 means the player only watches, so the stage is 0 whatever the
        // answer.
        if (words.getType() != 0) {
            stage = 0;
        } else if (TextUtils.isEmpty(answer) || answerFailed) {
            stage = 4;
        } else if (TextUtils.equals(answer, result.rightAnswer)) {
            stage = 1;
        } else {
            stage = 3;
        }
        // Wrong and no answer both cost the round; the manager is told whether a revive card is
        // still left.
        if (stage == 3 || stage == 4) {
            words.onAnsweredWrong(result.reliveLeft > 0);
        }
        view.animateVisibility(stage);
    }

    @Override
    public void submitAnswer(final String questionId, final String key) {
        // Empty input returns before anything is recorded or the answer is locked.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(key)) {
            return;
        }
        answeredQuestionId = questionId;
        answeredKey = key;
        SdkManager.getInstance().getGameState().lockAnswer();
        WordsApi.submitAnswer(questionId, key, new ResponseCallback<String>() {
            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // A late failure for an older question must not mark the current one, since
                // onQuestion clears answeredQuestionId and a new submission replaces it.
                if (TextUtils.equals(questionId, answeredQuestionId)) {
                    answerFailed = true;
                }
                view.showToast(msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                if (TextUtils.equals(questionId, answeredQuestionId)) {
                    answerFailed = true;
                }
            }
        });
    }

    @Override
    public void release() {
        view.cancelTimer();
        SdkManager.getInstance().setWordsPresenter(null);
    }
}

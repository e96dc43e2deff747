package com.sohu.qfgame.playguess.adapter;

import com.sohu.qfgame.playguess.bean.QuestionBean;

import java.util.List;

/**
 * The questions viewers submitted, for the anchor to pick one to perform; each names its viewer.
 */
public class ChooseQuestionAdapter extends QuestionGridAdapter {

    public ChooseQuestionAdapter(List<QuestionBean> questions) {
        super(questions, true);
    }

    @Override
    protected CharSequence label(QuestionBean question) {
        return question.userName == null ? question.name : question.name + "\n" + question.userName;
    }

    /** The picked question, or null when none is picked. */
    public QuestionBean getSelectedQuestion() {
        return selected();
    }
}

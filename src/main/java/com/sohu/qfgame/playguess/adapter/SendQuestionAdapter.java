package com.sohu.qfgame.playguess.adapter;

import com.sohu.qfgame.playguess.bean.QuestionBean;

import java.util.List;

/**
 * The words a viewer may submit as a question: one is picked, free ones marked as such, the
 * others with their price.
 */
public class SendQuestionAdapter extends QuestionGridAdapter {

    public SendQuestionAdapter(List<QuestionBean> questions) {
        super(questions, true);
    }

    @Override
    protected CharSequence label(QuestionBean question) {
        return question.isFree == 1 ? question.name + "\n免费" : question.name + "\n" + question.price + "帆币";
    }

    /** The id of the picked word, or -1 when none is picked. */
    public long getSelectedId() {
        QuestionBean question = selected();
        return question == null ? -1 : question.id;
    }
}

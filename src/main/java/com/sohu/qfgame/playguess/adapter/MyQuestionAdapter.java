package com.sohu.qfgame.playguess.adapter;

import com.sohu.qfgame.playguess.bean.QuestionBean;

import java.util.List;

/**
 * The questions this user submitted (shown only, nothing to pick).
 */
public class MyQuestionAdapter extends QuestionGridAdapter {

    public MyQuestionAdapter(List<QuestionBean> questions) {
        super(questions, false);
    }

    @Override
    protected CharSequence label(QuestionBean question) {
        return question.name;
    }
}

package com.sohu.qianfan.homepage.video;

/**
 * The publish screen's answer to a tab that asks for the question manager.
 */
public interface QuestionSelectListener {

    /**
     * Opens the manager on the list of the given question type (0 questions, 1 challenges).
     */
    void openQuestionManager(int questionType);
}

package com.sohu.qianliyanlib.model;

/**
 * The server's answer with a page of challenges.
 */
public class QuestionListData {

    private int status;
    private QuestionData message;

    public int getStatus() {
        return status;
    }

    /** The page (never null: an empty page when the answer had none). */
    public QuestionData getMessage() {
        if (message == null) {
            message = new QuestionData();
        }
        return message;
    }
}

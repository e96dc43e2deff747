package com.sohu.qianliyanlib.model;

import java.util.List;

/**
 * A page of challenges and how many pages there are.
 */
public class QuestionData {

    private int totalPage;
    private List<QuestionContent> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<QuestionContent> getList() {
        return list;
    }
}

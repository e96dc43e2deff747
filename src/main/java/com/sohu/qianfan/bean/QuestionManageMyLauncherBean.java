package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the questions and challenges the user has launched.
 */
public class QuestionManageMyLauncherBean {

    private int totalPage;
    private List<QuestionListBean> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<QuestionListBean> getList() {
        return list;
    }

    /**
     * One launched question: type 1 a question, 2 a challenge; status below 0 when reported,
     * closed or pending. Times are epoch milliseconds.
     */
    public static class QuestionListBean {
        private String id;
        private int type;
        private int status;
        private String avatar;
        private String content;
        private long coin;
        private int answerNum;
        private long createTime;
        private long dueTime;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public long getCoin() {
            return coin;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getDueTime() {
            return dueTime;
        }
    }
}

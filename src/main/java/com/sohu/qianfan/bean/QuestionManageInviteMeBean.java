/*
 * Holds one page of invitations, each a QuestionListBean with the asker, the question text, the
 * offered coins, the answer count and its times, plus the total page count for paging. Unlike
 * QuestionDetailBean, nothing here is Parcelable and no field has a setter.
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the questions and challenges the user was invited to answer.
 */
public class QuestionManageInviteMeBean {

    /**
     * Counts pages of the whole list, not the entries of this page.
     */
    private int totalPage;
    private List<QuestionListBean> questionList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * One invitation: who asked (avatar, nick name, level), the question, its offer and times in
     * epoch milliseconds.
     */
    public static class QuestionListBean {
        private String id;
        private int type;
        private int status;
        private String avatar;
        private String nickName;
        private int level;
        private String content;
        /**
         * A long here, where QuestionDetailBean's question holds coin as an int.
         */
        private long coin;
        private int answerNum;
        private long createTime;
        /**
         * Both times are longs, as epoch milliseconds do not fit in an int.
         */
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

        public String getNickName() {
            return nickName;
        }

        public int getLevel() {
            return level;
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

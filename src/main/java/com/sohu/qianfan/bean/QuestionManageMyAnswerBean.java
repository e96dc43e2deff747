package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the user's answer videos, each with the question it answers.
 */
public class QuestionManageMyAnswerBean {

    private int totalPage;
    private List<AnswerBeanListBean> answerBeanList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<AnswerBeanListBean> getAnswerBeanList() {
        return answerBeanList;
    }

    /**
     * One answer video: the asker (avatar, nick name) and question, questionType 1 a question or
     * 2 a challenge, and whether it was picked as the best answer.
     */
    public static class AnswerBeanListBean {
        private String uid;
        private String vid;
        private String cover;
        private long time;
        private String questionId;
        private int questionType;
        private String avatar;
        private String nickName;
        private String content;
        private long createTime;
        private boolean best;

        public String getUid() {
            return uid;
        }

        public String getVid() {
            return vid;
        }

        public String getCover() {
            return cover;
        }

        public long getTime() {
            return time;
        }

        public String getQuestionId() {
            return questionId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isBest() {
            return best;
        }
    }
}

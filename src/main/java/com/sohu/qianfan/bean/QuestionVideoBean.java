package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One question (type 1) or challenge (type 2) in the video tab's question list, with its asker,
 * reward, deadline and the first answers (as short videos).
 */
public class QuestionVideoBean {

    private String id;
    /**
     * 1 question, 2 challenge.
     */
    private int type;
    private String vid;
    private String avatar;
    private String nickName;
    private int level;
    private String content;
    private long coin;
    private long answerNum;
    private long createTime;
    private long dueTime;
    private List<HomeVideoBean> answerBeanList;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getVid() {
        return vid;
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

    public long getAnswerNum() {
        return answerNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDueTime() {
        return dueTime;
    }

    public List<HomeVideoBean> getAnswerBeanList() {
        return answerBeanList;
    }
}

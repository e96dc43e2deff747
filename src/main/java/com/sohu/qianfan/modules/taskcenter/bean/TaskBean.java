/*
 * Holds one task-center task as plain fields with getters and setters; no method checks status,
 * jump or the counts, so any int the setters receive is kept.
 */
package com.sohu.qianfan.modules.taskcenter.bean;

/**
 * 任务中心的一项任务：status 0 未完成、1 可领取、2 已领取；jump 为去完成时的跳转方式
 */
public class TaskBean {
    /**
     * The id is a long, unlike the other numeric fields, so it must not be narrowed to int when
     * passed on.
     */
    private long id;
    private int type;
    private String title;
    private String icon;
    private String giftRemark;
    private int status;
    private int jump;
    /**
     * forward and forwardAttach are stored apart from jump; this class does not relate them.
     */
    private int forward;
    private String forwardAttach;
    /**
     * Neither count is bounded: finishNum may exceed taskNum or be negative if the setters are
     * given such values.
     */
    private int taskNum;
    private int finishNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGiftRemark() {
        return giftRemark;
    }

    public void setGiftRemark(String giftRemark) {
        this.giftRemark = giftRemark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public String getForwardAttach() {
        return forwardAttach;
    }

    public void setForwardAttach(String forwardAttach) {
        this.forwardAttach = forwardAttach;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }
}

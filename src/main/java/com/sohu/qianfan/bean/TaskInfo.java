package com.sohu.qianfan.bean;

import java.util.List;

public class TaskInfo {


    /**
     * id : 263
     * title : 每日登陆
     * icon : bd00c562843811e7b9ccd4ae52cd43c9.png
     * status : 1
     * text : 已完成
     * taskid : 2
     * coin : 100
     */

    public int id;
    public String title;
    public String icon;
    public int status;
    public String text;
    public int taskid;
    public int coin;
    /**
     * The reward the daily task list shows under the title.
     */
    public String giftTitle;
    /**
     * Daily task state: 1 done and claimable, 2 not done yet, 3 claimed.
     */
    public int ifFinish;
    /**
     * What an unfinished daily task does when tapped: 1 shows forwardAttach as a hint, 2 opens it as
     * a link.
     */
    public int forward;
    public String forwardAttach;

    /**
     * icon starts as "" rather than null. It becomes null only if null is assigned later.
     */
    public TaskInfo() {
        icon = "";
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public int getIfFinish() {
        return ifFinish;
    }

    public void setIfFinish(int ifFinish) {
        this.ifFinish = ifFinish;
    }

    public int getForward() {
        return forward;
    }

    public String getForwardAttach() {
        return forwardAttach;
    }

    /**
     * Any of the lists may be null when unset; tasks is the daily task list.
     */
    public static class TaskModel {
        public List<TaskInfo> tasks;
        public List<TaskInfo> finish;
        public List<TaskInfo> end;
        public List<TaskInfo> unFinish;

    }
}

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
     * icon starts as "" rather than null. It becomes null only if null is assigned later.
     */
    public TaskInfo() {
        icon = "";
    }

    /**
     * Any of the three lists may be null when unset.
     */
    public static class TaskModel {
        public List<TaskInfo> finish;
        public List<TaskInfo> end;
        public List<TaskInfo> unFinish;

    }
}

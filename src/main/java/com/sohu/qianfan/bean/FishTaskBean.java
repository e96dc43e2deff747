package com.sohu.qianfan.bean;

/**
 * One task of the fishing task list: its task id for the view, its status, its title, and the id\nthe reward is claimed with.
 */
public class FishTaskBean {

    private int id;
    private int taskid;
    private int status;
    private String title;

    public int getId() {
        return id;
    }

    public int getTaskid() {
        return taskid;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}

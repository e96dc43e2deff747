/*
 * Holds two TaskBean lists, daily and junior; either stays null until set.
 */
package com.sohu.qianfan.modules.taskcenter.bean;

import java.util.List;

public class TaskListBean {

    private List<TaskBean> daily;
    private List<TaskBean> junior;

    public List<TaskBean> getDaily() {
        return daily;
    }

    public List<TaskBean> getJunior() {
        return junior;
    }

    public void setDaily(List<TaskBean> daily) {
        this.daily = daily;
    }

    public void setJunior(List<TaskBean> junior) {
        this.junior = junior;
    }
}

package com.sohu.qianfan.bean;

/**
 * One row of the "my authentications" list: the kind's name and its status (-2 not yet applied).
 */
public class MyAuthenticationBean {

    private String name;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Public-field holder for one reward entry; icon starts empty, not null.
 */
package com.sohu.qianfan.bean;

public class HomeRewardBean {

    public long id;
    public String icon = "";
    public String title;
    public String tip;
}

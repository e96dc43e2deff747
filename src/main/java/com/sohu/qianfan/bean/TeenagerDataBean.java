/*
 * Holds a cover, a vid and a title as public strings.
 */
package com.sohu.qianfan.bean;

public class TeenagerDataBean {

    public String cover;
    public String vid;
    public String title;
}

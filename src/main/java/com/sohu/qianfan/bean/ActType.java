/*
 * Plain data holder for an activity flag and a label image.
 */
package com.sohu.qianfan.bean;

public class ActType {

    public int eleven;  // 1,表示属于双十一活动
    public String labelImg;

}

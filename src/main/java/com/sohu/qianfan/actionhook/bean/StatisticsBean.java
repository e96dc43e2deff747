/*
 * Only event is serialized; actionTime and _id are transient, so serialization skips them.
 */
package com.sohu.qianfan.actionhook.bean;

public class StatisticsBean {

    public String event;
    public transient long actionTime;
    public transient int _id;
}

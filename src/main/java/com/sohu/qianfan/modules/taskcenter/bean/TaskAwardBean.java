/*
 * Pairs a gold amount with a position through public fields.
 */
package com.sohu.qianfan.modules.taskcenter.bean;

public class TaskAwardBean {
    public int gold;
    public int position;
}

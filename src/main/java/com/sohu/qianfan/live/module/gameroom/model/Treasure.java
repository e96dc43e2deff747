/*
 * Result of opening a treasure box; -1 marks times and userBoxId as not filled in.
 */
package com.sohu.qianfan.live.module.gameroom.model;

public class Treasure {

    public int times = -1; // 开宝箱次数

    public int userBoxId = -1;

    public int succ;

    public String message; // 成功提示


}

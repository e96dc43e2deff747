/*
 * Holds one punishment: record id, rescue cost in coins, rescue time in minutes and title.
 */
package com.sohu.qianfan.live.module.gameroom.model;

public class Punish {

    public long punishRecordId; // 惩罚记录id

    public int rescueCoin;     // 被救惩罚需要的乐币

    public int rescueTime;  // 被救惩罚需要的时间  分钟

    public String title;

}

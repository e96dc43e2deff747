/*
 * Public-field holder bundling a Player, an average IQ, two timestamps and an AchieveInfo; both
 * nested objects start non-null.
 */
package com.sohu.qianfan.modules.variety.achieve.bean;

public class PlayerAchieveBean {
    public long lastStatTime;    // 统计截止时间
    public long ts;    // 服务器的当前时间
    public Player user = new Player();         //用户详情
    public int avgIQ;         //平均IQ
    public AchieveInfo achieve = new AchieveInfo(); // 战绩信息
}

/*
 * Plain holder for one ranked user's avatar, level, nickname, id and coinSum.
 */
package com.sohu.qianfan.live.ui.infocards.bean;

public class RankTopBean {
    public String coinSum;
    public String img;//头像
    public String level;//	等级
    public String nickName;//昵称
    public String user;//用户id
}

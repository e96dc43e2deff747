/*
 * One group's number, name, invite code, current size and member list for the status view.
 */
package com.sohu.qianfansdk.cashout.bean;

import java.util.List;

public class GroupInfo {
    // 分组编号 1.2.3.4
    public int groupId;
    // 分组名称
    public String name;
    // 邀请码
    public String inviteCode;
    // 当前组人数
    public int num;

    public List<GroupPlayerInfo> players;
}

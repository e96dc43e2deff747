package com.sohu.qianfan.im2.view.bean;

/**
 * 判断是否可发消息
 */
public class MsgCheckBean {
    public int status;//类型
    public int categoryId;// 粉丝分类id
    /**
     * A single-space default is non-empty to TextUtils.isEmpty, so it is still stored.
     */
    public String nickname = " ";// 昵称
    public String maskName;// 备注昵称
    public String avatar;// 头像
    public String friendId;// 对方id
    public int level;   // 用户等级
    public int isAnchor;// 是否是主播
    public String roomId;// 主播房间号
}

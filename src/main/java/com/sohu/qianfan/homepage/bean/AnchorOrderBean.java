/*
 * Data holder for a booked program on the followed-anchors list, adding a program id and a jump
 * type to the fields it inherits from AnchorNewBean.
 */
package com.sohu.qianfan.homepage.bean;

/**
 * 值得关注的主播：已预约的节目（分享的链接和标题在 AnchorNewBean 上）
 */
public class AnchorOrderBean extends AnchorNewBean {

    // 节目 id
    private String hdId;
    // 2 进直播间，其他打开节目单
    private int jumpType;

    public String getHdId() {
        return hdId;
    }

    public void setHdId(String hdId) {
        this.hdId = hdId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}

/*
 * Groups the anchor, anchor room, user, extra room info and link-show parts of one show message.
 * Only linkShow has a setter here; the other four parts have only getters in this class.
 */
package com.sohu.qianfan.bean;

public class ShowMessageBean {
    private AnchorBean anchor;
    private AnchorRoomBean anchorRoom;
    private UserRoomBean user;
    private RoomExtraInfo other;
    private LinkShowBean linkShow;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public AnchorRoomBean getAnchorRoom() {
        return anchorRoom;
    }

    public LinkShowBean getLinkShow() {
        return linkShow;
    }

    public RoomExtraInfo getOther() {
        return other;
    }

    public UserRoomBean getUser() {
        return user;
    }

    public void setLinkShow(LinkShowBean linkShow) {
        this.linkShow = linkShow;
    }

    /**
     * Uses each part's own toString, and a missing part prints as "null".
     */
    @Override
    public String toString() {
        return "ShowMessageBean{" +
                "anchor=" + anchor +
                ", anchorRoom=" + anchorRoom +
                ", user=" + user +
                ", other=" + other +
                ", linkShow=" + linkShow +
                '}';
    }
}

/*
 * Holds an admin list and a separate adCount; nothing here keeps adCount equal to the list's size.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RoomAdminMessage {

    private int adCount;
    private List<RoomGuardsBean> admins;

    public int getAdCount() {
        return adCount;
    }

    public List<RoomGuardsBean> getAdmins() {
        return admins;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdmins(List<RoomGuardsBean> admins) {
        this.admins = admins;
    }

    @Override
    public String toString() {
        // Prints admins first through the list's own toString, then adCount; a null list prints as
        // null.
        return "RoomAdminMessage{" +
                "admins=" + admins +
                ", adCount=" + adCount +
                '}';
    }

}

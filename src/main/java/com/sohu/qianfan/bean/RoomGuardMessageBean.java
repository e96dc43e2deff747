/*
 * Wraps a list of RoomGuardsBean entries.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RoomGuardMessageBean {
    private List<RoomGuardsBean> roomGuards;

    @Override
    public String toString() {
        return "RoomGuardMessageBean{" +
                "roomGuards=" + roomGuards +
                '}';
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this bean.
     */
    public List<RoomGuardsBean> getRoomGuards() {
        return roomGuards;
    }

    public void setRoomGuards(List<RoomGuardsBean> roomGuards) {
        this.roomGuards = roomGuards;
    }

}

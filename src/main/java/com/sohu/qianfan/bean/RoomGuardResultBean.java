/*
 * Holds a status code and a list of room guard entries. toString prints both, and a null list
 * shows as "null".
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * 房间守护列表的javabean
 */
public class RoomGuardResultBean {
    private int status;

    private List<RoomGuardsBean> message;

    @Override
    public String toString() {
        return "RoomGuardResultBean{" +
                "status=" + status +
                ", message=" + message +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RoomGuardsBean> getMessage() {
        return message;
    }

    public void setMessage(List<RoomGuardsBean> message) {
        this.message = message;
    }
}

/*
 * Serializable room snapshot passed in the room activity's intent, holding the device with its two
 * streams and a cd that defaults to 30, the current player and the doll. WwjPlayerModel pairs a
 * status with a player, and the room activity acts on it only when status is 1 and a player is
 * present.
 */
package com.sohu.qfgame.wawajiclient.entity;

import java.io.Serializable;

public class WwjRoomInfo implements Serializable{
    public WwjDevice device;
    public WwjPlayer user;
    public WwjDoll doll;
    public static class WwjDevice implements Serializable{
        public int cd=30;
        public String frontStream="",sideStream="";
        public String deviceId;
    }
    public static class WwjPlayer implements Serializable{
        public String uid;
        public String nickname;
        public String avatar;
        public long coin;
        public int role;
        public int ticket;
        public int cd;
        public String token;
        public int first;
    }
    public static class WwjPlayerModel implements Serializable{
        public int status;
        /**
         * 玩家数据
         */
        public WwjPlayer player;
    }
}

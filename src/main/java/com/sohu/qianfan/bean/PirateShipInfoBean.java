/*
 * Plain data holder for one pirate ship red packet entry: a user's identity, avatar, room, wealth
 * and grab time, plus a nested Feat with daily and weekly grab counts and a rank, and a list of
 * nested Packet entries. Yes/no flags such as isFocus, isSelf and Packet.isCanGrap are kept as
 * ints, not booleans, so callers compare them against 1 and 0. Every accessor reads or writes its
 * field directly with no checks, and the getters return the stored references as they are.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class PirateShipInfoBean {

    private int isFocus;//是否关注（1=是，0=否）

    private String avatar;//头像

    private String roomId;

    private int isSelf;//是否大红包房间（0=否，1=是）

    /**
     * Kept as a float, unlike the int counters elsewhere in this class.
     */
    private float wealth;

    private String userId;

    private String username;

    private int unid;//uid

    private String grapTime;//抢红包时间

    /**
     * Null until set; getFeat returns it as is, so callers must check it before reading its
     * counts.
     */
    private Feat feat;

    /**
     * The same Packet type is also the element type held by PirateCoinInfoBean; this list is null
     * until set.
     */
    private List<Packet> packets;

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public float getWealth() {
        return wealth;
    }

    public void setWealth(float wealth) {
        this.wealth = wealth;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUnid() {
        return unid;
    }

    public void setUnid(int unid) {
        this.unid = unid;
    }

    public String getGrapTime() {
        return grapTime;
    }

    public void setGrapTime(String grapTime) {
        this.grapTime = grapTime;
    }

    public Feat getFeat() {
        return feat;
    }

    public void setFeat(Feat feat) {
        this.feat = feat;
    }

    public List<Packet> getPackets() {
        return packets;
    }

    public void setPackets(List<Packet> packets) {
        this.packets = packets;
    }


    /**
     * Grab statistics for the user; all three values are plain ints that stay 0 until set.
     */
    public static class Feat {
        /**
         * dayGrap : 0
         * weekGrap : 0
         * weekRank : 0
         */

        private int dayGrap;
        private int weekGrap;
        private int weekRank;

        public int getDayGrap() {
            return dayGrap;
        }

        public void setDayGrap(int dayGrap) {
            this.dayGrap = dayGrap;
        }

        public int getWeekGrap() {
            return weekGrap;
        }

        public void setWeekGrap(int weekGrap) {
            this.weekGrap = weekGrap;
        }

        public int getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(int weekRank) {
            this.weekRank = weekRank;
        }
    }

    /**
     * Shared with PirateCoinInfoBean as its list element type, so changing these fields changes
     * what both beans carry.
     */
    public static class Packet {
        /**
         * packetId : 1
         * type : 1
         * isCanGrap : 1
         */

        private String packetId;
        private int type;//1boss  2幸运红包  3普通红包  4普通（上）  5普通（下）
        private int isCanGrap;//是否能抢(1=是，0=否)

        public String getPacketId() {
            return packetId;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsCanGrap() {
            return isCanGrap;
        }

        public void setIsCanGrap(int isCanGrap) {
            this.isCanGrap = isCanGrap;
        }
    }
}

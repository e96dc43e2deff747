/*
 * Holds one gift entry with its sender's avatar, name and level, and orders entries by gift count.
 */
package com.sohu.qianfan.bean;

public class SpaceGift implements Comparable {
    public int giftId;
    public int giftNum;
    public String giftName;
    public String img;
    public String uid;
    public String avatar;
    public String nickName;
    public int level;
    public int giftCoin;

    /**
     * Ascending by giftNum: 3 against 10 gives -1, and equal counts give 0 whatever the other
     * fields hold.
     */
    @Override
    public int compareTo(Object that) {
        SpaceGift other = (SpaceGift) that;
        if (this.giftNum < other.giftNum) {
            return -1;
        } else if (this.giftNum == other.giftNum) {
            return 0;
        } else {
            return 1;
        }
    }
}

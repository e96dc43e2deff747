/*
 * Holds one gift as public fields. ShooterGiftAdapter reads the picture, name, count, type, attach
 * text and ifFirst, and @Keep stops shrinking from removing or renaming the members.
 */
package com.sohu.qianfan.live.module.shoot.data;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class FootballGiftBean implements Serializable {
    public int giftId;
    public String giftName;
    public String giftPic;
    public int giftType;
    public String giftAttach;
    public int giftNum;
    public int giftRank;
    public int giftOrder;
    public int giftKick;
    public int ifFirst;
}

/*
 * Describes one player as SelectPlayerAdapter shows it: name, avatar URL, coin cost and the last
 * flag, along with energy and a list of FootballGiftBean gifts.
 */
package com.sohu.qianfan.live.module.shoot.data;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ShooterBean {
    public int footballerId;
    public String footballerName;
    public String footballerAvatar;
    public int footballerCoin;
    public int footballerEnergy;
    public List<FootballGiftBean> footballerGift;
    //1代表是上次选中的球员
    public int last;


}

/*
 * Groups an energy value, a coin count and a list of FootballGiftBean gifts into one result
 * object.
 */
package com.sohu.qianfan.live.module.shoot.data;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ShootBallResultBean {

    public int energy;
    public int coin;
    public List<FootballGiftBean> gifts;

}

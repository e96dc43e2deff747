/*
 * Groups a coin count with a list of ShooterBean players, the type that SelectPlayerAdapter
 * displays.
 */
package com.sohu.qianfan.live.module.shoot.data;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ShootInitBean {

    public int coin;
    public List<ShooterBean> footballers;

}

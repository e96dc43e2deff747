/*
 * Pairs an int goodsId with an ActType value in ext.
 */
package com.sohu.qianfan.bean;

public class RoomGuardActInfo {

    public int goodsId;

    public ActType ext;
}

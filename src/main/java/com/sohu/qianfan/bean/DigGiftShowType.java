/*
 * Holds three strings, appHit, appLuxury and appCombine, with no behavior.
 */
package com.sohu.qianfan.bean;

public class DigGiftShowType {

    public String appHit;
    public String appLuxury;
    public String appCombine;


}

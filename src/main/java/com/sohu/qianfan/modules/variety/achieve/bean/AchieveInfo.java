/*
 * Public-field holder pairing five total counts with five matching point values; PlayerAchieveBean
 * nests it as achieve.
 */
package com.sohu.qianfan.modules.variety.achieve.bean;

public class AchieveInfo {
    public int totalPlay;
    public int totalRight;
    public int totalWin;
    public int totalContinue;
    public int totalSpeed;

    public int pointPlay;
    public int pointRight;
    public int pointWin;
    public int pointContinue;
    public int pointSpeed;
}

package com.sohu.qianfansdk.cashout.bean;

/**
 * Plain holder with no defaults, so every string starts null.
 */
public class ExamTreasureBean
{
    public String pic;//图片  静图或者动图
    public String title;//文案
    public int isWin;//中奖状态 0 没中 1中
    public String name;

}

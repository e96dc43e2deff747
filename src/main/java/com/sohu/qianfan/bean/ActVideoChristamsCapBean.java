/*
 * Plain data holder for sock colour, purchase status and a lottery link.
 */
package com.sohu.qianfan.bean;

public class ActVideoChristamsCapBean {

    public int socks;   //0,红色. 1 白色
    public String lotteryUrl;//抽奖连接。
    public int socksStatus;//0 未购买，1，已购买；已购买红色用户进直播间播放白色袜子(白色动态视频替代画面），已购买白色用户进直播间不播放白色袜子
}

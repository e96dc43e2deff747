package com.sohu.qianfan.live.module.shake.bean;

import java.io.Serializable;

/**
 * desc 摇一摇信息 Bean
 *
 */

public class ShakeBean implements Serializable {

    /**
     * Serializable, so a whole instance can be put into a Bundle or Intent extra.
     */
    public String name;
    public String icon;
    public String content;
    /*倒计时时间 默认10s*/
    public int countdownSeconds = 10;
    /*摇一摇的图片*/
    public String shakeImgUrl;
    public int num;
    /*摇一摇循环的时间 默认 300s */
    public int loopSeconds = 300;

}

/*
 * Holds a HeadLineMessage together with a long leftTime. @Keep keeps its field names through
 * shrinking, and toString prints both fields for logging.
 */
package com.sohu.qianfan.live.module.headline.bean;

import androidx.annotation.Keep;

import com.sohu.qianfan.im.bean.HeadLineMessage;

@Keep
public class GiftTopHeadLineBean {

    public HeadLineMessage headLine;
    public long leftTime;

    @Override
    public String toString() {
        return "GiftTopHeadLineBean{" +
                "headLine=" + headLine +
                ", leftTime=" + leftTime +
                '}';
    }
}

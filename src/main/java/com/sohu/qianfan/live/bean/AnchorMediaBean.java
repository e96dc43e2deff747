package com.sohu.qianfan.live.bean;

import androidx.annotation.Keep;

@Keep
public class AnchorMediaBean {
    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing
     * AnchorMediaBean.
     */
    @Keep
    public class MediaAttach {
        public String img;
        public String status;// 0关 1开
    }

    public int type;//1-摇一摇 2-语音 3-视频
    public int showChat;//1-是，0-否
    public MediaAttach attach;
}

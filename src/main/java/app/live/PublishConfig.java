/*
 * Holds one set of stream publishing parameters, built either from fixed values by defaultConfig
 * or from the server JSON in LivePrefs.getPublishConfig. The only constructor sets seven fields,
 * so their field initializers are always overwritten. pushSize, beautyOption, giftAnimate, flashOn
 * and frontCamera keep their initial values unless assigned afterwards.
 */
package app.live;

/**
 * 直播推流的基本配置
 */
public class PublishConfig {

    /**
     * 推流码率
     */
    public int videoBitrate = 500;

    /**
     * 推流分辨率
     */
    public String pushSize;

    /**
     * 编码器类型 默认为0
     */
    public int encodeType = 0;

    /**
     * 视频方案
     */
    public int streamPlan = 0;

    /**
     * 美颜等级
     */
    public int beauty = 0;
    /**
     * 美颜的种类
     */
    public int beautyOption = -1;


    /**
     * 流媒体推流的I帧间隔
     */
    public int iframeInterval = 3;
    /**
     * 流媒体推流的FPS
     */
    public int fps = 15;


    /**
     * 伴奏设置
     */
    public int music = 0;

    /**
     * 礼物特效: 1 shows the gift effects in the publisher's room (the key app.camera.LiveConfig reads too)
     */
    public int giftAnimate = 1;

    /**
     * Neither the constructor nor LivePrefs.getPublishConfig sets flashOn or frontCamera, so both
     * stay false until assigned.
     */
    public boolean flashOn = false;

    public boolean frontCamera = false;

    /**
     * encodeType comes from LivePrefs and is -1 when nothing was saved for the current live type.
     * music is passed as 1 here, although the field initializer is 0.
     */
    public static PublishConfig defaultConfig() {
        return new PublishConfig(
                LivePrefs.getEncodeType(),
                500, 0, 0,15, 3, 1);
    }

    public PublishConfig(int encodeType, int videoBitrate, int streamPlan, int beauty, int fps, int iframeInterval, int music) {
        this.encodeType = encodeType;
        this.videoBitrate = videoBitrate;
        this.streamPlan = streamPlan;
        this.beauty = beauty;
        this.iframeInterval = iframeInterval;
        this.fps = fps;
        this.music = music;
    }


    @Override
    public String toString() {
        // Uses the same key names as the JSON that getPublishConfig reads, written as key=value;
        // pairs. It leaves out giftAnimate, flashOn and frontCamera, and a missing pushSize prints
        // as null.
        return "hEncode" + "=" + encodeType + ";" +
                "vkpbs" + "=" + videoBitrate + ";" +
                "streamPlan" + "=" + streamPlan + ";" +
                "beauty" + "=" + beauty + ";" +
                "iframe" + "=" + iframeInterval + ";" +
                "fps" + "=" + fps + ";" +
                "pSize" + "=" + pushSize + ";" +
                "music" + "=" + music + ";"

                + "beautyOption=" + beautyOption + ";"

                ;
    }

}

/*
 * Holds the push settings for a live stream: encoding, bitrate, frame, beauty, mike and gift
 * flags, plus the two optional strings. LiveConfig.getNetPublishConfig fills one from stored JSON,
 * and createDefault supplies fallback values.
 */
package app.camera;

public class PublishConfig {
    public int hEncode;
    public int vkPbs;
    public int streamPlan;
    public int beauty;
    public int beautyPlan;
    public int iFrame;
    public int fps;
    public int broadcast;
    public int vVkPbs;
    public int maxPbs;
    public int minPbs;
    public int initPbs;

    /**
     * Field defaults here (-1, 1, 1) are also the fallbacks that getNetPublishConfig keeps when a
     * key is missing.
     */
    public int beautyOption = -1;
    public String beautyParams;
    public String pushSize;
    public int mike = 1;

    /**
     * getNetPublishConfig never sets this flag, so configs it builds have it false.
     */
    public boolean pending = false;

    public int giftAnimate = 1;

    /** 1 when the TV entrance is shown in the live settings. */
    public int tvEntrance;

    public static PublishConfig createDefault() {
        // Uses the stored encode type, or -1 when none is stored, with vkPbs 500, fps 15 and
        // iFrame 3.
        return new PublishConfig(LiveConfig.getEncodeType(), 500, 0, 0, 15, 3, 0);
    }

    /**
     * fps comes before iFrame in the parameters; swapping the two at a call site would go
     * unnoticed, since both are int.
     */
    public PublishConfig(int hEncode, int vkPbs, int streamPlan, int beauty, int fps, int iFrame, int broadcast) {
        this.beautyPlan = 0;
        this.hEncode = hEncode;
        this.vkPbs = vkPbs;
        this.streamPlan = streamPlan;
        this.beauty = beauty;
        this.iFrame = iFrame;
        this.fps = fps;
        this.broadcast = broadcast;
    }

    public boolean isBeautyPlanZero() {
        return this.beautyPlan == 0;
    }

    public boolean isBeautyPlanOne() {
        return this.beautyPlan == 1;
    }

    public boolean isBeautyPlanTwo() {
        return this.beautyPlan == 2;
    }

    @Override
    public String toString() {
        // Writes "key=value;" pairs using the JSON key names, but the output is not JSON, and it
        // leaves out giftAnimate, tvEntrance and pending.
        return "hEncode=" + hEncode + ";" +
                "vkpbs=" + vkPbs + ";" +
                "streamPlan=" + streamPlan + ";" +
                "beauty=" + beauty + ";" +
                "beautyPlan=" + beautyPlan + ";" +
                "iframe=" + iFrame + ";" +
                "fps=" + fps + ";" +
                "pSize=" + pushSize + ";" +
                "broadcast=" + broadcast + ";" +
                "beautyOption=" + beautyOption + ";" +
                "mike=" + mike + ";" +
                "maxpbs=" + maxPbs + ";" +
                "minpbs=" + minPbs + ";" +
                "initpbs=" + initPbs + ";" +
                "vVkpbs=" + vVkPbs + ";" +
                "beautyParam=" + beautyParams + ";";
    }

}

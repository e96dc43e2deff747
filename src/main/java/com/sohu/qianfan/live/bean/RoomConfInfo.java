/*
 * Holds a room's display configuration, mostly as string flags where "1" turns a feature on or
 * marks it hidden or forbidden. The boolean accessors compare with TextUtils.equals, so a null or
 * missing field reads as false and does not throw. Two values need more work: the transcoding
 * resolution string is parsed into the shared size object, and limitBc searches the hideBC list to
 * decide whether a route and type are suppressed.
 */
package com.sohu.qianfan.live.bean;

import android.text.TextUtils;

import java.util.List;

import measure.Size;

/**
 * desc: 查询房间消息配置保存
 */

public class RoomConfInfo {

    private String isHideRankAll;//是否隐藏全站榜
    private String hideCard;//是否隐藏名片 1隐藏
    private String hideStar;//是否隐藏周星
    private String hideDemand;//是否隐藏点歌
    private int hideMoreButton;//是否隐藏更多
    private String hideRedPacket;//是否隐藏红包
    private String hideRecord;//是否隐藏录屏
    private String hideGift;//是否隐藏礼物
    private String multiBps;//是否支持多码率切换
    private String isOpenDrareDex;//是否展示周星榜全站榜单
    private String broadcast;//小喇叭功能是否被禁用
    private String flyScreen;//飞屏功能是否被禁用
    private int isQuickChat; // 是否开启快捷聊天配置开关
    private String quickChat;
    private String txTranscodingResolution;//TX转码分辨率
    /**
     * Default 720x960 result of getTxTranscodingResolution; the same instance is updated in place
     * and returned, so callers share it and it keeps the last parsed value.
     */
    public Size size = new Size(720, 960);
    private String sharePic;//分享图片
    private String shareTitle;//分享标题
    private String shareTemplate;//分享内容
    private String txAudioType;//TX音频类型
    private String activityRoomGift;//活动礼物类型开关配置，默认为普通礼物
    private String hideEggPacket;//是否隐藏炸蛋
    private String hideCarEffect;//是否隐藏座驾礼物
    private String tiger2022RadPacket;

    /**
     * Parses a "width*height" string by splitting on the literal asterisk; for example "1280*720"
     * sets width 1280 and height 720. A null value, or a string that does not split into exactly
     * two parts, leaves size as it was.
     */
    public Size getTxTranscodingResolution() {
        String[] split = txTranscodingResolution != null ? txTranscodingResolution.split("\\*") : null;
        if (split != null && split.length == 2) {
            size.setWidth(Integer.valueOf(split[0]));
            size.setHeight(Integer.valueOf(split[1]));
        }
        return size;
    }

    public String getSupportMultiBps() {
        return multiBps;
    }

    /**
     * One hide rule: a route plus the action types it covers, where -1 in acType matches every
     * type.
     */
    public static class HideBcBean {
        public String route;
        public int[] acType;
    }

    private List<HideBcBean> hideBC;

    /**
     * Returns true as soon as a rule's route equals the given route and its acType array holds -1
     * or acType; e.g. a rule with route "a" and acType [3, 5] limits ("a", 5) but not ("a", 4).
     * Null or empty rules, a rule with a null acType, or any exception give false.
     */
    public boolean limitBc(String route, int acType) {
        try {
            if (hideBC == null || hideBC.isEmpty()) {
                return false;
            }

            for (HideBcBean hideBcBean : hideBC) {
                if (TextUtils.equals(route, hideBcBean.route) && hideBcBean.acType != null) {
                    for (int type : hideBcBean.acType) {
                        if (type == -1 || type == acType) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isHideRankAll() {
        return TextUtils.equals(isHideRankAll, "1");
    }

    public boolean isDemandHide() {
        return TextUtils.equals(hideDemand, "1");
    }

    public boolean isRecordHide() {
        return TextUtils.equals(hideRecord, "1");
    }

    public boolean isStarHide() {
        return TextUtils.equals(hideStar, "1");
    }

    public boolean isRedPacketHide() {
        return TextUtils.equals(hideRedPacket, "1");
    }

    public boolean isGiftHide() {
        return TextUtils.equals(hideGift, "1");
    }

    public boolean isEggPacketHide() {
        return TextUtils.equals(hideEggPacket, "1");
    }

    public boolean isHideCard() {
        return TextUtils.equals("1", hideCard);
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareTemplate() {
        return shareTemplate;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public boolean isBroadcastForbidden() {
        return TextUtils.equals("1", broadcast);
    }

    public String getFlyScreen() {
        return flyScreen;
    }

    public void setFlyScreen(String flyScreen) {
        this.flyScreen = flyScreen;
    }

    public boolean isFlyScreenForbidden() {
        return TextUtils.equals("1", flyScreen);
    }

    public int getIsQuickChat() {
        return isQuickChat;
    }

    public boolean showWeekStar() {
        return TextUtils.equals(isOpenDrareDex, "1");
    }

    public String getQuickChat() {
        return quickChat;
    }

    /**
     * Quick chat counts as available only when the switch is 1 and the preset text is non-empty.
     */
    public boolean hasQuickChat() {
        return isQuickChat == 1 && !TextUtils.isEmpty(quickChat);
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareTemplate(String shareTemplate) {
        this.shareTemplate = shareTemplate;
    }

    public String getTxAudioType() {
        return txAudioType;
    }

    public void setTxAudioType(String txAudioType) {
        this.txAudioType = txAudioType;
    }

    public String getActivityRoomGift() {
        return activityRoomGift;
    }

    /**
     * Only the value "2" marks an activity gift; null, empty or any other value is treated as a
     * normal gift.
     */
    public boolean isNormalGift() {
        return !TextUtils.equals(activityRoomGift, "2");
    }

    public void setTxTranscodingResolution(String txTranscodingResolution) {
        this.txTranscodingResolution = txTranscodingResolution;
    }

    public boolean isHideMoreMenu() {
        return hideMoreButton == 1;
    }

    public boolean isHideCarEffect() {
        return TextUtils.equals(hideCarEffect, "1");
    }

    public void setHideCarEffect(String hideCarEffect) {
        this.hideCarEffect = hideCarEffect;
    }

    /**
     * True when the car-effect flag is null or empty, unlike isHideCarEffect, which needs the
     * exact value "1"; a value such as "0" makes both false.
     */
    public boolean isNonCarEffect() {
        return TextUtils.isEmpty(hideCarEffect);
    }

    public boolean isOpenTiger2022RedPacket() {
        return TextUtils.equals(tiger2022RadPacket, "1");
    }
}

/*
 * Holds the room feature switches as plain boolean fields for Gson to fill, each converted through
 * BooleanTypeAdapter.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

/**
 * Five switches start true (audienceMike, weiboshareAvatar, dailyTask, PKking, PKmike) and the
 * other six start false. Because the class has an implicit no-argument constructor, Gson keeps
 * these initial values for keys missing from a payload.
 */
public class RoomSwitch {

    /**
     * 直播间内观众连麦开关  true:可以连麦 false:不可以连麦
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean audienceMike = true;

    /**
     * 直播间内邀请别人分享房间头像 true:可以分享 false:不可以分享
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean shareAvatarRoom;

    /**
     * 直播间内是否有宣传语与logo
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean watermark;


    /**
     * 直播间内主播分享
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean weiboshareAvatar = true;

    /**
     * 全民星主
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean topanchor;

    /**
     * 每日任务
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean dailyTask = true;



    /**
     * PK直播
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean PKking = true;

    /**
     * 是否允许PK时观众连麦
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean PKmike = true;

    /**
     * 是否使用quic1
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean quic1 = false;

    /**
     * 是否在房间显示首充提醒
     * */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean roomFirstRechargeTips = false;

    /**
     * Like the other flags, IP starts false and is reached through isIP and setIP. The upper-case
     * spelling is also the store key RoomSwitchPreference uses for it.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean IP = false;

    /**
     * These accessors only read and write the fields. RoomSwitchPreference overrides every one of
     * them, so on that subclass the field values serve only as fallbacks read through super.
     */
    public boolean isAudienceMike() {
        return audienceMike;
    }

    public boolean isDailyTask() {
        return dailyTask;
    }

    public boolean isIP() {
        return IP;
    }

    public boolean isPKking() {
        return PKking;
    }

    public boolean isPKmike() {
        return PKmike;
    }

    public boolean isQuic1() {
        return quic1;
    }

    public boolean isRoomFirstRechargeTips() {
        return roomFirstRechargeTips;
    }

    public boolean isShareAvatarRoom() {
        return shareAvatarRoom;
    }

    public boolean isTopanchor() {
        return topanchor;
    }


    public boolean isWatermark() {
        return watermark;
    }

    public boolean isWeiboshareAvatar() {
        return weiboshareAvatar;
    }

    /**
     * Setters here change only this object. An instance filled this way is persisted by passing it
     * to RoomSwitchPreference.saveClass.
     */
    public void setAudienceMike(boolean audienceMike) {
        this.audienceMike = audienceMike;
    }

    public void setDailyTask(boolean dailyTask) {
        this.dailyTask = dailyTask;
    }

    public void setIP(boolean IP) {
        this.IP = IP;
    }

    public void setPKking(boolean PKking) {
        this.PKking = PKking;
    }

    public void setPKmike(boolean PKmike) {
        this.PKmike = PKmike;
    }

    public void setQuic1(boolean quic1) {
        this.quic1 = quic1;
    }

    public void setRoomFirstRechargeTips(boolean roomFirstRechargeTips) {
        this.roomFirstRechargeTips = roomFirstRechargeTips;
    }

    public void setShareAvatarRoom(boolean shareAvatarRoom) {
        this.shareAvatarRoom = shareAvatarRoom;
    }

    public void setTopanchor(boolean topanchor) {
        this.topanchor = topanchor;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public void setWeiboshareAvatar(boolean weiboshareAvatar) {
        this.weiboshareAvatar = weiboshareAvatar;
    }
}

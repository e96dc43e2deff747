/*
 * Extends BaseLiveData with stream URL strings, int flags, show timing longs and three step
 * strings, and parcels them. writeToParcel first lets the superclass write its part, then writes
 * the inherited ifCharge and this class's fields. readToParcel mirrors that exactly, and CREATOR
 * builds an empty instance and calls readToParcel on it. A Parcel has no field names, so both
 * bodies must list fields in the same order with matching types. getPush rewrites two raw values
 * on the way out. getName and setName work on the inherited roomName, and the other accessors pass
 * fields through unchanged.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.qianfan.live.base.BaseLiveData;

public class PreLoadInfo extends BaseLiveData {
    private int live;
    private String rUrl;
    private String nbUrl;
    private String sUrl;
    private String hUrl;
    private String lUrl;
    private String audioUrl;
    private int hd;
    private int wide;
    private String sp;
    private int push;
    public int direction;
    private String firstStreamUrl;
    private String showSeq; // 开播详情
    public long endDateline;
    public long startDateline;
    private boolean isAudio;
    public String referFrom;
    public String channelId;

    public String step1;
    public String step2;
    public String step3;


    /**
     * Runs the superclass read first because writeToParcel runs the superclass write first.
     * Swapping either call would shift every later value.
     */
    @Override
    public void readToParcel(Parcel in) {
        super.readToParcel(in);
        this.ifCharge = in.readInt();
        this.live = in.readInt();
        this.rUrl = in.readString();
        this.nbUrl = in.readString();
        this.sUrl = in.readString();
        this.hUrl = in.readString();
        this.lUrl = in.readString();
        this.audioUrl = in.readString();
        this.hd = in.readInt();
        this.wide = in.readInt();
        this.sp = in.readString();
        this.push = in.readInt();
        this.direction = in.readInt();
        this.firstStreamUrl = in.readString();
        this.showSeq = in.readString();
        this.endDateline = in.readLong();
        this.startDateline = in.readLong();
        this.isAudio = in.readByte() != 0;
        this.referFrom = in.readString();
        this.channelId = in.readString();

        // step1 to step3 come last in both methods, so new fields can be appended after them in
        // both places without disturbing earlier ones.
        step1 = in.readString();
        step2 = in.readString();
        step3 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // ifCharge is inherited but written here, right after the superclass data, so readToParcel
        // must read it at that same position.
        dest.writeInt(this.ifCharge);
        dest.writeInt(this.live);
        dest.writeString(this.rUrl);
        dest.writeString(this.nbUrl);
        dest.writeString(this.sUrl);
        dest.writeString(this.hUrl);
        dest.writeString(this.lUrl);
        dest.writeString(this.audioUrl);
        dest.writeInt(this.hd);
        dest.writeInt(this.wide);
        dest.writeString(this.sp);
        // The raw push value is written, not the result of getPush, so a parcelled 0 or 11
        // survives the round trip unchanged.
        dest.writeInt(this.push);
        dest.writeInt(this.direction);
        dest.writeString(this.firstStreamUrl);
        dest.writeString(this.showSeq);
        dest.writeLong(this.endDateline);
        dest.writeLong(this.startDateline);
        dest.writeByte((byte) (this.isAudio ? 1 : 0));
        dest.writeString(this.referFrom);
        dest.writeString(this.channelId);

        dest.writeString(this.step1);
        dest.writeString(this.step2);
        dest.writeString(this.step3);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreLoadInfo> CREATOR = new Parcelable.Creator<PreLoadInfo>() {
        @Override
        public PreLoadInfo createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor, so any field that readToParcel skips
            // would stay at its default. readToParcel therefore has to restore everything
            // writeToParcel wrote.
            PreLoadInfo info = new PreLoadInfo();
            info.readToParcel(source);
            return info;
        }

        @Override
        public PreLoadInfo[] newArray(int size) {
            return new PreLoadInfo[size];
        }
    };

    public int getIfCharge() {
        return ifCharge;
    }

    public int getLive() {
        return live;
    }

    public String getrUrl() {
        return rUrl;
    }

    public String getNbUrl() {
        return nbUrl;
    }

    public String getsUrl() {
        return sUrl;
    }

    public String gethUrl() {
        return hUrl;
    }

    public String getLowUrl() {
        return lUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getHd() {
        return hd;
    }

    public int getWide() {
        return wide;
    }

    public String getSp() {
        return sp;
    }

    /**
     * Maps the stored values 0 and 11 to 1 and returns any other value unchanged. For example,
     * push 11 gives 1, push 0 gives 1 and push 3 gives 3. Callers never see 0 or 11 from here,
     * while the field itself keeps the raw value.
     */
    public int getPush() {
        if (push == 0 || push == 11) {
            return 1;
        }
        return push;
    }

    /**
     * Reads the inherited roomName, the same field setName writes.
     */
    public String getName() {
        return roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getDirection() {
        return direction;
    }

    public String getFirstStreamUrl() {
        return firstStreamUrl;
    }

    public String getShowSeq() {
        return showSeq;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setIfCharge(int ifCharge) {
        this.ifCharge = ifCharge;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setrUrl(String rUrl) {
        this.rUrl = rUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setHd(int hd) {
        this.hd = hd;
    }

    public void setWide(int wide) {
        this.wide = wide;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public void setName(String name) {
        this.roomName = name;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFirstStreamUrl(String firstStreamUrl) {
        this.firstStreamUrl = firstStreamUrl;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setShowSeq(String showSeq) {
        this.showSeq = showSeq;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setStep1(String step1) {
        this.step1 = step1;
    }

    public void setStep2(String step2) {
        this.step2 = step2;
    }

    public void setStep3(String step3) {
        this.step3 = step3;
    }


    public String getStep1() {
        return step1;
    }

    public String getStep2() {
        return step2;
    }

    public String getStep3() {
        return step3;
    }
}

/*
 * Carries the profile fields of one anchor and passes them between Android components as a
 * Parcelable. Fields are public and also have accessors. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel stores no field names. The CREATOR
 * connects the two for the framework.
 */
package com.sohu.qianfan.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpaceHeadBean implements Parcelable{

    public String roomId;
    public int fans;
    public String avatar;
    public boolean live;
    public long lastLiveTime;
    public String ipProvince;
    public boolean like;
    public String nickName;
    public List<String> tags;
    public String anchorUid;
    public int anchorLevel;
    public String familyMedl;
    public String anchorPic;
    public List<String> anchorPicList;

    public List<String> getAnchorPicList() {
        return anchorPicList;
    }

    public void setAnchorPicList(List<String> anchorPicList) {
        this.anchorPicList = anchorPicList;
    }

    public SpaceHeadBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: anchorLevel first, then strings
     * and numbers, booleans as bytes, and the two string lists last. A new field must go in at the
     * same position in both methods, or every value after it is read from the wrong slot.
     */
    public SpaceHeadBean(Parcel in) {
        anchorLevel = in.readInt();
        anchorUid = in.readString();
        avatar = in.readString();
        familyMedl = in.readString();
        fans = in.readInt();
        lastLiveTime = in.readLong();
        // Any nonzero byte means true; writeToParcel writes 1 or 0.
        live = in.readByte() != 0;
        nickName = in.readString();
        ipProvince = in.readString();
        roomId = in.readString();
        like = in.readByte() != 0;
        anchorPic = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        anchorPicList = in.createStringArrayList();
        tags = in.createStringArrayList();
    }

    /**
     * The framework looks up this static CREATOR field to rebuild instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<SpaceHeadBean> CREATOR = new Creator<SpaceHeadBean>() {
        @Override
        public SpaceHeadBean createFromParcel(Parcel in) {
            return new SpaceHeadBean(in);
        }

        @Override
        public SpaceHeadBean[] newArray(int size) {
            return new SpaceHeadBean[size];
        }
    };

    public String getFamilyMedl() {
        return familyMedl;
    }

    public void setFamilyMedl(String familyMedl) {
        this.familyMedl = familyMedl;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getIpProvince() {
        return ipProvince;
    }

    public void setIpProvince(String ipProvince) {
        this.ipProvince = ipProvince;
    }

    public String getAnchorPic() {
        return anchorPic;
    }

    public void setAnchorPic(String anchorPic) {
        this.anchorPic = anchorPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(anchorLevel);
        dest.writeString(anchorUid);
        dest.writeString(avatar);
        dest.writeString(familyMedl);
        dest.writeInt(fans);
        dest.writeLong(lastLiveTime);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(nickName);
        dest.writeString(ipProvince);
        dest.writeString(roomId);
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeString(anchorPic);
        // The picture list is written before tags, which matches the read order.
        dest.writeStringList(anchorPicList);
        dest.writeStringList(tags);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

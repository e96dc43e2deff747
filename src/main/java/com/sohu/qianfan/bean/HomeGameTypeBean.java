/*
 * Describes a home page game category with five string fields and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens the fields into a Parcel, and CREATOR
 * rebuilds an instance through the Parcel constructor. Both sides must agree on field order for a
 * round trip to restore each value to its own field.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeGameTypeBean implements Parcelable {
    private String gameId;
    private String pic;
    private String name;
    private String picPc;
    private String desp;

    /**
     * Reads the strings in the exact order writeToParcel writes them: gameId, pic, name, picPc,
     * desp. Reordering one side without the other would put values into the wrong fields.
     */
    public HomeGameTypeBean(Parcel in) {
        gameId = in.readString();
        pic = in.readString();
        name = in.readString();
        picPc = in.readString();
        desp = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<HomeGameTypeBean> CREATOR = new Creator<HomeGameTypeBean>() {
        @Override
        public HomeGameTypeBean createFromParcel(Parcel in) {
            return new HomeGameTypeBean(in);
        }

        @Override
        public HomeGameTypeBean[] newArray(int size) {
            return new HomeGameTypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    public String getDesp() {
        return desp;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPicPc() {
        return picPc;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicPc(String picPc) {
        this.picPc = picPc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes and reads back null strings as null, so unset fields survive the round
        // trip.
        dest.writeString(gameId);
        dest.writeString(pic);
        dest.writeString(name);
        dest.writeString(picPc);
        dest.writeString(desp);
    }
}

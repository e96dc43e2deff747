/*
 * Parcels a single long coin value. writeToParcel writes it with writeLong, and the Parcel
 * constructor, reached through CREATOR, reads it with readLong. A new field must be added to both
 * at the same position.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OutSideRedPacketBean implements Parcelable {

    private long coin;


    /**
     * Leaves coin at 0 until setCoin is called.
     */
    public OutSideRedPacketBean() {
    }

    public OutSideRedPacketBean(Parcel in) {
        coin = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(coin);
    }

    public static final Creator<OutSideRedPacketBean> CREATOR = new Creator<OutSideRedPacketBean>() {
        @Override
        public OutSideRedPacketBean createFromParcel(Parcel in) {
            return new OutSideRedPacketBean(in);
        }

        @Override
        public OutSideRedPacketBean[] newArray(int size) {
            return new OutSideRedPacketBean[size];
        }
    };
}

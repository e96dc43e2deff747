/*
 * Packet body holding an integer result and an id string, built only from a Parcel; writeToParcel
 * writes result then kefuId, matching the read order of the single constructor.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerResultPacket extends MessagePacket.PacketBody implements Parcelable {

    public int result;
    public String kefuId;

    public CustomerResultPacket(Parcel in) {
        result = in.readInt();
        kefuId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int must come before the string, as the Parcel constructor reads them in that order.
        dest.writeInt(result);
        dest.writeString(kefuId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerResultPacket> CREATOR = new Creator<CustomerResultPacket>() {
        @Override
        public CustomerResultPacket createFromParcel(Parcel in) {
            return new CustomerResultPacket(in);
        }

        @Override
        public CustomerResultPacket[] newArray(int size) {
            return new CustomerResultPacket[size];
        }
    };
}

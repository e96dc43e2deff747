/*
 * Wraps a single message id as a packet body; MessagePacket's Parcel constructor builds one when
 * cmd is MSG_ACK.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmPacket extends MessagePacket.PacketBody implements Parcelable{

    public long msgid;

    public ConfirmPacket (long msgid) {
        this.msgid = msgid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel form is this one long, and the Parcel constructor reads exactly that
        // back.
        dest.writeLong(this.msgid);
    }

    public ConfirmPacket(Parcel in) {
        this.msgid = in.readLong();
    }

    public static final Parcelable.Creator<ConfirmPacket> CREATOR = new Parcelable.Creator<ConfirmPacket>() {
        @Override
        public ConfirmPacket createFromParcel(Parcel source) {
            return new ConfirmPacket(source);
        }

        @Override
        public ConfirmPacket[] newArray(int size) {
            return new ConfirmPacket[size];
        }
    };
}

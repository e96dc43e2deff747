/*
 * Carries the user id, token and device description for an authentication body, parceled between
 * Android components. The constructor takes uid and token from the caller and fills the rest from
 * the platform constant, DeviceInfo and the OS release string. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.sohu.qianfan.im2.controller.bean;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.runtime.DeviceInfo;

public class AuthorityPacket extends MessagePacket.PacketBody implements Parcelable {

    private String uid;
    private String token;
    private String version;
    private int platform;
    private String model;
    private String os;

    public AuthorityPacket(String uid, String token) {
        this.uid = uid;
        this.token = token;
        // This constructor sets platform to the shared PLATFORM_TYPE constant, 2, rather than a
        // value read from the device.
        platform = MessagePacketConstant.PLATFORM_TYPE;
        version = DeviceInfo.getInstance().getVersion();
        model = DeviceInfo.getInstance().getModel();
        os = Build.VERSION.RELEASE;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings and one int go out in this order, and the Parcel constructor reads them
        // back in the same order, so moving one field on either side shifts every later field.
        dest.writeString(this.uid);
        dest.writeString(this.token);
        dest.writeString(this.version);
        dest.writeInt(this.platform);
        dest.writeString(this.model);
        dest.writeString(this.os);
    }

    public AuthorityPacket(Parcel in) {
        this.uid = in.readString();
        this.token = in.readString();
        this.version = in.readString();
        this.platform = in.readInt();
        this.model = in.readString();
        this.os = in.readString();
    }

    public static final Parcelable.Creator<AuthorityPacket> CREATOR = new Parcelable.Creator<AuthorityPacket>() {
        @Override
        public AuthorityPacket createFromParcel(Parcel source) {
            return new AuthorityPacket(source);
        }

        @Override
        public AuthorityPacket[] newArray(int size) {
            return new AuthorityPacket[size];
        }
    };
}

/*
 * Carries one vehicle item and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must visit the same eleven fields in the same order,
 * because a Parcel is read back by position with no field names. CREATOR is what the framework
 * calls to rebuild an instance or allocate an array. The price list nests VehiclePriceBean objects
 * through that class's own CREATOR. label and showBanner are not part of the parcel, so a rebuilt
 * copy has them as null and false.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VehicleBean implements Parcelable {
    public String id;

    public String img;

    public String subject;

    public String priceTxt;

    public String authInfo;

    public int isShell;

    public String note;

    // 价格数组
    public List<VehiclePriceBean> price;
    public int type;
    // img \ auth 的上级名称
    public String typeSubject;
    // img \ auth 的下级描述
    public String typeNote;
    public String label;
    public boolean showBanner;

    public VehicleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.img);
        dest.writeString(this.subject);
        dest.writeString(this.priceTxt);
        dest.writeString(this.authInfo);
        dest.writeInt(this.isShell);
        dest.writeString(this.note);
        // A null list is written as a -1 length, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.price);
        dest.writeInt(this.type);
        dest.writeString(this.typeSubject);
        dest.writeString(this.typeNote);
    }

    public VehicleBean(Parcel in) {
        this.id = in.readString();
        this.img = in.readString();
        this.subject = in.readString();
        this.priceTxt = in.readString();
        this.authInfo = in.readString();
        this.isShell = in.readInt();
        this.note = in.readString();
        this.price = in.createTypedArrayList(VehiclePriceBean.CREATOR);
        this.type = in.readInt();
        this.typeSubject = in.readString();
        this.typeNote = in.readString();
    }

    public static final Parcelable.Creator<VehicleBean> CREATOR = new Parcelable.Creator<VehicleBean>() {
        @Override
        public VehicleBean createFromParcel(Parcel source) {
            return new VehicleBean(source);
        }

        @Override
        public VehicleBean[] newArray(int size) {
            return new VehicleBean[size];
        }
    };
}

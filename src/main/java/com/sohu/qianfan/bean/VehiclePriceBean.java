/*
 * Holds one price tier of a vehicle and parcels it so it can travel inside VehicleBean's price
 * list. The parcel order is coin, oCoin, type, subject, which differs from the field declaration
 * order. The constructor and writeToParcel both follow that order.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VehiclePriceBean implements Parcelable {
    // 当前原价
    public long oCoin;
    // 次日原价
    public long coin;
    // 价格类型 0 SVip，1 VIP，2 普通
    public int type;
    public String subject;

    public VehiclePriceBean(Parcel in) {
        // Reading oCoin first would silently swap the two prices, since both are longs.
        this.coin = in.readLong();
        this.oCoin = in.readLong();
        this.type = in.readInt();
        this.subject = in.readString();
    }

    public static final Creator<VehiclePriceBean> CREATOR = new Creator<VehiclePriceBean>() {
        @Override
        public VehiclePriceBean createFromParcel(Parcel source) {
            return new VehiclePriceBean(source);
        }

        @Override
        public VehiclePriceBean[] newArray(int size) {
            return new VehiclePriceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.coin);
        dest.writeLong(this.oCoin);
        dest.writeInt(this.type);
        dest.writeString(this.subject);
    }
}

/*
 * Describes a mall item priced in ixviNia, with its id, name, type, picture, time level, a
 * purchase count limit and a message. It can pass between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in the same order and with the same
 * types, or values would land in the wrong fields. getNumLimit derives a limit when none is
 * stored.
 */
package com.sohu.qianfan.modules.ixvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼物类
 */
public class Commodity implements Parcelable {
    private int commodityId;
    private String giftName;
    private int giftType;
    private String pic;
    private int ixviNia;//购买所需的钱数
    private int timelevel;//有效时间级别
    /**
     * Raw stored value. Callers read it through getNumLimit, which treats 0 as unset.
     */
    private int numLimit;
    private String numMsg;

    /**
     * The only declared constructor. It reads values in the exact order that writeToParcel writes
     * them.
     */
    public Commodity(Parcel in) {
        commodityId = in.readInt();
        giftName = in.readString();
        giftType = in.readInt();
        pic = in.readString();
        ixviNia = in.readInt();
        timelevel = in.readInt();
        numLimit = in.readInt();
        numMsg = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commodityId);
        dest.writeString(giftName);
        dest.writeInt(giftType);
        dest.writeString(pic);
        dest.writeInt(ixviNia);
        dest.writeInt(timelevel);
        dest.writeInt(numLimit);
        dest.writeString(numMsg);
    }

    /**
     * Parcelable requires this factory to rebuild single instances and arrays from parcels.
     */
    public static final Creator<Commodity> CREATOR = new Creator<Commodity>() {
        @Override
        public Commodity createFromParcel(Parcel in) {
            return new Commodity(in);
        }

        @Override
        public Commodity[] newArray(int size) {
            return new Commodity[size];
        }
    };

    public int getCommodityId() {
        return commodityId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getPic() {
        return pic;
    }

    public int getIxviNia() {
        return ixviNia;
    }

    public int getTimelevel() {
        return timelevel;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setIxviNia(int ixviNia) {
        this.ixviNia = ixviNia;
    }

    public void setTimelevel(int timelevel) {
        this.timelevel = timelevel;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }


    /**
     * A numLimit of 0 means unset. The limit then becomes the largest count whose total price
     * still fits in an int. For example, ixviNia 100 gives 21474836. A ixviNia of 0 is treated
     * as 1, so the division never throws.
     */
    public int getNumLimit() {
        int numLimit = this.numLimit;
        if (numLimit == 0) {
            int ixviNia = this.ixviNia;
            numLimit = Integer.MAX_VALUE / (ixviNia == 0 ? 1 : ixviNia);
        }
        return numLimit;
    }

    /**
     * numMsg and numLimit have no setters in this class. Here they are filled only by the Parcel
     * constructor.
     */
    public String getNumMsg() {
        return numMsg;
    }
}

/*
 * Holds a status code and a reason string and moves them between Android components as a
 * Parcelable. writeToParcel writes the int and then the string, and the Parcel constructor, used
 * by CREATOR, reads them back in that order.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NiurenStateBean implements Parcelable {
    /**
     * -1:认证中；0：认证失败；1：认证成功； -2：无牛人
     */
    public interface NiurenState {
        int NIUREN_CERTIFITING = -1;
        int NIUREN_CERTIFICATION_FAILED = 0;
        int NIUREN_CERTIFICATION_SUCCESS = 1;
        int NIUREN_NONE = -2;
    }

    private int niuRenStatus;
    private String reason;

    public NiurenStateBean(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.niuRenStatus);
        dest.writeString(this.reason);
    }

    public NiurenStateBean(Parcel in) {
        this.niuRenStatus = in.readInt();
        this.reason = in.readString();
    }

    /**
     * Returns 0, since only an int and a string are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NiurenStateBean> CREATOR = new Creator<NiurenStateBean>() {
        @Override
        public NiurenStateBean createFromParcel(Parcel source) {
            return new NiurenStateBean(source);
        }

        @Override
        public NiurenStateBean[] newArray(int size) {
            return new NiurenStateBean[size];
        }
    };

    public int getNiuRenStatus() {
        return niuRenStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setNiuRenStatus(int niuRenStatus) {
        this.niuRenStatus = niuRenStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

/*
 * Carries the uid, user name and message of a report target between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a matched pair, and CREATOR lets the
 * framework rebuild instances.
 */
package com.sohu.qianfan.live.ui.infocards.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoBean implements Parcelable {
    public String uid;
    public String userName;
    public String msg;

    public ReportInfoBean(String uid, String userName, String msg) {
        this.uid = uid;
        this.userName = userName;
        this.msg = msg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uid, userName, msg must match the read order in the Parcel constructor,
        // or the fields come back swapped.
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(msg);
    }

    public ReportInfoBean(Parcel in) {
        uid = in.readString();
        userName = in.readString();
        msg = in.readString();
    }

    public static final Creator<ReportInfoBean> CREATOR = new Creator<ReportInfoBean>() {

        @Override
        public ReportInfoBean createFromParcel(Parcel source) {
            return new ReportInfoBean(source);
        }

        @Override
        public ReportInfoBean[] newArray(int size) {
            return new ReportInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the profession list a user picks from when applying for profession authentication:
 * its id and its name (professional). It travels between the picker and the form in an Intent.
 */
public class ProfessionBean implements Parcelable {
    private int id;
    private String professional;

    public ProfessionBean() {
    }

    protected ProfessionBean(Parcel in) {
        id = in.readInt();
        professional = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getProfessional() {
        return professional;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(professional);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfessionBean> CREATOR = new Creator<ProfessionBean>() {
        @Override
        public ProfessionBean createFromParcel(Parcel in) {
            return new ProfessionBean(in);
        }

        @Override
        public ProfessionBean[] newArray(int size) {
            return new ProfessionBean[size];
        }
    };
}

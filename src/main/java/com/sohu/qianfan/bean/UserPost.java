/*
 * Holds a postal address as six strings with getters and setters and flattens them into a Parcel
 * so it can travel in an Intent. The Parcel constructor and writeToParcel must handle the fields
 * in the same order.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's postal address for prizes. Parcelable: the address screen hands the saved address
 * back in its result intent.
 */
public class UserPost implements Parcelable {

    private String realname;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Empty constructor for code that fills the fields through the setters.
     */
    public UserPost() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same place
     * in both methods, or every later field shifts into the wrong slot. A null string written by
     * writeString reads back as null.
     */
    protected UserPost(Parcel in) {
        realname = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a UserPost from a Parcel.
     * newArray only sizes an array of nulls.
     */
    public static final Creator<UserPost> CREATOR = new Creator<UserPost>() {
        @Override
        public UserPost createFromParcel(Parcel in) {
            return new UserPost(in);
        }

        @Override
        public UserPost[] newArray(int size) {
            return new UserPost[size];
        }
    };
}

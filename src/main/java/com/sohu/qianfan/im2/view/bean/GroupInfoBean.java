/*
 * Group record that moves between a database row, ContentValues and a Parcel. The Cursor
 * constructor and generalContentValues use the same column names. writeToParcel and readParcel
 * must keep the same field order, which CREATOR relies on by building an empty bean and calling
 * readParcel. Members travel only through the Parcel, and label travels through none of the three
 * paths.
 */
package com.sohu.qianfan.im2.view.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class GroupInfoBean implements Parcelable {
    public String groupId;
    public String name;
    public String ownerId;
    public int capacity;
    public int num;
    public String createTime;
    public int AdminNum;
    public int roleType;
    public int status;
    public ArrayList<GroupMemberBean> members;
    public int label;

    public GroupInfoBean(Cursor cursor) {
        this.groupId = cursor.getString(cursor.getColumnIndexOrThrow("groupId"));
        this.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        this.ownerId = cursor.getString(cursor.getColumnIndexOrThrow("ownerId"));
        this.capacity = cursor.getInt(cursor.getColumnIndexOrThrow("capacity"));
        this.num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
        this.createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
        this.AdminNum = cursor.getInt(cursor.getColumnIndexOrThrow("AdminNum"));
        this.roleType = cursor.getInt(cursor.getColumnIndexOrThrow("roleType"));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
    }

    /**
     * 两个对象使用id比较
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupInfoBean) {
            GroupInfoBean b = (GroupInfoBean) o;
            // Two beans with the same groupId, including both null, are equal; anything else
            // compares by identity.
            return TextUtils.equals(b.groupId, groupId);
        }
        return super.equals(o);
    }

    /**
     * groupId, the counts, roleType and status are always written; name, ownerId and createTime
     * only when non-empty, so an update leaves their stored values untouched.
     */
    public ContentValues generalContentValues() {
        ContentValues badValue = new ContentValues();
        badValue.put("groupId", this.groupId);
        if (!TextUtils.isEmpty(this.name))
            badValue.put("name", this.name);
        if (!TextUtils.isEmpty(this.ownerId))
            badValue.put("ownerId", this.ownerId);
        badValue.put("capacity", this.capacity);
        badValue.put("num", this.num);
        if (!TextUtils.isEmpty(this.createTime))
            badValue.put("createTime", this.createTime);
        badValue.put("AdminNum", this.AdminNum);
        badValue.put("roleType", this.roleType);
        badValue.put("status", this.status);
        return badValue;
    }

    public void readParcel(Parcel in) {
        this.groupId = in.readString();
        this.name = in.readString();
        this.ownerId = in.readString();
        this.capacity = in.readInt();
        this.num = in.readInt();
        this.createTime = in.readString();
        this.AdminNum = in.readInt();
        this.roleType = in.readInt();
        this.status = in.readInt();
        // A fresh list is made before readList, since readList appends into the list it is given;
        // members are read back as GroupMemberBean through that class's loader.
        members = new ArrayList<>();
        in.readList(this.members, GroupMemberBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.ownerId);
        dest.writeInt(this.capacity);
        dest.writeInt(this.num);
        dest.writeString(this.createTime);
        dest.writeInt(this.AdminNum);
        dest.writeInt(this.roleType);
        dest.writeInt(this.status);
        // Must stay last to match readParcel; each member is written through its own Parcelable
        // writeToParcel.
        dest.writeList(this.members);
    }

    public GroupInfoBean() {
    }

    public static final Parcelable.Creator<GroupInfoBean> CREATOR = new Parcelable.Creator<GroupInfoBean>() {
        @Override
        public GroupInfoBean createFromParcel(Parcel source) {
            // readParcel fills every parcelled field, so the no-argument constructor is enough
            // here.
            GroupInfoBean info = new GroupInfoBean();
            info.readParcel(source);
            return info;
        }

        @Override
        public GroupInfoBean[] newArray(int size) {
            return new GroupInfoBean[size];
        }
    };
}

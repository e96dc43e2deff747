/*
 * Group member record that converts to and from a database row and a Parcel, with equality and
 * hashing keyed on userId. The Cursor constructor reads an id column that getContentValues never
 * writes, so id comes from the table rather than from this bean. writeToParcel and readParcel
 * share one field order, different from the declaration order, and CREATOR rebuilds a bean through
 * readParcel.
 */
package com.sohu.qianfan.im2.view.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GroupMemberBean implements Parcelable {
    public int id;
    public String groupId;// 群id
    public String userId;
    public String userName;
    public String avatar;
    public int roleType; // 0普通成员,1管理员，2群主
    public String createTime;// 创建日期
    public int isAnchor;// 是否是主播
    public String roomId;
    /**
     * Values for roleType, matching the member, admin and owner codes in its field note.
     */
    public static final int ROLE_TYPE_MEMBER = 0;
    public static final int ROLE_TYPE_ADMIN = 1;
    public static final int ROLE_TYPE_OWNER = 2;


    /**
     * Throws through getColumnIndexOrThrow if any of the nine columns is absent.
     */
    public GroupMemberBean(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        this.groupId = cursor.getString(cursor.getColumnIndexOrThrow("groupId"));
        this.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
        this.userName = cursor.getString(cursor.getColumnIndexOrThrow("userName"));
        this.avatar = cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
        this.roleType = cursor.getInt(cursor.getColumnIndexOrThrow("roleType"));
        this.createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
        this.isAnchor = cursor.getInt(cursor.getColumnIndexOrThrow("isAnchor"));
        this.roomId = cursor.getString(cursor.getColumnIndexOrThrow("roomId"));
    }

    /**
     * 两个对象使用id比较
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupMemberBean) {
            GroupMemberBean b = (GroupMemberBean) o;
            // Equal userIds, both null included, make two members equal, so a HashSet keeps one
            // entry per userId.
            return TextUtils.equals(b.userId, userId);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, keeping equal members in the same hash bucket; a null
        // userId hashes to 0.
        return userId == null ? 0 : userId.hashCode();
    }

    /**
     * groupId, isAnchor and roleType are always written; empty text fields are skipped, and id is
     * left out.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("groupId", this.groupId);
        if (!TextUtils.isEmpty(this.userId))
            contentValues.put("userId", this.userId);
        if (!TextUtils.isEmpty(this.userName))
            contentValues.put("userName", this.userName);
        if (!TextUtils.isEmpty(this.avatar))
            contentValues.put("avatar", this.avatar);
        contentValues.put("isAnchor", this.isAnchor);
        if (!TextUtils.isEmpty(this.createTime))
            contentValues.put("createTime", this.createTime);
        if (!TextUtils.isEmpty(this.roomId))
            contentValues.put("roomId", this.roomId);
        contentValues.put("roleType", this.roleType);
        return contentValues;
    }

    public void readParcel(Parcel in) {
        // Reads in exactly the order writeToParcel writes, starting with userId and ending with
        // id; reordering one side alone shifts every later value.
        this.userId = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.groupId = in.readString();
        this.roleType = in.readInt();
        this.createTime = in.readString();
        this.isAnchor = in.readInt();
        this.roomId = in.readString();
        this.id = in.readInt();
    }

    public GroupMemberBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeString(this.groupId);
        dest.writeInt(this.roleType);
        dest.writeString(this.createTime);
        dest.writeInt(this.isAnchor);
        dest.writeString(this.roomId);
        dest.writeInt(this.id);
    }

    public static final Creator<GroupMemberBean> CREATOR = new Creator<GroupMemberBean>() {
        @Override
        public GroupMemberBean createFromParcel(Parcel source) {
            // All fields are set by readParcel after the empty constructor.
            GroupMemberBean bean = new GroupMemberBean();
            bean.readParcel(source);
            return bean;
        }

        @Override
        public GroupMemberBean[] newArray(int size) {
            return new GroupMemberBean[size];
        }
    };
}

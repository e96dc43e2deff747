/*
 * Contact entry that extends MsgCheckBean with friend flags and list state, and maps between its
 * fields and a database row. generalContentValues writes a row whose uid column comes from
 * friendId, and the Cursor constructor reads the same column names back, so both must change
 * together. Equality rests on friendId alone.
 */
package com.sohu.qianfan.im2.view.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * 可聊列表bean
 */
public class FriendsBean extends MsgCheckBean {
    /**
     * Stored as an int; isFriend() counts only the value 1 as a friend.
     */
    public int isFriend = 0;
    public String uid;
    public int res;
    public boolean isLocal; // 是否为本地数据
    public String sortLetter; // 字母排序

    public String unid;

    public boolean isFriend() {
        return isFriend == 1;
    }

    /**
     * Marks the entry local and keeps a resource id alongside the name and id.
     */
    public FriendsBean(String username, int res, String useruid) {
        this(username, useruid);
        this.res = res;
        isLocal = true;
    }

    public FriendsBean(String username, String useruid) {
        friendId = useruid;
        nickname = username;
    }

    public FriendsBean() {
    }

    /**
     * Copies each MsgCheckBean field one by one; the FriendsBean-only fields keep their defaults.
     */
    public FriendsBean(MsgCheckBean bean) {
        friendId = bean.friendId;
        roomId = bean.roomId;
        avatar = bean.avatar;
        maskName = bean.maskName;
        status = bean.status;
        categoryId = bean.categoryId;
        nickname = bean.nickname;
        level = bean.level;
        isAnchor = bean.isAnchor;
    }

    /**
     * The isFriend parameter, not the field, is written: with the field at 1,
     * generalContentValues(0) stores 0. Empty or null text fields are left out, so an update
     * through these values keeps the old column value instead of blanking it.
     */
    public ContentValues generalContentValues(int isFriend) {
        ContentValues badValue = new ContentValues();
        badValue.put("uid", this.friendId);
        badValue.put("status", this.status);
        badValue.put("categoryId", this.categoryId);
        if (!TextUtils.isEmpty(this.maskName))
            badValue.put("maskName", this.maskName);
        if (!TextUtils.isEmpty(this.nickname))
            badValue.put("nickname", this.nickname);
        if (!TextUtils.isEmpty(this.avatar))
            badValue.put("avatar", this.avatar);
        badValue.put("isAnchor", this.isAnchor);
        badValue.put("isFriend", isFriend);
        if (!TextUtils.isEmpty(this.roomId))
            badValue.put("roomId", this.roomId);
        badValue.put("level", this.level);
        if (!TextUtils.isEmpty(this.unid))
            badValue.put("unid", this.unid);
        return badValue;
    }

    public boolean isSelected;

    /**
     * getColumnIndexOrThrow throws if any listed column is missing; res, isLocal, sortLetter and
     * isSelected are not read.
     */
    public FriendsBean(Cursor cursor) {
        this.friendId = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        this.categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("categoryId"));
        this.maskName = cursor.getString(cursor.getColumnIndexOrThrow("maskName"));
        this.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
        this.avatar = cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
        this.isAnchor = cursor.getInt(cursor.getColumnIndexOrThrow("isAnchor"));
        this.isFriend = cursor.getInt(cursor.getColumnIndexOrThrow("isFriend"));
        this.roomId = cursor.getString(cursor.getColumnIndexOrThrow("roomId"));
        this.level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
        this.unid = cursor.getString(cursor.getColumnIndexOrThrow("unid"));
    }

    /**
     * 两个对象使用id比较
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FriendsBean) {
            FriendsBean b = (FriendsBean) o;
            // TextUtils.equals also counts two null ids as equal; any other type falls back to
            // Object identity.
            return TextUtils.equals(friendId, b.friendId);
        }
        return super.equals(o);
    }
}

/*
 * Carries the user's profile (head icon, nickname, gender, birthday, city, email) and copies it to
 * and from shared preferences under the mine_info name. setMineInfoBean writes a login flag and
 * every field. getMineInfoBean reads them back only while that flag is true and otherwise returns
 * null. The nickname is kept in its raw stored form and decoded only by getNickName.
 */
package com.sohu.qianfan.bean;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.sohu.qianfan.utils.SharedPrefsUtil;

/**
 * 个人信息的javabean
 */
public class MineInfoBean {
    /**
     * Passed as the first argument to every SharedPrefsUtil call here, with the other SP_
     * constants as the keys.
     */
    public static final String SP_MINE_INFO = "mine_info";
    public static final String SP_GENDER = "gender";
    public static final String SP_NICKNAME = "nickName";
    public static final String SP_HEAD_ICON = "headIcon";
    public static final String SP_BIRTHDAY = "birthday";
    public static final String SP_CITY = "city";
    public static final String SP_EMAIL = "email";
    /**
     * getMineInfoBean builds a bean only when this flag reads true.
     */
    public static final String SP_IS_LOGIN = "is_login";
    private String headIcon;
    private String nickName;
    private String gender;
    private String birthday;
    private String city;
    private String email;

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    /**
     * Null and empty names skip Html.fromHtml and are returned unchanged.
     */
    public String getNickName() {
        // Decodes HTML entities once and leaves the field as stored, so every call gives the same
        // text. For example, "&amp;lt;" is read as "&lt;".
        if (!TextUtils.isEmpty(nickName)) {
            return Html.fromHtml(nickName).toString();
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Callers must handle null, which means not logged in. When logged in, each field holds
     * whatever SharedPrefsUtil.getString returns for its key.
     */
    public static MineInfoBean getMineInfoBean(Context c) {
        MineInfoBean mineInfoBean = null;
        if (SharedPrefsUtil.getBoolean(SP_MINE_INFO, c, SP_IS_LOGIN)) {
            mineInfoBean = new MineInfoBean();
            mineInfoBean.setHeadIcon(SharedPrefsUtil.getString(SP_MINE_INFO, c, SP_HEAD_ICON));
            mineInfoBean.setNickName(SharedPrefsUtil.getString(SP_MINE_INFO, c, SP_NICKNAME));
            mineInfoBean.setGender(SharedPrefsUtil.getString(SP_MINE_INFO, c, SP_GENDER));
            mineInfoBean.setBirthday(SharedPrefsUtil.getString(SP_MINE_INFO, c, SP_BIRTHDAY));
            mineInfoBean.setCity(SharedPrefsUtil.getString(SP_MINE_INFO, c, SP_CITY));
            mineInfoBean.setEmail(SharedPrefsUtil.getString(SP_MINE_INFO, c, SP_EMAIL));
        }
        return mineInfoBean;
    }

    /**
     * Marks the user as logged in and overwrites every stored field. The nickname is saved as
     * stored, not decoded, since getNickName decodes it when it is read. mineInfoBean must be
     * non-null.
     */
    public static void setMineInfoBean(MineInfoBean mineInfoBean, Context c) {
        SharedPrefsUtil.putBoolean(SP_MINE_INFO, c, SP_IS_LOGIN, true);
        SharedPrefsUtil.putString(SP_MINE_INFO, c, SP_HEAD_ICON, mineInfoBean.getHeadIcon());
        // Reads the field, not the getter. If the decoded text were saved, a stored "&amp;lt;"
        // would be saved as "&lt;" and the next read would give "<".
        SharedPrefsUtil.putString(SP_MINE_INFO, c, SP_NICKNAME, mineInfoBean.nickName);
        SharedPrefsUtil.putString(SP_MINE_INFO, c, SP_GENDER, mineInfoBean.getGender());
        SharedPrefsUtil.putString(SP_MINE_INFO, c, SP_BIRTHDAY, mineInfoBean.getBirthday());
        SharedPrefsUtil.putString(SP_MINE_INFO, c, SP_CITY, mineInfoBean.getCity());
        SharedPrefsUtil.putString(SP_MINE_INFO, c, SP_EMAIL, mineInfoBean.getEmail());
    }
}

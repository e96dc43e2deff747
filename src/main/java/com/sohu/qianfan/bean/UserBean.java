/*
 * Read-only holder of the profile fields as the server sends them. With no setters, edits made on
 * the profile screen cannot be written back into this object.
 */
package com.sohu.qianfan.bean;

/**
 * The user's profile as the profile screen edits it.
 */
public class UserBean {

    private String uid;
    private String unId;
    private String nickname;
    private int nicknameLimit;
    private String avatar;
    /**
     * sex and birthdate are kept as strings, so whatever format or code the server uses passes
     * through unparsed.
     */
    private String sex;
    private String birthdate;
    private String province;
    private String city;
    private String email;
    private String signature;
    /**
     * An int flag rather than a boolean, 0 when absent; callers compare it against the server's
     * values themselves.
     */
    private int isAnchor;
    private String realName;

    public String getUid() {
        return uid;
    }

    public String getUnId() {
        return unId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNicknameLimit() {
        return nicknameLimit;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public String getRealName() {
        return realName;
    }
}

/*
 * Plain mutable holder: every field has a getter and a setter, and nothing checks or links the
 * values, so callers must fill whatever fields their application type needs. Unset strings stay
 * null and unset ints stay 0.
 */
package com.sohu.qianfan.bean;

/**
 * What an authentication application sends: the kind (type), the applicant's real name and\nintroduction, and for students the college, entrance time and pictures.
 */
public class AuthenticationCommitBean {

    private int type;
    private String realName;
    private String introduce;
    private String collegeName;
    private String entranceTime;
    /**
     * One String for all pictures rather than a list, so how several pictures are joined is up to
     * the caller.
     */
    private String pics;
    /**
     * Not among the values the class comment lists; like type, it is 0 until set.
     */
    private int professionalId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getEntranceTime() {
        return entranceTime;
    }

    public void setEntranceTime(String entranceTime) {
        this.entranceTime = entranceTime;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public int getProfessionalId() {
        return professionalId;
    }

    public void setProfessionalId(int professionalId) {
        this.professionalId = professionalId;
    }
}

/*
 * Stores one user's authentication statuses keyed by uid. It holds student, professional and
 * real-name statuses plus niuRenStatus, all ints with plain accessors.
 */
package com.sohu.qianfan.bean;

public class LocalSaveAuthenticationBean {
    private String uid;
    /**
     * The status ints default to 0, so an unset status cannot be told apart from one that was
     * stored as 0.
     */
    private int studentStatus;//学生认证状态
    private int professionalStatus;//专业认证状态
    private int reanNameStatus;//实名认证状态
    private int niuRenStatus;

    public int getNiuRenStatus() {
        return niuRenStatus;
    }

    public int getProfessionalStatus() {
        return professionalStatus;
    }

    public int getReanNameStatus() {
        return reanNameStatus;
    }

    public int getStudentStatus() {
        return studentStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setNiuRenStatus(int niuRenStatus) {
        this.niuRenStatus = niuRenStatus;
    }

    public void setProfessionalStatus(int professionalStatus) {
        this.professionalStatus = professionalStatus;
    }

    public void setReanNameStatus(int reanNameStatus) {
        this.reanNameStatus = reanNameStatus;
    }

    public void setStudentStatus(int studentStatus) {
        this.studentStatus = studentStatus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

/*
 * Holds four verification statuses and the rejection message, using plain getters and setters with
 * no checks. The comments give 0 as submitted and -1 as not yet submitted. An int field that is
 * never assigned stays 0, which reads as submitted under those codes.
 */
package com.sohu.qianfan.bean;

public class AuthenticationStatusBean {

    /**
     * 0 提交过
     * -1 还没提交过
     */
    private int reanNameStatus;
    /**
     * 0 提交过
     * -1 还没提交过
     */
    private int professionalStatus;
    private int studentStatus;
    /**
     * 0 提交过
     * -1 还没提交过
     */
    private int niuRenStatus;
    /**
     * 未通过认证留言
     */
    private String reason;

    public int getNiuRenStatus() {
        return niuRenStatus;
    }

    public int getProfessionalStatus() {
        return professionalStatus;
    }

    public int getReanNameStatus() {
        return reanNameStatus;
    }

    public String getReason() {
        return reason;
    }

    public int getStudentStatus() {
        return studentStatus;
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

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStudentStatus(int studentStatus) {
        this.studentStatus = studentStatus;
    }
}

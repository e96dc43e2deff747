/*
 * Minimal quiz status: serial number, prize pool text and numeric state.
 */
package com.sohu.qianfansdk.cashout.bean;

public class ExamStatusInfo {
    public String examId;//梦想红包流水号
    public String bonus;//梦想红包奖池
    public int status;//状态
}

package com.sohu.passport.sdk;

/**
 * The result of an operator check: the masked phone number and the operator code ("00" CMCC,
 * "01" Telecom, "02" Unicom).
 */
public class CanUseQuickData {
    public String phone;
    public String operator;

    public CanUseQuickData(String phone, String operator) {
        this.phone = phone;
        this.operator = operator;
    }
}

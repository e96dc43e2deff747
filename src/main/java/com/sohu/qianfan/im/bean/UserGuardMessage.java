/*
 * Adds three guard-purchase fields to UserMessage and reads them after the parent constructor has
 * run.
 */
package com.sohu.qianfan.im.bean;

import org.json.JSONObject;

/**
 * 守护续费，购买需提醒所有人
 */
public class UserGuardMessage extends UserMessage {

    public int isChat = 1;
    public int isInr = 1;
    public String bean;

    public UserGuardMessage(JSONObject jsonObject) {
        super(jsonObject);
        // Absent keys get the same defaults as the field initializers: 1, 1 and "0".
        isChat = jsonObject.optInt("isChat", 1);
        isInr = jsonObject.optInt("isInr", 1);
        bean = jsonObject.optString("bean", "0");
    }
}

/*
 * Base for broadcast messages, reading the type, exam serial and round shared by all subclasses.
 */
package com.sohu.qianfansdk.cashout.bean;

import org.json.JSONObject;

public class CashoutBaseBroadcast {

    // 消息类型
    public int acType;
    // 梦想红包流水号
    public String examId;
    // 梦想红包轮次
    public int round;

    public CashoutBaseBroadcast(JSONObject json) {
        // On null JSON, acType and round stay 0 and examId stays null.
        if (json == null) {
            return;
        }
        acType = json.optInt("acType");
        examId = json.optString("examId");
        round = json.optInt("round");
    }
}

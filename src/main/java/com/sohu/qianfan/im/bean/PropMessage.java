/*
 * Adds nothing to UserMessage; it only passes the JSON to that constructor.
 */
package com.sohu.qianfan.im.bean;

import org.json.JSONObject;

/**
 * 道具消息公共bean
 * 公屏欢迎
 */
public class PropMessage extends UserMessage {
    public PropMessage(JSONObject jsonObject) {
        super(jsonObject);
    }
}

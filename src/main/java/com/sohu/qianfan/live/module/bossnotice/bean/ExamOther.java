/*
 * Reads a boss-exam notice message out of a JSON object into public fields, and can wrap its text
 * into a UserMessage whose type is acType. Keys that are missing fall back to optInt's 0 and
 * optString's empty string. A null object leaves every field at its Java default: 0, or null for
 * strings. msgId is not the raw id but the hash of its string, or -1 when that string is empty or
 * absent.
 */
package com.sohu.qianfan.live.module.bossnotice.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sohu.qianfan.im.bean.UserMessage;

import org.json.JSONObject;

/**
 * <pre>
 *
 *      老板考试处理other
 *
 * </pre>
 */
public class ExamOther {
    public int ifCanNotice;
    public String notice;
    public int acType;
    public int type;
    public String roomId;
    public int msgId;

    public ExamOther(JSONObject other) {
        if (other == null) {
            return;
        }

        try {
            ifCanNotice = other.optInt("ifCanNotice");
            acType = other.optInt("acType");
            notice = other.optString("notice");
            roomId = other.optString("roomId");
            type = other.optInt("type");
            msgId = getMsgId(other);

        } catch (Exception e) {

        }

    }

    /**
     * Equal msgId strings always give the same int, so the value can be compared as an id but not
     * turned back into the string.
     */
    private int getMsgId(@NonNull JSONObject other) {
        final String msgId = other.optString("msgId");
        if (!TextUtils.isEmpty(msgId)) {
            return msgId.hashCode();
        } else {
            return -1;
        }
    }

    public UserMessage gainUserMessage() {
        final UserMessage userMessage = new UserMessage(null);
        userMessage.type = acType;
        userMessage.msg = notice;
        return userMessage;
    }

    @Override
    public String toString() {
        return "ExamOther{" +
                "ifCanNotice=" + ifCanNotice +
                ", notice='" + notice + '\'' +
                ", acType=" + acType +
                ", type=" + type +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}

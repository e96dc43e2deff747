/*
 * Base of message-center entries whose plain fields are filled from JSON. inData and jumpClass are
 * derived values. parseData builds jumpClass from jumpContent, but only for jump type 2, and then
 * calls parseInData, which turns data into inData through Gson and the subclass's getTClass().
 * getJumpClass and getInData stay null until parsing or setInData fills them.
 * getGoodNumberJumpeData parses jumpContent again on each call.
 */
package com.sohu.qianfan.im2.view.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心的一条消息。data 为服务端给的 JSON 串，按 getTClass() 解析成 inData；
 * jumpType 为 2 时 jumpContent 是结构化跳转（解析成 jumpClass），为 3 时是链接，为 4 时是靓号跳转数据。
 */
public abstract class IMBaseMsgBean<T> {

    private String content;
    private String cover;
    private long createtime;
    private int status;
    private int subType;
    private int jumpType;
    private String jumpContent;
    private String data;

    /**
     * Gson skips transient fields, so these are never read from or written to the bean's JSON.
     */
    private transient T inData;
    private transient JumpContent jumpClass;

    public abstract Class<T> getTClass();

    /**
     * 解析跳转内容与消息数据
     */
    public void parseData() throws JSONException {
        // Other jump types leave jumpClass as it was, so a value from an earlier parse survives.
        if (jumpType == 2 && !TextUtils.isEmpty(jumpContent)) {
            JSONObject json = new JSONObject(jumpContent);
            JumpContent jump = new JumpContent();
            // optInt and optString give 0 and an empty string for missing keys, so a partial
            // object still yields a JumpContent; text that is not a JSON object throws
            // JSONException out of parseData.
            jump.type = json.optInt("type");
            jump.vid = json.optString("vid");
            jump.uid = json.optString("uid");
            jump.videoType = json.optInt("videoType");
            jumpClass = jump;
        }
        parseInData();
    }

    /**
     * inData 还没有时，从 data 解析
     */
    public void parseInData() throws JSONException {
        // Runs at most once in effect: an inData that is already there, parsed or set, is kept.
        // Bad data makes Gson throw its unchecked JsonSyntaxException, not JSONException.
        if (inData == null && !TextUtils.isEmpty(data)) {
            inData = new Gson().fromJson(data, getTClass());
        }
    }

    /**
     * 靓号跳转数据：jumpType 为 4 时 jumpContent 中的 JSON
     */
    public JSONObject getGoodNumberJumpeData() {
        // jumpType is not checked here; empty or unparsable content gives null instead of an
        // exception.
        if (TextUtils.isEmpty(jumpContent)) {
            return null;
        }
        try {
            return new JSONObject(jumpContent);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public T getInData() {
        return inData;
    }

    public void setInData(T inData) {
        this.inData = inData;
    }

    public JumpContent getJumpClass() {
        return jumpClass;
    }

    /**
     * 结构化跳转：type 为 4 时打开短视频 vid
     */
    public static class JumpContent {
        public int type;
        public String vid;
        public String uid;
        public int videoType;
    }
}

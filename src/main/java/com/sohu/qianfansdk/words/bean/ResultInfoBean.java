/*
 * Extends the question parse with the player's answer result and relive counts. These are read the
 * same way, with defaults for missing keys.
 */
package com.sohu.qianfansdk.words.bean;

import org.json.JSONObject;

public class ResultInfoBean extends QuestionInfoBean {

    public int reliveCount;

    public int status;

    public int reliveLeft;

    public int rightCount;

    public int wrongCount;

    public String rightAnswer;

    public String userAnswer;

    public ResultInfoBean(JSONObject data) {
        super(data);
        if (data == null){
            return;
        }
        reliveCount = data.optInt("reliveCount");
        status = data.optInt("status");
        reliveLeft = data.optInt("reliveLeft");
        rightCount = data.optInt("rightCount");
        wrongCount = data.optInt("wrongCount");
        rightAnswer = data.optString("rightAnswer");
        userAnswer = data.optString("userAnswer");

    }

    /**
     * Status 3 and 4 count as eliminated; every other value, including the default 0, does not.
     */
    public boolean isEliminate(){
        return status == 3 || status == 4;
    }
}

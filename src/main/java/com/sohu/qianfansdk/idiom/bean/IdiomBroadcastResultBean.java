/*
 * Holds one round-result broadcast read from a JSON payload: the round, the counts of right and
 * wrong answers, the right and user answers and the player's relive and status values, with an
 * elimination check and a log string.
 */
package com.sohu.qianfansdk.idiom.bean;

import org.json.JSONObject;

public class IdiomBroadcastResultBean extends IdiomBaseBroadcastBean {

    public String title;

    /**
     * 图片地址
     */
    public String picUrl;

    /**
     * 当前轮
     */
    public int round;
    /**
     * 总轮数
     */
    public int totalRound;
    /**
     * 补活卡
     */
    public long reliveCount;
    /**
     * 剩余人数
     */
    public String playerCount;

    /**
     * 答对
     */
    public long rightCount;
    /**
     * 答错
     */
    public long wrongCount;
    /**
     * 正确答案
     */
    public String rightAnswer;
    /**
     * 用户答案
     */
    public String userAnswer;
    /**
     * 题目ID
     */
    public String questionId;
    /**
     * 剩余补活卡数
     */
    public int reliveLeft;
    /**
     * 用户状态
     */
    public int status;
    /**
     * 时间戳
     */
    public long ts;

    public IdiomBroadcastResultBean(JSONObject payload) {
        super(payload);
        // reliveLeft, status and ts are not read here, so they stay 0 unless assigned after
        // construction; isEliminate depends on status being set.
        if(payload != null){
            title = payload.optString("title");
            picUrl = payload.optString("picUrl");
            round = payload.optInt("round");
            totalRound = payload.optInt("totalRound");
            reliveCount = payload.optLong("reliveCount");
            playerCount = payload.optString("playerCount");
            rightCount = payload.optLong("rightCount");
            wrongCount = payload.optLong("wrongCount");
            rightAnswer = payload.optString("rightAnswer");
            questionId = payload.optString("questionId");
            userAnswer = payload.optString("userAnswer");
        }
    }

    //是否已被淘汰
    public boolean isEliminate(){
        // Status codes 3 and 4 count as eliminated for this bean.
        return status == 3 || status == 4;
    }

    public String toString(){
        // The int fields are joined to "" to make strings for %s. The output lists gameId and the
        // round, count, answer and status fields, but not title, picUrl or userAnswer.
        return String.format("{gameId=%s,round=%s,totalRound=%s,questionId=%s,reliveCount=%s,playerCount=%s,rightCount=%s,wrongCount=%s,rightAnswer=%s,reliveLeft=%s,status=%s,ts=%s}",
                gameId
                ,""+round
                ,""+totalRound
                ,questionId
                ,reliveCount
                ,playerCount
                ,rightCount
                ,wrongCount
                ,rightAnswer
                ,""+reliveLeft
                ,""+status
                ,""+ts);
    }
}

/*
 * Parses one quiz broadcast from JSON into group, question and answer fields. The base constructor
 * reads acType first. This constructor then fills the common fields, and reads the option list
 * with title and countdown whenever answerArr is present. It adds fields that depend on acType:
 * the answers list and picture for 110, and the revive count, correct option and per-option counts
 * for 111. Fields a message lacks keep Java defaults or org.json's empty defaults.
 */
package com.sohu.qianfansdk.cashout.bean;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfansdk.varietyshow.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class CashoutInfoBroadcast extends CashoutBaseBroadcast {
    // 分组编号
    public int groupId;
    public String name;
    // 邀请码
    public String inviteCode;
    // 题目唯一ID
    public String questionId;
    // 总轮数
    public int totalRound;
    // 答题人数
    public String playerNum;
    // 分成多少组
    public int groupNum;
    // 本题是否为图片题(0-文字/1-图片)
    public int isAnswerPic;
    // 题目缩略图
    public String titlePic;
    // 本题复活人数
    public long reliveNum;
    // 正确答案编号
    public int right;
    // 答案
    public List<String> answers;
    // 问题提交数量
    public List<Long> answerCounts;


    // 题目
    public String title;
    // 每道题最长答题时间
    public int countdown;
    public List<OptionsArrBean> answerArr;

    public CashoutInfoBroadcast(JSONObject json) {
        // super must run first because the acType branches below read the acType it sets.
        super(json);
        if (json != null) {
            groupId = json.optInt("groupId");
            name = json.optString("name");
            inviteCode = json.optString("inviteCode");
            examId = json.optString("examId");
            questionId = json.optString("questionId");
            totalRound = json.optInt("totalRound");
            playerNum = json.optString("playerNum");
            groupNum = json.optInt("groupNum");
            isAnswerPic = json.optInt("isAnswerPic");
            JSONArray answerArrJson = json.optJSONArray("answerArr");
            // title and countdown are read only when answerArr exists, so a message without
            // options leaves them null and 0.
            if (answerArrJson != null) {

                title = json.optString("title");
                countdown = json.optInt("countdown");
                // The array is turned back into a string and parsed by JsonUtils into
                // OptionsArrBean objects.
                answerArr = JsonUtils.parseList(!(answerArrJson instanceof JSONArray) ? answerArrJson.toString() : NBSJSONArrayInstrumentation.toString(answerArrJson), OptionsArrBean.class);
            }
            if (acType == 110) {
                JSONArray answersJson = json.optJSONArray("answers");
                // An absent or empty array leaves answers null rather than an empty list, so
                // readers must check for null.
                if (answersJson != null && answersJson.length() > 0) {
                    answers = new ArrayList<>();
                    for (int i = 0; i < answersJson.length(); i++) {
                        String answer = answersJson.optString(i);
                        answers.add(answer);
                    }
                }
                titlePic = json.optString("titlePic");
            }
            if (acType == 111) {
                reliveNum = json.optLong("reliveNum");
                right = json.optInt("right");
                JSONArray answerCountsJson = json.optJSONArray("answerCounts");
                if (answerCountsJson != null && answerCountsJson.length() > 0) {
                    answerCounts = new ArrayList<Long>();
                    for (int i = 0; i < answerCountsJson.length(); i++) {
                        // optLong gives 0 for an element that is missing or not numeric.
                        Long count = answerCountsJson.optLong(i);
                        answerCounts.add(count);
                    }
                }
            }

        }
    }

}

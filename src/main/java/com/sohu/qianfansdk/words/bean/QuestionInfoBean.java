/*
 * Parses a question broadcast. The base constructor reads the shared fields, then this one reads
 * the question fields and builds options from the options array. getPassTime gives how far into
 * the round the ts timestamp falls.
 */
package com.sohu.qianfansdk.words.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionInfoBean extends BaseBroadcastBean {

    public long ts;

    public String questionId;

    public int totalRound;


    public long roundBeginTime;

    public long roundEndTime;

    public int playerCount;

    public String title;

    public String picUrl;

    public int type;

    public List<QuestionOption> options;

    public QuestionInfoBean(JSONObject data) {
        super(data);
        // The base constructor already returned on null, but this body still needs its own guard
        // before calling methods on data.
        if (data == null) {
            return;
        }
        ts = data.optLong("ts");
        questionId = data.optString("questionId");
        totalRound = data.optInt("totalRound");
        roundBeginTime = data.optLong("roundBeginTime");
        roundEndTime = data.optLong("roundEndTime");
        playerCount = data.optInt("playerCount");
        title = data.optString("title");
        picUrl = data.optString("picUrl");
        type = data.optInt("type");
        JSONArray optionsArray = data.optJSONArray("options");
        // A missing or empty array leaves options null rather than empty, so readers must
        // null-check it. Non-object entries are skipped, and each option's type stays 0.
        if (optionsArray != null && optionsArray.length() > 0) {
            options = new ArrayList<>();
            int count = optionsArray.length();
            for (int index = 0; index < count; index++) {
                JSONObject optionsItem = optionsArray.optJSONObject(index);
                if (optionsItem == null) {
                    continue;
                }
                QuestionOption option = new QuestionOption();
                option.key = optionsItem.optString("key");
                option.value = optionsItem.optString("value");
                options.add(option);
            }
        }
    }

    /**
     * For example, ts 15000 and roundBeginTime 12000 give 3000, in the fields' own unit; the
     * result is negative if ts comes before the round start.
     */
    public long getPassTime() {
        return ts - roundBeginTime;
    }
}

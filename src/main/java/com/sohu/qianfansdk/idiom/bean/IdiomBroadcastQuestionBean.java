/*
 * Holds one question broadcast read from a JSON payload, together with the hint characters already
 * revealed. The constructor copies the fields and then fills lockArray from tips, so each revealed
 * character sits at its position in the answer. getPassTime needs the caller to set roundBeginTime
 * first.
 */
package com.sohu.qianfansdk.idiom.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONObject;

/**
 * 主要是用来展示题目
 */
public class IdiomBroadcastQuestionBean extends IdiomBaseBroadcastBean {

    /**
     * title
     */
    public String title;
    /**
     * 图片地址
     */
    public String picUrl;
    /**
     * 候选答案
     */
    public String options;
    /**
     * 候选答案列数
     */
    public int optionsSize;

    /**
     * 剩余人数
     */
    public String playerCount;
    /**
     * 当前轮
     */
    public int round;
    /**
     * 总轮数
     */
    public int totalRound;
    /**
     * 答案的列数
     */
    public int columns;
    /**
     * 答案行数
     */
    public int rows;
    /**
     * 当前轮结束时间
     */
    public long roundEndTime;
    /**
     * 广播时间
     */
    public long ts;
    /**
     * 格式为最终答案，未点亮的字用#占位
     */
    private String tips;

    /**
     * 保存每一轮上一次结束的时间，可用来计算已过的倒计时
     */
    public long roundBeginTime;

    /**
     * 按位置保存已点亮的提示字
     */
    public SparseArray<CharSequence> lockArray = new SparseArray<>();

    public IdiomBroadcastQuestionBean(JSONObject payload) {
        super(payload);
        // With optString a missing key gives "" and with optInt or optLong it gives 0, so no field
        // stays null once the payload is present.
        if(payload != null){
            title = payload.optString("title");
            picUrl = payload.optString("picUrl");
            options = payload.optString("options");
            optionsSize = payload.optInt("optionsSize");
            playerCount = payload.optString("playerCount");
            round = payload.optInt("round");
            totalRound = payload.optInt("totalRound");
            columns = payload.optInt("columns");
            rows = payload.optInt("rows");
            roundEndTime = payload.optLong("roundEndTime");
            ts = payload.optLong("ts");
            tips = payload.optString("tips");

            initLockArray();
        }
    }

    /**
     * Stores every character of tips that is not '#' under its index. For example, "a#c#" puts "a"
     * at 0 and "c" at 2. Earlier entries are never cleared, so calling this again only adds or
     * overwrites positions. The array is rebuilt if a caller set the public field to null.
     */
    public void initLockArray() {
        if(!TextUtils.isEmpty(tips)){
            if(lockArray == null){
                lockArray = new SparseArray<>();
            }

            final int length = tips.length();
            for(int k = 0; k < length; k++){
                char aChar = tips.charAt(k);
                if('#' != aChar){
                    lockArray.put(k, String.valueOf(aChar));
                }
            }
        }
    }


    /**
     * The constructor never sets roundBeginTime, so it stays 0 until assigned, and the result is
     * then ts itself. For example, ts 15000 with roundBeginTime 5000 gives 10000, in the units of
     * the two values.
     */
    public long getPassTime(){
        return ts - roundBeginTime;
    }
}

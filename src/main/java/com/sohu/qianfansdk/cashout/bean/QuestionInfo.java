package com.sohu.qianfansdk.cashout.bean;

import java.util.List;

public class QuestionInfo
{

    // 答题ID
    public String examId;
    // 服务器当前时间戳
    public long ts;
    // 题目唯一ID
    public String questionId;
    // 当前轮
    public int round;
    // 总轮数
    public int totalRound;
    // 本题最长答题时间（秒）
    public long countdown;
    // 本轮结束时间戳（即下轮开始时间戳）
    public long roundEndTime;
    // 题目
    public String title;
    // 答案
    public List<String> answers;
    // 答案
    public List<OptionsArrBean> answerArr;
    // 题目缩略图
    public String titlePic;

    public QuestionInfo() {

    }
}

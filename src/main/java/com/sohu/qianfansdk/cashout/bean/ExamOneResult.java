package com.sohu.qianfansdk.cashout.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-question result; options here are OptionsArrBean objects and answerCounts is an ArrayList.
 */
public class ExamOneResult {

    // 答题ID
    public String examId;
    // 题目唯一ID
    public String questionId;
    // 当前轮
    public int round;
    // 总轮数
    public int totalRound;
    // 本题复活人数
    public long reliveNum;
    // 答题人数
    public long playerNum;
    // 分成多少组
    public int groupNum;
    // 正确答案编号
    public int right;
    // 答案
    public List<OptionsArrBean> answerArr;
    // 问题提交数量
    public ArrayList<Long> answerCounts;
}

/*
 * Holds one question's result for the user; the two helpers read status to decide whether play
 * continues or revival is offered.
 */
package com.sohu.qianfansdk.cashout.bean;

/**
 * 答题结果
 */
public class AnswerResultBean
{
    public long ts;
    public int status;
    public int round;
    public ExamOneResult gameResult;


    // 答错或未答被淘汰时不能继续游戏
    public boolean canPassThrough(){
        // Only codes 1 and 4 block; 99, 100 and any other value pass.
        return status != QuestionConstants.QUESTION_RESULT_WRONG &&
                status != QuestionConstants.QUESTION_RESULT_ELIMINATE_NOT_ANSWER;
    }

    public boolean canUserRelive(){
        return status == QuestionConstants.USER_STATUS_ELIMINATE ||
                status == QuestionConstants.QUESTION_RESULT_REVIVE_NOT_ANSWER;
    }

    public int getStatus() {
        return status;
    }

}

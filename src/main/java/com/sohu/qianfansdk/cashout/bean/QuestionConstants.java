/*
 * Integer codes for answer results, user states, user error states and overall game states. The
 * families reuse small numbers, so a value has meaning only within the family its field belongs
 * to.
 */
package com.sohu.qianfansdk.cashout.bean;

public class QuestionConstants
{

    //答题结果st
    public static final int QUESTION_RESULT_ELIMINATE = 99;
    public static final int QUESTION_RESULT_NET_ERROR = 100;
    //答题结果ed

    //答题结果 主动去拿的状态st
    public static final int QUESTION_RESULT_WRONG = 1;
    /**
     * 2 here equals USER_STATUS_ELIMINATE, and AnswerResultBean.canUserRelive tests a result
     * status against that user code.
     */
    public static final int QUESTION_RESULT_REVIVE_WRONG_ANSWER = 2;
    public static final int QUESTION_RESULT_CORRECT = 3;
    public static final int QUESTION_RESULT_ELIMINATE_NOT_ANSWER = 4;
    public static final int QUESTION_RESULT_REVIVE_NOT_ANSWER = 5;
    public static final int QUESTION_RESULT_WRONG_PROMOTED = 6;
    //答题结果ed

    //用户状态st
    public static final int USER_STATUS_ONGOING = 0;
    public static final int USER_STATUS_WIN = 1;
    public static final int USER_STATUS_ELIMINATE = 2;//未复活
    public static final int USER_STATUS_REVIVE = 3;
    public static final int USER_STATUS_EXCEPTION = 100;
    public static final int USER_STATUS_ANSWERED = 9;//答题结束
    public static final int USER_STATUS_NOJOIN = 10;//未加入

    //用户状态ed
    //用户出错状态st
    public static final int USER_ERROR_ELIMINATE_PRE = 0;
    public static final int USER_ERROR_WRONG_SHOULD = 1;
    public static final int USER_ERROR_ELIMINATE_SHOULD = 2;
    public static final int USER_ERROR_ELIMINATE_ALREADY = 3;
    //用户出错状态ed

    public static final int MILLION_STATUS_ERROR = 0;//异常
    public static final int MILLION_STATUS_PRE_BEGIN = 1;//未开始
    public static final int MILLION_STATUS_ONGOING = 2;//进行中
    public static final int MILLION_STATUS_END = 3;//已结束
}

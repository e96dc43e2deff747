/*
 * Snapshot of a quiz game: prize pool, round progress, player and group counts, timing values, the
 * current question and grouping settings. Only toString has behavior.
 */
package com.sohu.qianfansdk.cashout.bean;

public class ExamInfo {

    public String id;
    public String bonus; //奖池
    public int status;
    public int currRound;   //已答题轮数
    public int totalRound;  // 总梦想红包题轮数
    public int groupNum;
    public int reliveNum;   //本轮已复活的数量
    public long playerNum; // 答题人数
    public int groupMaxPlayers; //一组最多人数
    public int isRandom; // 是否为随机分组（1）还是顺序分组（0）

    public long startTime; //开始时间
    public long countdown; //本题倒计时
    public long roundEndTime; // 本轮结束时的ts

    public QuestionInfo question;
    public String resource; // 出题人 / 答案组织方


    public int groupMode;
    public long groupBeginTime;
    public long groupEndTime;//分组时间

    public String groupBeginTip;//分组提示语

    /**
     * The empty constructor leaves every field at its default, so question is null until set.
     */
    public ExamInfo() {

    }

    @Override
    public String toString() {
        // Lists every field except groupBeginTip; string fields are quoted, and question prints
        // through QuestionInfo, which does not override toString.
        return "ExamInfo{" +
                "id='" + id + '\'' +
                ", bonus='" + bonus + '\'' +
                ", currRound=" + currRound +
                ", status=" + status +
                ", totalRound=" + totalRound +
                ", startTime=" + startTime +
                ", countdown=" + countdown +
                ", roundEndTime=" + roundEndTime +
                ", playerNum=" + playerNum +
                ", groupNum=" + groupNum +
                ", reliveNum=" + reliveNum +
                ", question=" + question +
                ", resource='" + resource + '\'' +
                ", groupMode=" + groupMode +
                ", groupMaxPlayers=" + groupMaxPlayers +
                ", isRandom=" + isRandom +
                ", groupBeginTime=" + groupBeginTime +
                ", groupEndTime=" + groupEndTime +
                '}';
    }
}

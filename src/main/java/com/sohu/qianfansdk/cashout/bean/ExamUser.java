/*
 * A quiz player's state: status code, group, and two revive-card counters that decReliveCard
 * lowers together.
 */
package com.sohu.qianfansdk.cashout.bean;

public class ExamUser
{
    public String uid;
    public int status; // 0/1（晋级）/2（已淘汰，选错或答题超时）/3（复活阶段）/100（异常）
    public int relive; // 可使用的复活卡数量
    public int reliveInExam; // 本局梦想红包已可使用的复活卡数量
    public int groupId;


    public ExamUser()
    {
    }


    /**
     * Lowers both counters by one and clamps each at zero; for example, relive 0 and reliveInExam
     * 2 become 0 and 1.
     */
    public void decReliveCard(){
        relive--;
        reliveInExam--;
        if(reliveInExam<0){
            reliveInExam = 0;
        }
        if(relive<0){
            relive = 0;
        }
    }

    @Override
    public String toString() {
        return "ExamUser{" +
                "uid='" + uid + '\'' +
                ", status=" + status +
                ", relive=" + relive +
                ", reliveInExam=" + reliveInExam +
                ", groupId=" + groupId +
                '}';
    }

}

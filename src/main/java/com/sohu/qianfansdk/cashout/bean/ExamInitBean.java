/*
 * Initial quiz state: a timestamp, with game and user objects created up front so they start
 * non-null.
 */
package com.sohu.qianfansdk.cashout.bean;

public class ExamInitBean
{

    public long ts;
    public ExamInfo game = new ExamInfo();
    public ExamUser user = new ExamUser();

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Parts are appended without separators, e.g. ts=5game=ExamInfo{...}.
        sb.append("ts=" + ts);
        sb.append("game=" + (game == null ? "" : game.toString()));
        sb.append("user=" + (user == null ? "" : user.toString()));
        return sb.toString();
    }
}
